/*
 * Registers a HomeKeyWatcher on the application context and sends it close-system-dialogs
 * broadcasts with several reason extras, recording each listener call in a list. It then swaps the
 * listener while the watcher is registered and finally unregisters it, checking after each step
 * which calls arrived.
 */
package best.nameeditorinstyle.nameart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {

    /** Only the reasons homekey and recentapps reach the listener. */
    @Test
    public void routesHomeAndRecentAppsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls.add("home");
            }

            @Override
            public void onRecentApps() {
                calls.add("recent");
            }
        });
        watcher.register();

        // Four broadcasts: the two routed reasons, one other reason, and one with no reason extra
        // at all.
        for (String reason : new String[]{"homekey", "recentapps", "assist", null}) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (reason != null) {
                intent.putExtra("reason", reason);
            }
            context.sendBroadcast(intent);
            // Idling after each broadcast delivers it before the next one is sent, so calls keeps
            // the send order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assist and the missing reason add nothing, which leaves exactly home and then recent.
        assertEquals(List.of("home", "recent"), calls);

        // A listener set after register takes over the registered receiver, which unregister removes
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls.add("home again");
            }

            @Override
            public void onRecentApps() {
            }
        });
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("home", "recent", "home again"), calls);

        watcher.unregister();
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still three: after unregister, the homekey broadcast reaches no listener.
        assertEquals(3, calls.size());
    }
}
