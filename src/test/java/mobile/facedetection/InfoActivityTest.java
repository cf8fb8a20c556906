/*
 * These Robolectric tests cover InfoActivity, which lists the Exif tags of an image named either
 * by a RESULT_PATH extra or by a content URI in the intent data. A real JPEG is written to the
 * app's files folder and tagged through ExifInterface. Each list row is then read as a map whose
 * key_image holds the tag name and key_text its value. A registered provider answers every query
 * with that file's path in a "_data" column, which is how the URI case reaches the same file.
 */
package mobile.facedetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest
{
    /** Stands in for the media store: every URI's "_data" is the image made by the test. */
    public static class MediaProvider extends ContentProvider
    {
        /**
         * This is static because Robolectric constructs the provider itself; the test sets it
         * before registering the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection, selection and order are ignored, and one row is always returned, so
         * every content URI under the authority resolves to path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Activity open(Intent intent)
    {
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    private static Map<Object, Object> tags(Activity activity)
    {
        ListView list = activity.findViewById(R.id.list);
        Map<Object, Object> tags = new HashMap<Object, Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // The adapter items are maps; here key_image carries the tag name, as the "Make" and
            // "Model" lookups show.
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            tags.put(row.get("key_image"), row.get("key_text"));
        }
        return tags;
    }

    @Test
    public void listsExifTagsFromAPathOrAContentUri() throws Exception
    {
        File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg))
        {
            // An 8x8 bitmap compressed to JPEG gives a small valid file that ExifInterface can
            // rewrite.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(ExifInterface.TAG_MODEL, "X1");
        // saveAttributes rewrites the file in place with both tags added, so both opens below read
        // them back.
        exif.saveAttributes();

        Activity byPath = open(new Intent().putExtra("RESULT_PATH", jpeg.getPath()));
        assertEquals("Acme", tags(byPath).get("Make"));
        assertEquals("X1", tags(byPath).get("Model"));
        shadowOf(byPath).clickMenuItem(android.R.id.home);
        // Up in InfoActivity finishes with RESULT_OK, unlike the editor's Up, which reports
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(byPath).getResultCode());

        MediaProvider.path = jpeg.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        Activity byUri = open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media.test/images/1")));
        assertEquals("Acme", tags(byUri).get("Make"));
    }

    @Test
    public void missingFileShowsNoData()
    {
        // A path with no file behind it must give an empty list and a visible no-data view rather
        // than a failure.
        Activity activity = open(new Intent().putExtra("RESULT_PATH", "/no/such.jpg"));
        assertEquals(0, tags(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textNodata).getVisibility());
    }
}
