package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads SDK's native ad view (the real SDK is not served here): a FrameLayout
 * that holds the ad bound to it.
 */
public class NativeAdView extends FrameLayout {
    NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only stores the ad; the SDK's view also registers its asset views.
        this.nativeAd = nativeAd;
    }
}
