/*
 * Opens on the image path given as the RESULT_PATH extra and fills the text field from the Faces
 * table, falling back to an empty string. It then loads the picture in the background through
 * ImageLoadTask. Save writes the field back under the same path, replacing any older text, and
 * finishes with RESULT_OK. The Up arrow finishes with RESULT_CANCELED and writes nothing.
 */
package mobile.facedetection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import storage.FaceDatabase;

/**
 * Shows one image and edits the text stored under its path in the "Faces" database.
 */
public class ImageEditorActivity extends AppCompatActivity
{
    private FaceDatabase faceDatabase;
    private String resultPath;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        resultPath = getIntent().getStringExtra("RESULT_PATH");
        faceDatabase = new FaceDatabase(this, "Faces");
        editText = findViewById(R.id.editor_text);
        editText.setText(faceDatabase.getValue(resultPath, ""));

        // The request's tag is left at 0, so ImageLoadTask tags the view with 0. The bitmap is set
        // later because nothing else in this activity retags the view.
        ImageRequest ir = new ImageRequest();
        ir.view = findViewById(R.id.editor_image);
        ir.path = resultPath;
        ir.fromFile = true;
        // The null cast fills the varargs slot, because this task takes no parameters.
        new ImageLoadTask(0, ir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if(itemId == R.id.action_save)
        {
            faceDatabase.putValue(resultPath, editText.getText().toString());
            setResult(RESULT_OK);
            finish();
        }
        // Both handled items still fall through to the superclass call, and its result is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }
}
