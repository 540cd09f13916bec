package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size (the real SDK is not served here). It only keeps the
 * width in dp that the caller asked for.
 */
public class AdSize {
    final int widthDp;

    AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    /** An adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int widthDp) {
        // The context is ignored and no height is computed, unlike the SDK.
        return new AdSize(widthDp);
    }
}
