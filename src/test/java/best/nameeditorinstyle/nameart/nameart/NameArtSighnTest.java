/*
 * Exercises the NameArtSighn signing screen end to end: drawing a stroke on its BrushView, saving
 * with the save button, sharing the saved PNG to GalleryShare2, handling a failed write, and
 * choosing colours through the dialog and the colour bar. The screen finishes wiring itself on a
 * task that runs beside the main thread, so every check polls with idle(), which both advances the
 * main looper and gives other threads real time. The stroke, render and touch helpers come from
 * BrushViewTest, and the storage helpers from AppGalleryTest and FontMania1Test.
 */
package best.nameeditorinstyle.nameart.nameart;

import static brush.BrushViewTest.render;
import static brush.BrushViewTest.stroke;
import static brush.BrushViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.appgallery.AppGalleryTest;
import best.nameeditorinstyle.nameart.fontmania.FontMania1Test;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;
import brush.BrushView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NameArtSighnTest {
    /**
     * Set by open() and read by every helper, so open() must run first in each test.
     */
    private NameArtSighn sign;

    /** Starts the screen as home does and waits until its setup task has wired save. */
    private void open() throws Exception {
        sign = Robolectric.buildActivity(NameArtSighn.class, new Intent()).setup().get();
        // Polls for up to 500 rounds, about 2.5 seconds of real sleep, until save has a click
        // listener; a click made before that would do nothing.
        for (int i = 0; i < 500 && !sign.findViewById(R.id.save).hasOnClickListeners(); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        // Advancing the looper runs posted main-thread work, and the short real sleep lets a
        // background thread reach its next post, which idling the looper alone cannot wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
    }

    private BrushView brush() {
        // The BrushView is found as the first child of brushlayout, so the layout must keep it in
        // that position.
        return (BrushView) ((ViewGroup) sign.findViewById(R.id.brushlayout)).getChildAt(0);
    }

    private int swatch() {
        ImageView visual = sign.findViewById(R.id.paintcolorvisualimage);
        // Reads the fill of the shape_id layer shown in paintcolorvisualimage, so the checks
        // follow the colour the screen displays.
        return ((GradientDrawable) ((LayerDrawable) visual.getDrawable()).findDrawableByLayerId(R.id.shape_id)).getColor().getDefaultColor();
    }

    @Test
    public void strokeIsSavedAsScreenWidePngAndShared() throws Exception {
        open();
        // A stroke at y 300 in the brush's starting colour, which the red pixel check below
        // expects.
        stroke(brush(), 300);
        AppGalleryTest.shareablePictures();
        // The save layout is drawn on the main thread, which owns its views
        Thread[] drawnOn = FontMania1Test.drawThreadProbe(sign.findViewById(R.id.savelayout));
        idle();
        // The probe is in place before the click, so the draw of savelayout made while saving is
        // the one recorded.
        sign.findViewById(R.id.save).performClick();
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
        Intent share = null;
        // The share intent appears only once the save has finished, so started activities are
        // polled the same way open() polls.
        for (int i = 0; i < 500 && share == null; i++) {
            idle();
            share = shadowOf(sign).getNextStartedActivity();
        }
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // One save must leave exactly one file under Pictures/NameArt/NameArt.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameArt/NameArt").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(720, png.getWidth());
        assertEquals(720, png.getHeight());
        // (200, 300) lies on the stroke, while (200, 600) lies below it on the white background.
        assertEquals(Color.RED, png.getPixel(200, 300));
        assertEquals(Color.WHITE, png.getPixel(200, 600));
        // The uripath extra must be the FileProvider content URI for the saved file, built with
        // the same authority.
        assertEquals(FileProvider.getUriForFile(sign, "best.nameeditorinstyle.nameart.fileprovider", saved[0]).toString(),
                share.getStringExtra("uripath"));
    }

    @Test
    public void failedWriteSharesNothingAndSaveTakesAFreeName() throws Exception {
        open();
        // Pictures/NameArt is a file, so the picture cannot be written
        File pictures = AppGalleryTest.shareablePictures();
        pictures.mkdirs();
        // assertTrue confirms the blocking file was really created, so the failure path is what
        // gets tested.
        assertTrue(new File(pictures, "NameArt").createNewFile());
        sign.findViewById(R.id.save).performClick();
        // Waits for the toast that the save shows once its write has failed.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // No share screen may start after a failed save.
        assertNull(shadowOf(sign).getNextStartedActivity());

        // With the blocker removed the next save can succeed; takeAllNamesButOne then fills the
        // folder so that a single file name is left free for it.
        new File(pictures, "NameArt").delete();
        File dir = FontMania1Test.takeAllNamesButOne(pictures);
        sign.findViewById(R.id.save).performClick();
        // peekNextStartedActivity leaves the intent queued; the loop only waits for the save to
        // finish before the folder is checked.
        for (int i = 0; i < 500 && shadowOf(sign).peekNextStartedActivity() == null; i++) {
            idle();
        }
        FontMania1Test.assertEarlierPicturesKept(dir);
    }

    @Test
    public void dialogOkAndColourBarSetBrushAndSwatchButCancelDoesNot() throws Exception {
        open();
        // idle lets the colour dialog appear before the latest dialog is fetched.
        sign.findViewById(R.id.paintcolorimage).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View hue = dialog.findViewById(R.id.ambilwarna_viewHue);
        // a third down the strip is hue 240; the starting red already has full saturation and value
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 3f);
        // button2 closes without applying, so the swatch stays at the starting red although blue
        // was touched on the hue strip.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(Color.RED, swatch());

        sign.findViewById(R.id.paintcolorimage).performClick();
        idle();
        // OK is clicked on the dialog object fetched the first time, and the expected blue is the
        // hue touched before cancelling, so that choice must still be held.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(Color.BLUE, swatch());
        stroke(brush(), 300);
        // A stroke drawn after OK uses the new colour, so the dialog sets the brush as well as the
        // swatch.
        assertEquals(Color.BLUE, render(brush()).getPixel(200, 300));

        // idle lets the colour bar appear and lay out, so its width and height are known before it
        // is touched.
        sign.findViewById(R.id.paintcolor).performClick();
        idle();
        View bar = sign.findViewById(R.id.paintcolorpicker);
        // Touching the far right end of the bar at mid height picks white, which becomes both the
        // swatch and the next stroke's colour.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(Color.WHITE, swatch());
        stroke(brush(), 400);
        assertEquals(Color.WHITE, render(brush()).getPixel(200, 400));
    }
}
