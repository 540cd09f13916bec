/*
 * Turns close-system-dialogs broadcasts into home-key and recent-apps callbacks on a listener.
 * Callers go through setListener, then register, then unregister, all against the context given to
 * the constructor. The receiver looks up the listener at each delivery rather than holding its own
 * copy.
 */
package best.nameeditorinstyle.nameart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

class HomeKeyWatcher {
    HomeKeyListener mListener;
    SystemDialogReceiver mReceiver;
    Context mContext;
    IntentFilter mFilter;

    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentApps();
    }

    // Detects home and recent-apps presses through the close-system-dialogs broadcast
    class SystemDialogReceiver extends BroadcastReceiver {
        final String homeKeyValue = "homekey";
        final String recentAppsValue = "recentapps";
        /**
         * The reason extra names what closed the dialogs; values other than homekey and recentapps
         * are ignored.
         */
        final String reasonKey = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(this.reasonKey);
                // Broadcasts without a reason are dropped before logging; with no listener set, a
                // reason is still logged but nothing is called.
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (HomeKeyWatcher.this.mListener != null) {
                        if (reason.equals(this.homeKeyValue)) {
                            HomeKeyWatcher.this.mListener.onHomeKey();
                        } else if (reason.equals(this.recentAppsValue)) {
                            HomeKeyWatcher.this.mListener.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    HomeKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * The receiver is created only here, once, so a registered one is never lost: a later listener
     * reaches it at delivery time. Until a listener is set, register and unregister do nothing.
     */
    void setListener(HomeKeyListener listener) {
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new SystemDialogReceiver();
        }
    }

    void register() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void unregister() {
        // Must follow a matching register: the platform throws IllegalArgumentException for a
        // receiver that is not currently registered, so a second call without a new register
        // fails.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
