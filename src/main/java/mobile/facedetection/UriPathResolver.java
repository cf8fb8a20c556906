/*
 * Holds two static helpers: one relaxes StrictMode's VM checks, the other turns a content URI into
 * a file system path by reading the provider's "_data" column.
 */
package mobile.facedetection;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;

public class UriPathResolver
{
    /**
     * Sets a plain VM policy, so file paths and URIs may be passed on.
     */
    public static void disableVmPolicy()
    {
        // A builder with nothing enabled detects no VM violations, including file URIs exposed to
        // other apps, and it replaces whatever policy was set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Returns the "_data" column of the URI's first row, or null when there is no cursor or no row.
     */
    public static String getDataColumn(Context context, Uri uri)
    {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null)
        {
            return null;
        }
        try
        {
            // getColumnIndexOrThrow throws if the provider returns no such column; the finally
            // block still closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        }
        finally
        {
            cursor.close();
        }
    }
}
