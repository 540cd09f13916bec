/*
 * Wraps one native ad, fixed at construction; isLoaded is true whenever that ad is non-null.
 */
package nativeads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Keeps a loaded native ad so that the next screen can show it without a new load.
 */
public class NativeAdHolder {
    private final NativeAd ad;

    public NativeAdHolder(NativeAd ad) {
        this.ad = ad;
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public NativeAd getAd() {
        return ad;
    }
}
