package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's consent information (the real SDK is not served here). No
 * consent server exists: an update answers that consent is not required, keeps that answer as
 * the SDK would, and from then on ads may be requested.
 */
public class ConsentInformation {
    private final SharedPreferences prefs;

    public interface ConsentListener {
        void onConsentInfoUpdated(FormError error);
    }

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_info", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Updates the consent information and gathers consent, then calls the listener. */
    public void gatherConsent(Activity activity, ConsentListener listener) {
        // Grants ads with no request or form; each getInstance makes a new object, but all of them
        // share this stored flag.
        prefs.edit().putBoolean("can_request_ads", true).apply();
        listener.onConsentInfoUpdated(null);
    }

    /** Whether ads may be requested. */
    public boolean canRequestAds() {
        return prefs.getBoolean("can_request_ads", false);
    }
}
