package com.google.android.gms.ads.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's native ad (the real SDK is not served here). No ad server exists,
 * so every load ends in "no fill" through the failure callback.
 */
public class NativeAd {

    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<NativeAd> callback) {
        // Fails at once with a String; the SDK loads native ads through AdLoader.
        callback.onAdFailedToLoad("No fill");
    }

    public void destroy() {
    }
}
