/*
 * Checks BlurHelper.blur on a hard black-to-white edge: the scale factor sets the output size, and
 * three box passes spread the edge by up to three times the radius on each side.
 */
package blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurHelperTest {

    // Black left half, white right half, edge between x 31 and 32.
    private static Bitmap edge() {
        // Eight identical rows give the vertical passes something to run over while leaving every
        // row the same.
        Bitmap b = Bitmap.createBitmap(64, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 8; y++) {
                b.setPixel(x, y, x < 32 ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void threeBoxPassesSpreadTheEdgeThreeRadiiEachWay() {
        // Scale 1 keeps the size, and radius 2 over three passes lets the edge bleed at most 6
        // pixels each way, so x 25 is still pure black and x 38 pure white.
        Bitmap out = new BlurHelper().blur(edge(), 1f, 2);
        assertEquals(64, out.getWidth());
        assertEquals(Color.BLACK, out.getPixel(31 - 6, 4));
        assertEquals(Color.WHITE, out.getPixel(32 + 6, 4));
        int left = Color.red(out.getPixel(31, 4));
        int right = Color.red(out.getPixel(32, 4));
        // The pixels on either side of the edge are grey, darker on the black side, and the grey
        // deepens moving away from the edge.
        assertTrue(left > 60 && left < 128);
        assertTrue(right > 128 && right < 200);
        assertTrue(Color.red(out.getPixel(29, 4)) < left);
        // Alpha stays 255: blurring opaque pixels must not bring in transparency.
        assertEquals(255, Color.alpha(out.getPixel(31, 4)));
        // rows are alike, so the vertical passes change nothing
        assertEquals(out.getPixel(31, 0), out.getPixel(31, 7));
    }

    @Test
    public void aWiderRadiusReachesFartherAndScaleSizesTheResult() {
        // Radius 5 spreads up to 15 pixels, so x 25 now picks up some white while x 16 still does
        // not.
        Bitmap out = new BlurHelper().blur(edge(), 1f, 5);
        assertTrue(Color.red(out.getPixel(31 - 6, 4)) > 0);
        assertEquals(Color.BLACK, out.getPixel(31 - 15, 4));
        // Scale 0.5 halves both sides, from 64 by 8 to 32 by 4.
        Bitmap half = new BlurHelper().blur(edge(), 0.5f, 1);
        assertEquals(32, half.getWidth());
        assertEquals(4, half.getHeight());
    }
}
