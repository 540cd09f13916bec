/*
 * Decodes a raw resource in two passes: first only its bounds, then its pixels at the power-of-two
 * sample size that sampleSize picks from those bounds, so a large image is never decoded in full.
 */
package bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes raw image resources sampled down so that they are no larger than needed.
 */
public class BitmapLoader {
    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadBitmap(int rawId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first call fills outWidth and outHeight without
        // decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), rawId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, width, height);
        return BitmapFactory.decodeResource(context.getResources(), rawId, options);
    }

    /**
     * The largest power of two that keeps both decoded sides at least width by height, e.g.
     * 2000x1000 asked for 500x250 decodes at 1/4.
     */
    public static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sampleSize = 1;
        // Doubles until one more halving would drop a side below its target: 3000x2000 asked for
        // 1000x1000 stops at 2, since 3000/4 is 750.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
