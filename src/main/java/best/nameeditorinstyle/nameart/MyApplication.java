/*
 * Creates one ads helper when the process starts and exposes both it and the application object
 * through static access. canShowAds separately checks for a live network connection.
 */
package best.nameeditorinstyle.nameart;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

/**
 * Holds the one ads helper that every screen shares.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private GalaxyAdsUtils adsUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so getInstance returns this
        // object on every screen.
        instance = this;
        adsUtils = new GalaxyAdsUtils(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public GalaxyAdsUtils getAdsUtils() {
        return adsUtils;
    }

    /**
     * Ads are shown only while the device has an active network connection.
     */
    public static boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
