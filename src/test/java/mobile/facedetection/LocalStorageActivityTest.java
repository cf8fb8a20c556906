/*
 * These Robolectric tests cover LocalStorageActivity, which lists image files found under the
 * public DCIM folder, and also check FileUtils.getExtension and ImageLoadTask's tag guard. Files
 * are created empty, since only their names matter to the list. A long press opens
 * ImageEditorActivity, and returning from it refreshes the list. A tap returns the row's path as
 * ITEM_NAME with RESULT_OK, and the scan item returns "*", the two values
 * MainActivity.onActivityResult branches on.
 */
package mobile.facedetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageActivityTest
{
    /**
     * emptyFolderShowsNoData expects this folder to hold no images when it starts.
     */
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    private File file(String name) throws Exception
    {
        File f = new File(dcim, name);
        // Creates the Camera subfolder for the nested file, which shows that subfolders are
        // searched too.
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        return f;
    }

    /**
     * Collects the row texts into a set because the tests do not fix the list's order.
     */
    private Set<String> rows(ListView list)
    {
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fdrowtext)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsPicksScansAndEditsImages() throws Exception
    {
        String png = file("a.png").getPath();
        String jpg = file("Camera/b.JPG").getPath();
        // The .txt file must be left out while the upper-case .JPG is kept, so the filter must not
        // depend on case.
        file("notes.txt");
        Activity activity = Robolectric.buildActivity(LocalStorageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.history_list);
        assertEquals(Set.of(png, jpg), rows(list));

        View row = list.getAdapter().getView(0, null, list);
        String picked = ((TextView) row.findViewById(R.id.fdrowtext)).getText().toString();
        // A long press on row 0 must start the editor with that row's path.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getStringExtra("RESULT_PATH"));

        // This file is added after the list was built and must appear once the editor's result
        // comes back, so the list is rebuilt on return.
        String gif = file("c.gif").getPath();
        shadow.receiveResult(editor, Activity.RESULT_OK, null);
        assertEquals(Set.of(png, jpg, gif), rows(list));

        // A short tap sets the activity's result to the row's path under ITEM_NAME with RESULT_OK.
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked, shadow.getResultIntent().getStringExtra("ITEM_NAME"));

        shadow.clickMenuItem(R.id.action_scan);
        // Scan replaces the result with "*", which MainActivity turns into opening
        // DatabaseActivity.
        assertEquals("*", shadow.getResultIntent().getStringExtra("ITEM_NAME"));
    }

    @Test
    public void emptyFolderShowsNoData()
    {
        Activity activity = Robolectric.buildActivity(LocalStorageActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void extensionIsTakenFromTheFileNameOnly()
    {
        assertEquals(".JPG", FileUtils.getExtension("/DCIM/a.JPG"));
        assertEquals("", FileUtils.getExtension("/DCIM/readme"));
        // The dot in the folder name is ignored because only the last path segment is read.
        assertEquals("", FileUtils.getExtension("/DCIM/2024.holiday/photo"));
    }

    @Test
    public void thumbnailOfARecycledRowIsNotSet() throws Exception
    {
        File f = new File(dcim, "big.png");
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(f))
        {
            // A 400x300 image decodes at sample size 2; the test only checks whether a drawable is
            // set.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Both tasks share one view. Constructing fresh retags the view with 2, so stale, which
        // carries tag 1, must skip setting its bitmap.
        ImageLoadTask stale = new ImageLoadTask(1, request(view, 1, f.getPath()));
        ImageLoadTask fresh = new ImageLoadTask(2, request(view, 2, f.getPath()));

        // Runnable::run runs doInBackground on the calling thread, while onPostExecute is posted
        // to the main looper, hence the idle.
        stale.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());

        fresh.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
    }

    private static ImageRequest request(View view, int tag, String path)
    {
        ImageRequest ir = new ImageRequest();
        ir.view = view;
        ir.tag = tag;
        ir.path = path;
        ir.fromFile = true;
        return ir;
    }
}
