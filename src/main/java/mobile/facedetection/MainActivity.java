/*
 * Only the local pick is started for a result; the database button starts its screen without one.
 * The ITEM_NAME extra returned by the pick is the only value passed on. It is forwarded unchanged
 * as InfoActivity's RESULT_PATH, so both the "*" choice and a path come from LocalStorageActivity.
 */
package mobile.facedetection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: Images picks a file in LocalStorageActivity, Faces opens DatabaseActivity.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * onActivityResult does not compare requestCode, so any result with RESULT_OK and an ITEM_NAME
     * is handled the same way.
     */
    private static final int REQUEST_LOCAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_local).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivityForResult(new Intent(MainActivity.this, LocalStorageActivity.class), REQUEST_LOCAL);
            }
        });

        findViewById(R.id.button_database).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, DatabaseActivity.class));
            }
        });
    }

    /**
     * "*" (Scan) opens the database; any other name is an image path and opens its Exif info.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick may return no Intent, so the extra is read only when data exists. A
        // missing extra also leaves itemName null, and then no screen is started.
        String itemName = data == null ? null : data.getStringExtra("ITEM_NAME");
        if(resultCode == RESULT_OK && itemName != null)
        {
            if("*".equals(itemName))
            {
                startActivity(new Intent(this, DatabaseActivity.class));
            }
            else
            {
                Intent iv = new Intent(this, InfoActivity.class);
                iv.putExtra("RESULT_PATH", itemName);
                startActivity(iv);
            }
        }
    }
}
