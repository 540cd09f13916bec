/*
 * Builds BgSelection, taps the third background in its grid, and checks that the tap stores that
 * background's bitmap in CropImage11.croppedBitmap and starts FontMania1.
 */
package best.nameeditorinstyle.nameart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import best.nameeditorinstyle.nameart.crop.CropImage11;
import best.nameeditorinstyle.nameart.fontmania.FontMania1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgSelectionTest {
    @Test
    public void tappedBackgroundOpensEditorWithIt() {
        // Cleared first so that a bitmap left behind by another test cannot pass the check.
        CropImage11.croppedBitmap = null;
        BgSelection activity = Robolectric.buildActivity(BgSelection.class).setup().get();
        // Running the queued main-thread work lets the grid lay out its items before getChildAt is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.bg_grid);

        grid.getChildAt(2).findViewById(R.id.theme_img).performClick();

        // bg3 is plain 2bd82b
        assertEquals(0xFF2BD82B, CropImage11.croppedBitmap.getPixel(0, 0));
        assertEquals(FontMania1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
