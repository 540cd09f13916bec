/*
 * Converts sizes from density-independent units to pixels and maps brush-picker view ids to their
 * stamp drawables.
 */
package brush;

import android.content.Context;
import android.view.View;

import best.nameeditorinstyle.nameart.R;

public class BrushUtils
{
    /**
     * Scales by the density bucket over the 160 dpi baseline without rounding; e.g. densityDpi 320
     * gives factor 2, so f = 5 returns 10.0.
     */
    static float dpToPx(float f, Context context) {
        return (((float)context.getResources().getDisplayMetrics().densityDpi) / 160.0f) * f;
    }
    
    /**
     * Uses the screen's measured horizontal dpi rather than the density bucket and rounds to a
     * whole pixel; e.g. xdpi 480 gives factor 3, so f = 5 returns 15.
     */
    static int xdpiToPx(Context context, float f) {
        return Math.round((context.getResources().getDisplayMetrics().xdpi / 160.0f) * f);
    }
	
    /**
     * Chooses the stamp by the id of the view that was tapped; any id not listed here, or a view
     * with no id, falls through to the default.
     */
    public static int getBrushDrawable(View view) {
    	
    	switch (view.getId()) {
		case R.id.mbrush2:
			return R.drawable.mg2;
		case R.id.mbrush3:
			return R.drawable.mg3;
		case R.id.mbrush4:
			return R.drawable.mg4;
		case R.id.mbrush5:
			return R.drawable.mg5;
		case R.id.mbrush6:
			return R.drawable.mg6;
		case R.id.mbrush7:
			return R.drawable.mg7;
		case R.id.mbrush8:
			return R.drawable.mg8;
		case R.id.mbrush9:
			return R.drawable.mg9;
		case R.id.mbrush10:
			return R.drawable.mg10;
		case R.id.mbrush11:
			return R.drawable.mg11;
		case R.id.mbrush12:
			return R.drawable.mg12;
		case R.id.mbrush13:
			return R.drawable.mg13;
		case R.id.mbrush14:
			return R.drawable.mg14;
		case R.id.mbrush15:
			return R.drawable.mg15;
		case R.id.mbrush16:
			return R.drawable.mg16;
		case R.id.mbrush17:
			return R.drawable.mg17;
		case R.id.mbrush18:
			return R.drawable.mg18;
		case R.id.mbrush19:
			return R.drawable.mg19;
		case R.id.mbrush20:
			return R.drawable.mg20;
		case R.id.mbrush21:
			return R.drawable.mg21;
		case R.id.mbrush22:
			return R.drawable.mg22;
		case R.id.mbrush23:
			return R.drawable.mg23;
		case R.id.mbrush24:
			return R.drawable.mg24;
		case R.id.mbrush25:
			return R.drawable.mg25;
		case R.id.mbrush26:
			return R.drawable.mg26;
		case R.id.mbrush27:
			return R.drawable.mg27;
		case R.id.mbrush28:
			return R.drawable.mg28;
		case R.id.mbrush29:
			return R.drawable.mg29;
		case R.id.mbrush30:
			return R.drawable.mg30;
		case R.id.mbrush31:
			return R.drawable.mg31;
		case R.id.mbrush32:
			return R.drawable.mg32;
		case R.id.mbrush33:
			return R.drawable.mg33;
		case R.id.mbrush34:
			return R.drawable.mg34;
		case R.id.mbrush35:
			return R.drawable.mg35;
			
		default:
			break;
	}
    	
    	// Default stamp, also the one BrushView loads at construction.
    	return R.drawable.mg1;
    }
}
