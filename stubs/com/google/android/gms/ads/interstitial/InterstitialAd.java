package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's interstitial (the real SDK is not served here). No ad server exists,
 * so every load ends in "no fill" through the failure callback.
 */
public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdFailedToLoad("No fill");
    }

    /** Shows the ad full screen and runs onDismissed when the user closes it. */
    public void show(Runnable onDismissed) {
        // Runs onDismissed at once with nothing shown; the SDK's show takes an Activity.
        onDismissed.run();
    }
}
