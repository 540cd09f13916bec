/*
 * Renders NameArtDialogSelectColorView into a 90 by 90 bitmap and reads its centre pixel to check
 * the colour it shows: the swatchColor attribute sets it, a missing attribute leaves black, and
 * the value -2 swaps the filled circle for a picker image.
 */
package best.nameeditorinstyle.nameart.nameart.CustomText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameArtDialogSelectColorViewTest {
    private static int centre(NameArtDialogSelectColorView view) {
        // The view is never attached to a window, so it is laid out by hand to give it a size
        // before drawing; (45, 45) is the middle of the square.
        view.layout(0, 0, 90, 90);
        Bitmap bm = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bm));
        return bm.getPixel(45, 45);
    }

    @Test
    public void swatchColourComesFromItsAttributeAndNoneGivesBlack() {
        Context ctx = RuntimeEnvironment.getApplication();
        NameArtDialogSelectColorView green = new NameArtDialogSelectColorView(ctx,
                Robolectric.buildAttributeSet().addAttribute(R.attr.swatchColor, "#00FF00").build());
        assertEquals(Color.GREEN, centre(green));
        assertEquals(Color.BLACK, centre(new NameArtDialogSelectColorView(ctx, Robolectric.buildAttributeSet().build())));

        // -2 shows the picker image instead of a circle
        green.setColor(-2);
        int picker = centre(green);
        // The picker image must be opaque at the centre and differ from the earlier green, showing
        // the circle was replaced rather than kept.
        assertNotEquals(0, Color.alpha(picker));
        assertNotEquals(Color.GREEN, picker);
    }
}
