/*
 * Shows the EXIF tags of one image as a two-column list of tag name and value. onCreate builds the
 * adapter on the items list and resolves the image path from the RESULT_PATH extra or, failing
 * that, from the intent's data URI through UriPathResolver. It then fills the list with
 * readExifTags and refreshes the adapter. Up navigation returns RESULT_OK.
 */
package mobile.facedetection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoActivity extends AppCompatActivity
{
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    ListView listView = null;
    private SimpleAdapter adapter;
    private Uri resultUri;
    private String resultPath;

    /**
     * Adds one row: the tag name goes to key_image (shown in irow) and the value to key_text
     * (shown in irowtext). SimpleAdapter shows a null value, such as a tag missing from the file,
     * as empty text.
     */
    private void addItem(String key, String value)
    {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("key_image", key);
        item.put("key_text", value);
        items.add(item);
    }

    /**
     * Collects every tag constant of ExifInterface by reflection instead of naming each one.
     * Field.toString includes the modifiers, type and qualified name, so any field whose text
     * contains TAG_ passes the test. field.get(null) succeeds only for accessible static String
     * fields; any other field throws inside the inner try and only that field is skipped. A
     * failure opening the file is caught by the outer try and leaves the list empty.
     */
    private void readExifTags(String filepath)
    {
        try
        {
            ExifInterface exif = new ExifInterface(filepath);
            java.lang.reflect.Field[] fields = ExifInterface.class.getDeclaredFields();
            for (java.lang.reflect.Field field : fields)
            {
                if (!field.toString().contains("TAG_"))
                {
                    continue;
                }
                try
                {
                    addItem((String) field.get(null), exif.getAttribute((String) field.get(null)));
                    System.out.println(field.getName() + " " + exif.getAttribute((String) field.get(null)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_info);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        adapter = new SimpleAdapter(this, items,
                R.layout.info_row,
                new String[]
                        {
                                "key_image",
                                "key_text"
                        },
                new int[]
                        {
                                R.id.irow,
                                R.id.irowtext
                        }
        );
        listView = findViewById(R.id.list);

        if(listView != null)
        {
            listView.setAdapter(adapter);

            TextView textNoData = this.findViewById(R.id.textNodata);
            // If reading fails and items stays empty, textNodata is shown in place of the list.
            listView.setEmptyView(textNoData);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Position", String.valueOf(position));

                }
            });

            try
            {
                Intent intent = getIntent();

                UriPathResolver.disableVmPolicy();

                // An explicit path extra wins. The data URI is resolved only when the extra is
                // absent.
                resultPath = intent.getStringExtra("RESULT_PATH");
                if(resultPath == null)
                {
                    resultUri = intent.getData();
                    resultPath = UriPathResolver.getDataColumn(InfoActivity.this, resultUri);
                }
                // Any exception in this block is caught below, so the screen still opens, with an
                // empty list.
                readExifTags(resultPath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Needed because rows were added to items after setAdapter.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflates no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            // Up navigation reports RESULT_OK and consumes the event by returning true.
            setResult(RESULT_OK);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
