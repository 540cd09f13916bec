/*
 * onCreate either starts the consent flow or, when consent is already recorded, schedules
 * navigation at once, and the consent callback can schedule it again; startedFlag lets only the
 * first of these calls post the delayed task. A HomeKeyWatcher is registered in onCreate. In
 * onDestroy it is unregistered and the ads helper destroyed, and the delayed task checks for that
 * destroyed helper.
 */
package best.nameeditorinstyle.nameart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentManager;
import com.google.android.ump.FormError;

/**
 * Splash screen. Once consent allows, it waits 4 seconds, shows an interstitial and then opens
 * the home screen, MainLaunch. Pressing home or recent apps while it is up ends the process.
 */
public class SplashActivity extends AppCompatActivity {
    private ConsentInformation consentInfo;
    private final AtomicBoolean startedFlag = new AtomicBoolean(false);
    ConsentManager consentManager;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    HomeKeyWatcher homeKeyWatcher;

    private void navigateToMain() {
        startActivity(new Intent(getApplicationContext(), MainLaunch.class));
        finish();
    }

    private void scheduleMainNavigation() {
        // getAndSet is atomic: the first call reads false, stores true and posts the task; every
        // later call reads true and returns.
        if (startedFlag.getAndSet(true)) {
            return;
        }
        // The main-looper Handler runs the task on the UI thread after 4000 ms. The post is not
        // removed in onDestroy, so it can run after the activity is gone, which showAdThenNavigate
        // checks for.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.showAdThenNavigate();
            }
        }, 4000L);
    }

    /**
     * Navigation is scheduled even on error so the splash never stalls. When canRequestAds() is
     * true, ads are initialised before scheduling.
     */
    private void onConsentUpdate(FormError error) {
        // An error schedules navigation, and the canRequestAds check below still runs; when both
        // apply, the second call finds startedFlag set and returns.
        if (error != null) {
            scheduleMainNavigation();
        }
        if (consentInfo.canRequestAds()) {
            consentManager.setConsent(true);
            adsUtils.initializeAds();

            scheduleMainNavigation();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        consentManager = ConsentManager.getInstance(this);
        consentInfo = ConsentInformation.getInstance(getApplicationContext());

        if (!consentManager.hasConsent()) {
            consentInfo.gatherConsent(this, error -> onConsentUpdate(error));
        } else {
            scheduleMainNavigation();
        }
        // Runs after either branch; if navigation was already scheduled above, the call returns
        // early through startedFlag.
        if (consentInfo.canRequestAds()) {
            consentManager.setConsent(true);
            scheduleMainNavigation();
        }

        // The application context is stored by the watcher and used for both register and
        // unregister, so both calls go to the same context.
        homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                System.exit(0);
            }

            @Override
            public void onRecentApps() {
                System.exit(0);
            }
        });
        homeKeyWatcher.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
            homeKeyWatcher = null;
        }
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    private void showAdThenNavigate() {
        // The delayed callback may fire after the activity has been destroyed
        if (adsUtils == null) {
            return;
        }
        adsUtils.showInterstitialAd(this::navigateToMain);
    }
}
