package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's load callback (the real SDK is not served here).
 */
public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    /**
     * Takes a String here; the SDK's AdLoadCallback is an abstract class whose failure method gets
     * a LoadAdError.
     */
    void onAdFailedToLoad(String error);
}
