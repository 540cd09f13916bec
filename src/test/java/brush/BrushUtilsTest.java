/*
 * Checks BrushUtils.getBrushDrawable, which picks brush art from the id of the view passed to it.
 */
package brush;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
public class BrushUtilsTest {
	@Test
	public void eachBrushButtonMapsToItsArtAndOthersToMg1() {
		View v = new View(RuntimeEnvironment.getApplication());
		Resources res = v.getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Ids and drawables are looked up by name, so mbrush2 to mbrush35 must map to mg2 to mg35
		// with the same number; the button name is the assertion message, to point at a failing
		// one.
		for (int n = 2; n <= 35; n++) {
			v.setId(res.getIdentifier("mbrush" + n, "id", pkg));
			assertEquals("mbrush" + n, res.getIdentifier("mg" + n, "drawable", pkg), BrushUtils.getBrushDrawable(v));
		}
		// Any other id, and a view with no id at all, falls back to mg1.
		v.setId(R.id.shape_id);
		assertEquals(R.drawable.mg1, BrushUtils.getBrushDrawable(v));
		v.setId(View.NO_ID);
		assertEquals(R.drawable.mg1, BrushUtils.getBrushDrawable(v));
	}
}
