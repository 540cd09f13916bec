/*
 * Keeps decoded resource bitmaps in one static map keyed by resource id, so each id is decoded
 * only on its first request.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

class BitmapCache {
    static HashMap<Integer, Bitmap> cache = new HashMap<>();

    static Bitmap loadBitmap(Context context, int resourceId) {
        Bitmap bitmap;

        // A cached id returns the same Bitmap object to every caller.
        if( cache.containsKey(resourceId)) return cache.get(resourceId);

        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        cache.put(resourceId, bitmap);

        return bitmap;
    }
}
