/*
 * Checks SeekBarColorPicker's mapping from progress to colour by calling onProgressChanged
 * directly and recording what the listener receives. Progress 0 to 1791 is split into seven bands
 * of 256 steps, each running from its start colour toward the next band's start, with white at the
 * end.
 */
package best.nameeditorinstyle.nameart.nameart;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekBarColorPickerTest {
    private int reported;

    @Test
    public void eachBandRunsFromItsColourToTheNext() {
        SeekBarColorPicker bar = new SeekBarColorPicker(RuntimeEnvironment.getApplication(), null);
        bar.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color, int progress) {
                reported = color;
            }

            @Override
            public void onTrackingStart(int color, int progress) {
            }

            @Override
            public void onTrackingStop(int color, int progress) {
            }
        });
        int[] starts = {Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW};
        for (int band = 0; band < 7; band++) {
            // band * 256 is the first step of each band, so the colour reported is exactly that
            // band's start colour.
            bar.onProgressChanged(bar, band * 256, true);
            assertEquals("band " + band, starts[band], reported);
        }
        // 1791 is the last step of band 6 (6 * 256 + 255), where yellow has run fully to white.
        bar.onProgressChanged(bar, 1791, true);
        assertEquals(Color.WHITE, reported);
        // 300 falls in band 1, 44 steps in: blue moving toward green gives green 44 and blue 255 -
        // 44 = 211.
        bar.onProgressChanged(bar, 300, true);
        assertEquals(Color.rgb(0, 44, 211), reported);
        // progress set by code is not reported
        bar.onProgressChanged(bar, 0, false);
        assertEquals(Color.rgb(0, 44, 211), reported);
    }
}
