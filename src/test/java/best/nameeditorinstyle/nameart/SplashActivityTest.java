/*
 * Checks the splash screen's timed hand-off. Nothing starts during roughly the first 4 s of
 * main-looper time. After that, the home screen starts, the splash finishes and ads are enabled. A
 * second launch with consent already stored must also reach the home screen, and it must do so
 * exactly once, even though two paths schedule it.
 */
package best.nameeditorinstyle.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Consent, then after 4 s the interstitial step ("no fill") opens the home screen. */
    @Test
    public void opensHomeScreenAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3900 ms is just short of the delay, so nothing may have started yet; the next 200 ms
        // step crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainLaunch.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Consent having been given must leave ads turned on in the application's ad helper.
        assertTrue(MyApplication.getInstance().getAdsUtils().isAdsEnabled());

        // A second start, with consent stored, goes the same way.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One 4100 ms step covers the whole delay for the second instance, so both scheduled runs
        // have had their chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(MainLaunch.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The consent callback and onCreate both schedule; only one navigation happens.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
