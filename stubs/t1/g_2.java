package t1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import a5.e_2;

/**
 * Stand-in for the consent SDK's consent information (the real SDK is not served here). No
 * consent server exists: an update answers that consent is not required, keeps that answer as
 * the SDK would, and from then on ads may be requested.
 */
public class g_2 {
    private final SharedPreferences prefs;

    public interface ConsentListener {
        void onConsentInfoUpdated(e_2 error);
    }

    g_2(Context context) {
        prefs = context.getSharedPreferences("consent_info", Context.MODE_PRIVATE);
    }

    public static g_2 f(Context context) {
        return new g_2(context);
    }

    /** Updates the consent information and gathers consent, then calls the listener. */
    public void e(Activity activity, ConsentListener listener) {
        prefs.edit().putBoolean("can_request_ads", true).apply();
        listener.onConsentInfoUpdated(null);
    }

    /** Whether ads may be requested. */
    public boolean d() {
        return prefs.getBoolean("can_request_ads", false);
    }
}
