/*
 * Checks BitmapLoader's power-of-two downsampling of a raw resource against the width and height
 * asked for.
 */
package bitmaps;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    // frame1 is 200 x 200: it halves only while both sides stay at least the size asked for.
    @Test
    public void samplesDownByPowersOfTwoWhileBothSidesStillFit() {
        BitmapLoader loader = new BitmapLoader(RuntimeEnvironment.getApplication());
        // 720 by 1280 and 101 by 101: halving to 100 would fall below the request, so the full 200
        // comes back. 100 by 51: 100 still covers both sides and 50 would not, so one halving. 50
        // by 50: two halvings to 50. 50 by 150: 100 is below the height 150, so none.
        assertEquals(200, loader.loadBitmap(R.raw.frame1, 720, 1280).getWidth());
        assertEquals(200, loader.loadBitmap(R.raw.frame1, 101, 101).getWidth());
        assertEquals(100, loader.loadBitmap(R.raw.frame1, 100, 51).getWidth());
        Bitmap quarter = loader.loadBitmap(R.raw.frame1, 50, 50);
        assertEquals(50, quarter.getWidth());
        assertEquals(50, quarter.getHeight());
        assertEquals(200, loader.loadBitmap(R.raw.frame1, 50, 150).getWidth());
    }
}
