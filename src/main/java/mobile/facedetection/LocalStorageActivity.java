/*
 * Lets the user pick an image file from the device's DCIM folder. onCreate requests storage
 * permission, builds the list and calls loadDirectory, which clears items, walks the folder tree
 * with scanFiles and refreshes the adapter. A tap returns the chosen path to the caller as
 * ITEM_NAME. A long press opens ImageEditorActivity on that path and reloads the folder when it
 * comes back with RESULT_OK. The scan menu item returns "*" instead of a single path. Rows with an
 * image extension also start an ImageLoadTask on their image view.
 */
package mobile.facedetection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalStorageActivity extends AppCompatActivity
{
    ListView listView = null;
    SimpleAdapter adapter = null;
    /**
     * Row of the last tap or long press. Each listener sets it before reading it.
     */
    View selectedView = null;
    /**
     * Shared by scanFiles and the adapter. loadDirectory clears and refills this same list object,
     * so the adapter built once in setupList keeps seeing it.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /**
     * The full path from File.toString becomes the row text, which later code uses as the file
     * path. The launcher icon is stored under key_image.
     */
    private void addFileItem(File fileItem)
    {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("key_image", R.mipmap.ic_launcher);
        item.put("key_text", fileItem.toString());
        items.add(item);
    }

    // Recursively collects image files below the given directory
    private void scanFiles(File baseDir)
    {
        // listFiles returns null when a directory cannot be listed; the for-each then throws, and
        // the catch ends that level quietly. Each recursive call has its own catch, so a failure
        // deep in the tree stops only that folder's remaining entries while its parent moves on to
        // the next sibling.
        try
        {
            for (File ff : baseDir.listFiles())
            {
                if (ff.isFile())
                {
                    String fileExt = storage.FileUtils.getExtension(ff.toString()).toLowerCase();
                    // If getExtension returns .JPEG, lowercasing turns it into .jpeg and the file
                    // is kept. Files with other extensions, such as .mp4, are left out.
                    if( fileExt.equals(".png") || fileExt.equals(".jpg") || fileExt.equals(".jpeg") || fileExt.equals(".gif") )
                    {
                        addFileItem(ff);
                    }
                }
                else if (ff.isDirectory())
                {
                    // Checked first, so subfolders that cannot be listed are skipped without
                    // entering the recursion.
                    if (ff.listFiles() != null)
                    {
                        scanFiles(ff);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same background load as in the database screen: an ImageLoadTask on the row's fdrowimage
     * view, run on the thread pool executor, with any exception only logged.
     */
    private void detectFaceInRow(int itemIndex, View rowView, String itemName)
    {
        try
        {
            ImageRequest ir = new ImageRequest();
            ir.view = rowView.findViewById(R.id.fdrowimage);
            if(ir.view != null)
            {
                ir.tag = itemIndex;
                ir.path = itemName;
                ir.fromFile = true;
                ImageLoadTask ilt = new ImageLoadTask(itemIndex,ir);
                ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            }
        }
        catch (Exception ex)
        {
            Log.d("FACEDETECT", ex.toString());
        }
    }

    /**
     * Clearing first keeps a reload from duplicating rows. The null check lets this run before
     * setupList has built the adapter.
     */
    public void loadDirectory(String path)
    {
        items.clear();
        File baseDir = new File(path);

        scanFiles(baseDir);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void setupList()
    {
        listView = findViewById(R.id.history_list);
        adapter = new SimpleAdapter(this, items,
                R.layout.form_row,
                new String[]
                        {
                                "key_image",
                                "key_text"
                        },
                new int[]
                        {
                                R.id.fdrowimage,
                                R.id.fdrowtext
                        }
        )
        {
            // This override skips super.getView, so only the text is bound here. The image view is
            // handed to detectFaceInRow instead.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if( convertView == null)
                {
                    LayoutInflater inflater = getLayoutInflater();
                    convertView = inflater.inflate(R.layout.form_row, parent, false);
                }
                TextView textView = convertView.findViewById(R.id.fdrowtext);

                String itemName = items.get(position).get("key_text").toString();
                textView.setText(itemName);

                String fileExt = storage.FileUtils.getExtension(itemName).toLowerCase();
                if(fileExt.equals(".png") || fileExt.equals(".jpg") || fileExt.equals(".jpeg") || fileExt.equals(".gif"))
                {
                    detectFaceInRow(position,convertView, itemName);
                }

                return convertView;
            }
        };

        if(listView != null)
        {
            listView.setAdapter(adapter);
            listView.setOnCreateContextMenuListener(this);

            View emptyView = this.findViewById(R.id.noData);
            listView.setEmptyView(emptyView);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Log.d("Position",String.valueOf(position));
                    selectedView = view;
                    // selectItemClick reads selectedView, which was set just above, rather than
                    // its parameter.
                    selectItemClick(view);
                }
            });

            // A long press opens the editor for the pressed file instead of returning it.
            // Returning true consumes the event, so the normal click listener does not also fire.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Log.d("Position",String.valueOf(position));
                    selectedView = view;
                    TextView textView = selectedView.findViewById(R.id.fdrowtext);
                    if(textView != null)
                    {
                        String value = textView.getText().toString();
                        Log.i("Filename", value);

                        Intent iv = new Intent(LocalStorageActivity.this, ImageEditorActivity.class);
                        iv.putExtra("RESULT_PATH", value);
                        // onActivityResult does not check request code 1111; any RESULT_OK
                        // triggers a reload.
                        startActivityForResult(iv, 1111);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Sends the tapped row's path back as ITEM_NAME with RESULT_OK and closes the picker.
     */
    public void selectItemClick(View view)
    {
        if (selectedView != null)
        {
            TextView textView = selectedView.findViewById(R.id.fdrowtext);
            if(textView != null)
            {
                String value = textView.getText().toString();

                Log.i("Filename", value);

                Intent data = new Intent();
                data.putExtra("ITEM_NAME", value);

                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled or failed editor leaves the list as it is. RESULT_OK rescans DCIM from
        // scratch.
        if(resultCode == RESULT_OK)
        {
            loadDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_localstorage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setElevation(0);
        }

        ExternalLinks.requestStoragePermission(this);
        setupList();
        // The first scan runs inside onCreate, right after setupList has attached the adapter.
        loadDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            // Up returns RESULT_CANCELED with no ITEM_NAME.
            setResult(RESULT_CANCELED);
            finish();
        }
        else if(itemId== R.id.action_scan)
        {
            Intent data = new Intent();
            // The scan item answers with ITEM_NAME set to "*" instead of a path, so callers must
            // handle that value apart from file paths.
            data.putExtra("ITEM_NAME", "*");
            setResult(RESULT_OK,data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
