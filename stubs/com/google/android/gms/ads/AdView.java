package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (the real SDK is not served here). No ad server exists,
 * so a load ends in "no fill" and the banner stays empty and takes no space.
 */
public class AdView extends View {
    String adUnitId;
    AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads a banner for the request: no fill, so the view hides itself. */
    public void loadAd(AdRequest request) {
        // The SDK's AdView leaves visibility to the app; this stub sets GONE at once, with no
        // listener call.
        setVisibility(GONE);
    }

    /** Destroys the banner. */
    public void destroy() {
        adSize = null;
    }
}
