package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's stored consent flag (the real SDK is not served here), kept in
 * SharedPreferences.
 */
public class ConsentManager {
    private final SharedPreferences prefs;

    ConsentManager(Context context) {
        prefs = context.getSharedPreferences("consent_manager", Context.MODE_PRIVATE);
    }

    public static ConsentManager getInstance(Activity activity) {
        return new ConsentManager(activity.getApplicationContext());
    }

    /** Whether consent was stored. */
    public boolean hasConsent() {
        return prefs.getBoolean("consent", false);
    }

    /** Stores consent. */
    public void setConsent(boolean consent) {
        prefs.edit().putBoolean("consent", consent).apply();
    }
}
