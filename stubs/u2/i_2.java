package u2;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (the real SDK is not served here). No ad server exists,
 * so a load ends in "no fill" and the banner stays empty and takes no space.
 */
public class i_2 extends View {
    String adUnitId;
    g_2 adSize;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads a banner for the request: no fill, so the view hides itself. */
    public void b(f_2 request) {
        setVisibility(GONE);
    }

    /** Destroys the banner. */
    public void a() {
        adSize = null;
    }
}
