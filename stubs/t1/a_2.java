package t1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's stored consent flag (the real SDK is not served here), kept in
 * SharedPreferences.
 */
public class a_2 {
    private final SharedPreferences prefs;

    a_2(Context context) {
        prefs = context.getSharedPreferences("consent_manager", Context.MODE_PRIVATE);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity.getApplicationContext());
    }

    /** Whether consent was stored. */
    public boolean b() {
        return prefs.getBoolean("consent", false);
    }

    /** Stores consent. */
    public void c(boolean consent) {
        prefs.edit().putBoolean("consent", consent).apply();
    }
}
