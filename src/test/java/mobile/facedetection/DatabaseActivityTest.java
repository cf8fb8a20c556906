/*
 * These Robolectric tests cover DatabaseActivity on the Faces table it shares with FaceDatabase.
 * Rows are seeded through FaceDatabase before the activity starts. Then the list, its edit dialog
 * and the delete menu item are driven, and results are checked both in the adapter's row views and
 * in the table itself.
 */
package mobile.facedetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.FaceDatabase;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest
{
    /**
     * This opens the same "Faces" file and table the activity reads. emptyDatabaseShowsNoData
     * expects it to hold no rows when that test starts.
     */
    private final FaceDatabase faces = new FaceDatabase(RuntimeEnvironment.getApplication(), "Faces");

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEditsAndDeletesEntries()
    {
        // Rows are seeded out of order and one has an empty text, so row 0 being "a.png" shows the
        // name sort, and row 1 shows that an empty value is displayed as empty.
        faces.putValue("b.jpg", "");
        faces.putValue("a.png", "Ann");
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.db_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a.png", text(row, R.id.fdtext));
        assertEquals("Ann", text(row, R.id.fdtextdet));

        // Clicking a row opens an AlertDialog whose custom view's first child is an EditText
        // prefilled with the stored text.
        list.performItemClick(row, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Ann", input.getText().toString());
        input.setText("Anna");
        // The negative button must leave the stored text unchanged even though the field was
        // edited.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Ann", faces.getValue("a.png", ""));

        list.performItemClick(row, 0, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText("Anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper by the positive click runs here, before the table and the
        // redrawn rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna", faces.getValue("a.png", ""));
        // Passing the old row as convertView checks that a recycled view is rebound to the new
        // data at both positions.
        assertEquals("Anna", text(list.getAdapter().getView(0, row, list), R.id.fdtextdet));
        assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.fdtextdet));

        // Delete must empty the table and finish the activity; getItems on "Faces" confirms no
        // rows remain.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertTrue(activity.isFinishing());
        assertTrue(faces.getItems("Faces", 0).isEmpty());
    }

    @Test
    public void emptyDatabaseShowsNoData()
    {
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
    }
}
