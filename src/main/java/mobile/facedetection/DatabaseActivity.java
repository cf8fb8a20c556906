/*
 * Lists the entries of the "Faces" store. Each row shows a name and its stored detail text, and
 * rows whose name has an image extension also start a background ImageLoadTask. setupList builds
 * the rows from FaceDatabase.getItems and binds them through a custom getView that reads each
 * detail value back from the same database every time a row is drawn. Tapping a row saves its view
 * in selectedView and opens an edit dialog; its OK button writes the new detail with putValue and
 * refreshes the list, so the next getView shows it. The delete menu item clears the whole store
 * and closes the screen.
 */
package mobile.facedetection;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import storage.FaceDatabase;

public class DatabaseActivity extends AppCompatActivity
{
    ListView listView = null;
    SimpleAdapter adapter = null;
    /**
     * Row view of the last tapped item. The item click listener sets it right before
     * selectItemClick reads it.
     */
    View selectedView = null;
    private ArrayList<HashMap< String, Object >> items = new ArrayList< HashMap< String, Object >>();
    /**
     * Opened in setupList and shared by getView and the edit dialog, so it must be set before the
     * adapter draws any row.
     */
    private FaceDatabase faceDatabase;

    /**
     * Starts an ImageLoadTask on the row's fdrowimage view, with the row position as tag and the
     * name as a file path. It runs on AsyncTask.THREAD_POOL_EXECUTOR, so several rows can load in
     * parallel instead of queuing on the serial default executor. Rows whose layout lacks
     * fdrowimage are skipped, and any exception is only logged, so one bad file does not break
     * list drawing.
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

    public void setupList()
    {
        listView = findViewById(R.id.db_list);
        faceDatabase = new FaceDatabase(this,"Faces");
        // The adapter below is built on this list object, so reassigning the field later would not
        // reach the adapter unless a new one is created.
        items = faceDatabase.getItems("Faces",R.mipmap.ic_launcher);
        adapter = new SimpleAdapter(this, items,
                R.layout.double_row,
                new String[]
                        {
                                "key_image",
                                "key_text"
                        },
                new int[]
                        {
                                R.id.fdrowimage,
                                R.id.fdtext
                        }
        )
        {
            // This override never calls super.getView, so the from/to mapping above binds nothing.
            // Every field of the row is set by hand here.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Recycled rows are reused as they are, so each view in them is overwritten below,
                // including the detail text when no value is stored.
                if( convertView == null)
                {
                    LayoutInflater inflater = getLayoutInflater();
                    convertView = inflater.inflate(R.layout.double_row, parent, false);
                }
                TextView textView = convertView.findViewById(R.id.fdtext);

                TextView textDet = convertView.findViewById(R.id.fdtextdet);
                String itemName = items.get(position).get("key_text").toString();
                textView.setText(itemName);

                // Looks up the detail each time the row is drawn, with an empty string as the
                // fallback. Because of this, notifyDataSetChanged after an edit is enough to show
                // the new text.
                String retValue = faceDatabase.getValue(itemName,"");
                if(!"".equals(retValue))
                {
                    textDet.setText(retValue);
                }
                else
                {
                    textDet.setText("");
                }

                // If getExtension returns .JPG, lowercasing turns it into .jpg and the row gets an
                // image load. Other types get none.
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
            // When the database returns no rows, the noData view is shown instead of the list.
            listView.setEmptyView(emptyView);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Log.d("Position",String.valueOf(position));
                    // Saved before the call because selectItemClick reads selectedView, not its
                    // argument.
                    selectedView = view;
                    selectItemClick(view);
                }
            });
        }
    }

    /**
     * Opens a dialog prefilled with the tapped row's detail text. Nothing happens unless a row was
     * tapped and its layout has both text views.
     */
    public void selectItemClick(View view)
    {
        if (selectedView != null)
        {
            TextView textView = selectedView.findViewById(R.id.fdtext);
            TextView textDet = selectedView.findViewById(R.id.fdtextdet);
            if(textView != null && textDet != null)
            {
                // Final so that the OK listener can capture it. The name is the key under which
                // putValue stores the edited text.
                final String oldName = textView.getText().toString();

                String detText = textDet.getText().toString();

                Log.i("Filename", oldName);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                final EditText input = new EditText(this);

                input.setText(detText);

                builder.setView(input);

                builder.setTitle(R.string.app_name);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        String newText = input.getText().toString();
                        faceDatabase.putValue(oldName,newText);
                        // Redraws the rows, and getView reads the new value back from the
                        // database.
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_database);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            // Up navigation reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
        else if(itemId== R.id.action_delete)
        {
                // A fresh instance on the same "Faces" store. This path finishes without calling
                // setResult.
                FaceDatabase faceDatabase = new FaceDatabase(this,"Faces");
                faceDatabase.deleteAll();
                finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
