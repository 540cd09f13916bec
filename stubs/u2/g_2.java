package u2;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size (the real SDK is not served here). It only keeps the
 * width in dp that the caller asked for.
 */
public class g_2 {
    final int widthDp;

    g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    /** An adaptive banner size for the given width in dp. */
    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }
}
