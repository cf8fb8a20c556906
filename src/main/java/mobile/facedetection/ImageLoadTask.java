/*
 * Decodes an image file at reduced size on a background thread and, back on the UI thread, sets it
 * on the request's view only if the view still carries this request's tag. The constructor stamps
 * the tag, so a newer task for the same view overwrites it, and older tasks then skip their
 * bitmap.
 */
package mobile.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes a row-sized thumbnail of the request's file off the UI thread and sets it on the
 * request's view, unless the view has since been recycled for another tag.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
{
    private static final int THUMBNAIL_SIZE = 128;
    private final int index;
    private final ImageRequest request;

    public ImageLoadTask(int index, ImageRequest request)
    {
        this.index = index;
        this.request = request;
        request.view.setTag(request.tag);
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(request.path, options);
        int sampleSize = 1;
        // Doubles while both sides stay at least 128 after the next halving. For 400x300: 200 and
        // 150 pass, giving 2, then 100 fails, so the image decodes at 200x150. A side under 256,
        // or a failed bounds read (outWidth -1), keeps 1.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE)
        {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(request.path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        if (bitmap != null && Integer.valueOf(request.tag).equals(request.view.getTag()))
        {
            ((ImageView) request.view).setImageBitmap(bitmap);
        }
        else
        {
            android.util.Log.d("FACEDETECT", "No thumbnail set for row " + index);
        }
    }
}
