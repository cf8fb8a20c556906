/*
 * Opens ImageEditorActivity with a RESULT_PATH extra, edits the text and leaves through Save or
 * Up. It then checks the result code, the Faces table, the row DatabaseActivity shows and the text
 * a reopened editor prefills.
 */
package mobile.facedetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.FaceDatabase;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest
{
    /**
     * setup drives create, start and resume, so by the time this returns onCreate has read the
     * stored text and started the image load.
     */
    private static Activity open(String path)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class).putExtra("RESULT_PATH", path);
        return Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
    }

    @Test
    public void saveStoresTheTextAndHomeStoresNothing()
    {
        // No file exists at this path, so the image load decodes nothing and sets no bitmap; only
        // the text handling is under test.
        Activity editor = open("/DCIM/a.jpg");
        ((EditText) editor.findViewById(R.id.editor_text)).setText("two faces");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // A fresh DatabaseActivity reads the same Faces table, so its first and only row must show
        // the saved path and text.
        ListView list = Robolectric.buildActivity(DatabaseActivity.class).setup().get().findViewById(R.id.db_list);
        assertEquals("/DCIM/a.jpg", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fdtext)).getText().toString());
        assertEquals("two faces", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fdtextdet)).getText().toString());

        // Reopening the same path must prefill the text that was saved.
        assertEquals("two faces", ((EditText) open("/DCIM/a.jpg").findViewById(R.id.editor_text)).getText().toString());

        Activity other = open("/DCIM/b.jpg");
        ((EditText) other.findViewById(R.id.editor_text)).setText("none");
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        // Up writes nothing, so the lookup falls back to the default "" even though "none" was
        // typed.
        assertEquals("", new FaceDatabase(other, "Faces").getValue("/DCIM/b.jpg", ""));
    }
}
