/*
 * Scales the source into a mutable ARGB_8888 copy, reads its pixels into an array and runs three
 * horizontal-then-vertical box passes over it, passing the data between that array and a buffer of
 * the same size. Each pass keeps a running window sum per channel, so the cost does not grow with
 * the radius.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three box passes each way, close to a Gaussian blur of the given radius.
 */
public class BlurHelper {

    /**
     * The work bitmap is the source scaled by scale (1 keeps its size); the radius is in pixels
     * of that work bitmap. The result has the work bitmap's size.
     */
    public Bitmap blur(Bitmap source, float scale, int radius) {
        // Math.max keeps at least one pixel per side when a small scale rounds to zero.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable so that setPixels can write the result back into it.
        Bitmap work = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        work.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            // The vertical pass writes back into pixels, so after the loop the result is there
            // again.
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        work.setPixels(pixels, 0, width, 0, 0, width, height);
        return work;
    }

    /**
     * Averages each pixel with the radius pixels on either side along rows or columns, edges
     * clamped, keeping a running sum per channel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Seeds the window for the first pixel. Indices outside the line clamp to the edge
                // pixel, so with radius 1 a row 0,30,60 starts at 0+0+30.
                int c = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                // >>> keeps alpha unsigned; the colour channels are masked to 0..255.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates. The seed above gives 30/3=10; sliding 60 in and 0
                // out gives 90/3=30, and the next slide gives 150/3=50.
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                int leaving = in[start + Math.max(i - radius, 0) * step];
                int entering = in[start + Math.min(i + radius + 1, length - 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}
