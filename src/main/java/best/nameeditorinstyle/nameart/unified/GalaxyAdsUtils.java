/*
 * Holds one interstitial ad and the latest native ad for the whole app, both filled by
 * asynchronous load callbacks. initializeAds turns loading on and requests one of each.
 * showInterstitialAd hands over the loaded interstitial, or runs the follow-up at once, and then
 * requests the next one only if ads are on. loadNativeAd loads a native ad, shows it in a given
 * frame and also keeps it in nativeAdHolder; destroy releases whatever that holder keeps. Before
 * initializeAds nothing loads on its own, so interstitials are skipped and afterAd runs straight
 * away.
 */
package best.nameeditorinstyle.nameart.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import best.nameeditorinstyle.nameart.R;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import nativeads.NativeAdHolder;

/**
 * Loads and shows the interstitial and native ads. One instance is shared by all screens through
 * MyApplication, so a native ad preloaded on one screen can be shown on the next.
 */
public class GalaxyAdsUtils {
    private final Context context;
    private boolean adsEnabled;
    private InterstitialAd interstitialAd;
    /**
     * Written by each native load callback, read by screens that show a preloaded ad, and cleared
     * by destroy; each new load replaces it.
     */
    public NativeAdHolder nativeAdHolder;

    public GalaxyAdsUtils(Context context) {
        // The application context lets the shared helper outlive any one screen without holding on
        // to it.
        this.context = context.getApplicationContext();
    }

    /**
     * Called once consent allows ads: from then on ads are requested, starting with an
     * interstitial and a native ad.
     */
    public void initializeAds() {
        adsEnabled = true;
        loadInterstitialAd();
        NativeAd.load(context, context.getString(R.string.native_id), new AdRequest.Builder().build(), new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // Only kept here; a later screen takes it from nativeAdHolder.
                nativeAdHolder = new NativeAdHolder(ad);
            }

            @Override
            public void onAdFailedToLoad(String error) {
            }
        });
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(context, context.getString(R.string.interstitial_id), new AdRequest.Builder().build(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(String error) {
                // A failed load leaves no interstitial, so the next show runs its follow-up
                // directly.
                interstitialAd = null;
            }
        });
    }

    /**
     * Runs afterAd once the loaded interstitial closes, or at once when none is loaded. Either
     * way the next interstitial is asked for.
     */
    public void showInterstitialAd(Runnable afterAd) {
        InterstitialAd ad = interstitialAd;
        // Cleared before showing so the same ad cannot be shown twice, and so the reload below can
        // fill the field.
        interstitialAd = null;
        if (ad != null) {
            ad.show(afterAd);
        } else {
            afterAd.run();
        }
        if (adsEnabled) {
            loadInterstitialAd();
        }
    }

    /**
     * Loads a native ad into frame. adload stands in the frame until then and says when the load
     * fails.
     */
    public void loadNativeAd(FrameLayout frame, TextView adload) {
        NativeAd.load(context, context.getString(R.string.native_id), new AdRequest.Builder().build(), new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                nativeAdHolder = new NativeAdHolder(ad);
                // Inflated without a parent; showNativeAd then puts it in the frame. The layout's
                // root must be a NativeAdView, as the cast requires.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(frame.getContext()).inflate(R.layout.ad_unified, null);
                showNativeAd(frame, adView, adload, ad);
            }

            @Override
            public void onAdFailedToLoad(String error) {
                // The frame is left as it was, and the placeholder stays visible, now showing the
                // error.
                adload.setText("Ad failed to load: " + error);
            }
        });
    }

    public void showNativeAd(FrameLayout frame, NativeAdView adView, TextView adload, NativeAd ad) {
        adView.setNativeAd(ad);
        adload.setVisibility(View.GONE);
        // Anything already in the frame, such as an earlier ad, is removed first, so the frame
        // holds a single ad view.
        frame.removeAllViews();
        frame.addView(adView);
    }

    /**
     * Releases the native ad a screen may have shown. The helper stays usable for the next screen.
     */
    public void destroy() {
        if (nativeAdHolder != null) {
            nativeAdHolder.getAd().destroy();
            // Cleared so that a second destroy does nothing.
            nativeAdHolder = null;
        }
    }
}
