/*
 * A plain holder whose fields the caller sets before handing it to an ImageLoadTask, which stamps
 * view with tag.
 */
package mobile.facedetection;

import android.view.View;

/**
 * What ImageLoadTask loads: the file at path, for the view marked with tag.
 */
public class ImageRequest
{
    public View view;
    public int tag;
    public String path;
    public boolean fromFile;
}
