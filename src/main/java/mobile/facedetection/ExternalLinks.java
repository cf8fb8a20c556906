/*
 * Requests the external-storage read and write permissions at run time, asking only for those the
 * activity does not hold yet; the system's answer comes back to the activity's permission callback
 * under request code 100.
 */
package mobile.facedetection;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class ExternalLinks
{
    /**
     * This request code is handed to requestPermissions, and the activity's result callback
     * receives it again to tell this request apart.
     */
    private static final int REQUEST_STORAGE = 100;

    /**
     * Asks at run time for the storage permissions that are not granted yet.
     */
    public static void requestStoragePermission(Activity activity)
    {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
        {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty())
        {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_STORAGE);
        }
    }
}
