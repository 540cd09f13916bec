/*
 * Exercises the name-art editor end to end on a fixed 360x640dp xhdpi screen. start builds the
 * activity and waits until its background setup has bound the main row. click then presses a
 * button and runs half a second of looper time so animations and posted work settle. The tests
 * cover the panels, text and shape stickers, colour pickers read by dragging, background
 * saturation, saving to PNG and opening the share screen, failures when saving or picking, and the
 * brightness and contrast arithmetic. drawThreadProbe, takeAllNamesButOne and
 * assertEarlierPicturesKept are public and static so other tests can reuse them.
 */
package best.nameeditorinstyle.nameart.fontmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.appgallery.AppGalleryTest;
import best.nameeditorinstyle.nameart.crop.CropImage11;
import best.nameeditorinstyle.nameart.fontmania.colorpickers.TextColorPickerView;
import best.nameeditorinstyle.nameart.fontmania.new_fx.ImageBlurGLSurfaceView11;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;
import best.nameeditorinstyle.nameart.sticker.StickerView;
import brush.BrushViewTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FontMania1Test {
    /**
     * Kept so a test can drive the lifecycle through pause and resume.
     */
    private ActivityController<FontMania1> controller;
    private FontMania1 editor;

    // The editor's setup runs from an AsyncTask; its last step binds the main row's buttons.
    @Before
    public void start() {
        // CropImage11 holds its result statically; clearing it makes the editor start without a
        // bitmap left by another test.
        CropImage11.croppedBitmap = null;
        controller = Robolectric.buildActivity(FontMania1.class).setup();
        editor = controller.get();
        // The text button gets its listener only at the end of the background setup, so this is
        // the signal that setup finished.
        waitFor(() -> editor.findViewById(R.id.text).hasOnClickListeners());
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds of idling plus 20 ms sleep, about 6 s of wall time. It then asserts, so
        // a timeout fails here and not at a later, less clear step.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a button that was never
        // bound fails here.
        assertTrue(editor.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /**
     * Two moves of a brightness picker's drag at x 1, laid out at its own size; the second, some
     * diameters below the first, is sampled after the first one's frame (ring and line) was drawn.
     */
    private static float drag(View picker, float y, float diameters) {
        // measure(0, 0) passes UNSPECIFIED for both sides, so the picker takes its own preferred
        // size; the layout at the origin then gives it exactly that size.
        picker.measure(0, 0);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        BrushViewTest.touch(picker, MotionEvent.ACTION_MOVE, 1, y);
        // With diameters 0 the second move repeats the same row. With 1/3 it moves down a third of
        // the picker's width, taken as the selector's diameter.
        y += diameters * picker.getWidth();
        BrushViewTest.touch(picker, MotionEvent.ACTION_MOVE, 1, y);
        return y;
    }

    /** The red gradient to black, as drawn at pixel row y of the picker. */
    private static void assertGradientAt(View picker, float y, int color) {
        // Rows are whole pixels sampled at their centre, so row y uses (int) y + 0.5. For example,
        // in a picker 200 px high, y 50.5 gives round(255 * (1 - 50.5 / 200)) = 191 red.
        int red = Math.round(255 * (1 - ((int) y + 0.5f) / picker.getHeight()));
        // Two levels of slack cover rounding in the drawn gradient.
        assertTrue(Color.red(color) + " at " + y, Math.abs(Color.red(color) - red) <= 2);
        assertEquals(0, Color.green(color));
        assertEquals(0, Color.blue(color));
    }

    /** Adds a view to the saved area that records which thread draws it. */
    public static Thread[] drawThreadProbe(ViewGroup savedArea) {
        // A one-element array lets the anonymous view record the thread while the caller keeps a
        // reference to read later.
        Thread[] drawnOn = new Thread[1];
        savedArea.addView(new View(savedArea.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, 1, 1);
        return drawnOn;
    }

    /** Earlier pictures under every name but NameArt-9999.png, one byte each. */
    public static File takeAllNamesButOne(File pictures) throws Exception {
        File dir = new File(pictures, "NameArt/NameArt");
        dir.mkdirs();
        // Fills NameArt-0 through NameArt-9998 with one byte each, leaving NameArt-9999.png as the
        // only free name.
        for (int i = 0; i < 9999; i++) {
            Files.write(new File(dir, "NameArt-" + i + ".png").toPath(), new byte[]{1});
        }
        return dir;
    }

    public static void assertEarlierPicturesKept(File dir) {
        // The free name must now hold a real picture (more than one byte), and every earlier
        // one-byte file must be untouched.
        assertTrue(new File(dir, "NameArt-9999.png").length() > 1);
        for (int i = 0; i < 9999; i++) {
            assertEquals(1, new File(dir, "NameArt-" + i + ".png").length());
        }
    }

    private int shownPixel() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainimage)).getDrawable()).getBitmap();
        // Reads the centre pixel of the bitmap the main image view is showing.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void startsWithMainRowAndGlViewAndSurvivesPauseResume() {
        assertSame(editor.findViewById(R.id.image_blur), editor.blurSurfaceView);
        assertTrue(editor.blurSurfaceView instanceof ImageBlurGLSurfaceView11);
        assertEquals(View.VISIBLE, visibility(R.id.mainlayout));
        assertEquals(View.GONE, visibility(R.id.textlayout));
        assertEquals(View.GONE, visibility(R.id.imagelayout));
        // The font row must hold 21 entries once setup is done.
        assertEquals(21, ((ViewGroup) editor.findViewById(R.id.fontslayout)).getChildCount());
        // The view must show the working bitmap object itself, so edits to workingBitmap appear on
        // screen.
        assertSame(editor.workingBitmap, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainimage)).getDrawable()).getBitmap());
        // Pausing and resuming must keep the same GL view in place rather than leave a stale
        // reference.
        controller.pause().resume();
        assertSame(editor.findViewById(R.id.image_blur), editor.blurSurfaceView);
    }

    @Test
    public void typedTextBecomesOneStickerOnBack() {
        click(R.id.text);
        assertEquals(View.GONE, visibility(R.id.mainlayout));
        click(R.id.addtext);
        EditTextBackEvent field = editor.findViewById(R.id.textedittext);
        assertTrue(field.isEnabled());
        field.setText("Hello");
        // A back key caught before the keyboard closes ends editing, and the typed text becomes
        // one sticker.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ((StickerView) editor.findViewById(R.id.sticker_view)).getChildCount());
        assertEquals(View.VISIBLE, visibility(R.id.textlayout));

        // A second move on the same row, where the last frame drew the selector's line
        View picker = editor.findViewById(R.id.colorView);
        // Two moves on the same row, where the second is read after the first frame drew the
        // selector's line; the colour must still come from the gradient, not from the line.
        assertGradientAt(picker, drag(picker, 50.5f, 0), editor.textColor);

        // A new hue from the colour bar: the next move samples the new gradient
        float[] green = new float[3];
        Color.colorToHSV(Color.GREEN, green);
        ((TextColorPickerView) picker).updateGradient(green);
        drag(picker, 50.5f, 0);
        // A red channel of 0 and a green channel above 0 show the move sampled the new green
        // gradient, not the earlier red one.
        assertEquals(0, Color.red(editor.textColor));
        assertTrue(Color.green(editor.textColor) > 0);
    }

    @Test
    public void shapeBecomesArtStickerAndPaletteTintsIt() {
        click(R.id.artwork);
        click(R.id.addart);
        click(R.id.shapestext);
        // Tapping the first shape adds it as a single art sticker.
        assertTrue(((ViewGroup) editor.findViewById(R.id.shapesdetailslayout)).getChildAt(0).performClick());
        StickerView art = editor.findViewById(R.id.image_sticker_view);
        assertEquals(1, art.getChildCount());
        click(R.id.artcolor);
        // palette entry 5 is #ff0000
        assertTrue(((ViewGroup) editor.findViewById(R.id.artcolorslayout)).getChildAt(5).performClick());
        // Draws the sticker view off screen so the tint can be read as a pixel.
        Bitmap drawn = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(art.getWidth() / 2, art.getHeight() / 2));

        // A quick move of a third of the diameter, onto where the last frame drew the selector ring
        View picker = editor.findViewById(R.id.artcolorView);
        // A move of a third of the diameter lands on the ring drawn by the previous frame; the
        // colour read must still be the gradient's.
        assertGradientAt(picker, drag(picker, 60.5f, 1 / 3f), editor.artColor);
    }

    @Test
    public void saturationZeroGreysTheBackgroundAndResetRestoresIt() {
        int before = shownPixel();
        // A coloured starting pixel (red differs from blue) makes the grey check below meaningful.
        assertNotEquals(Color.red(before), Color.blue(before));
        click(R.id.imageselection);
        click(R.id.imagesaturation);
        assertEquals(View.VISIBLE, visibility(R.id.saturationseekbarlayout));
        ((SeekBar) editor.findViewById(R.id.saturationseekbar)).setProgress(0);
        click(R.id.tempsaturationic);
        int grey = shownPixel();
        // Equal red, green and blue channels mean grey.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        click(R.id.tempnosaturationic);
        // Reset must bring back exactly the original pixel.
        assertEquals(before, shownPixel());
    }

    @Test
    public void viewImageTogglesPanelsAndSaveWritesPngThenOpensShare() throws Exception {
        click(R.id.viewimage);
        assertEquals(View.GONE, visibility(R.id.parentl));
        assertEquals(View.INVISIBLE, visibility(R.id.saveimage));
        click(R.id.viewimage);
        assertEquals(View.VISIBLE, visibility(R.id.parentl));
        assertEquals(View.VISIBLE, visibility(R.id.saveimage));

        // Redirects Pictures under external storage so the saved file can get a content uri for
        // the share screen.
        AppGalleryTest.shareablePictures();
        // The edit area is drawn on the main thread, which owns its views
        Thread[] drawnOn = drawThreadProbe(editor.findViewById(R.id.editlayout));
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.saveimage);
        // The probe's onDraw ran on the main looper's thread, which owns the views.
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
        // Writing the file finishes in the background, so this waits until the share screen has
        // been started.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameArt/NameArt");
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".png"));
        // Exactly one PNG must be written.
        assertEquals(1, saved.length);
        // The share uri must end with the saved file's name.
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        View edit = editor.findViewById(R.id.editlayout);
        // The PNG must match the edit area's size in pixels.
        assertEquals(edit.getWidth(), png.getWidth());
        assertEquals(edit.getHeight(), png.getHeight());
    }

    @Test
    public void failedWriteOpensNoShareAndSaveTakesAFreeName() throws Exception {
        // Pictures/NameArt is a file, so the picture cannot be written
        File pictures = AppGalleryTest.shareablePictures();
        pictures.mkdirs();
        // A plain file named NameArt blocks creating the NameArt/NameArt folder.
        assertTrue(new File(pictures, "NameArt").createNewFile());
        click(R.id.saveimage);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // A failed write must not open the share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Removes the blocker, then takes every name but one so the save must find the last free
        // name.
        new File(pictures, "NameArt").delete();
        File dir = takeAllNamesButOne(pictures);
        click(R.id.saveimage);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEarlierPicturesKept(dir);
    }

    @Test
    public void pickWithoutFilePathSaysSoAndOpensNoCrop() throws Exception {
        // The app's own FileProvider answers no _data column
        File picked = new File(AppGalleryTest.shareablePictures(), "NameArt/NameArt/picked.png");
        picked.getParentFile().mkdirs();
        picked.createNewFile();
        Uri uri = FileProvider.getUriForFile(editor, "best.nameeditorinstyle.nameart.fileprovider", picked);
        // Request code 100 with RESULT_OK stands for a returned image pick.
        editor.onActivityResult(100, FontMania1.RESULT_OK, new Intent().setData(uri));
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void brightnessAddsTenthsAndContrastStretchesAroundMidGrey() {
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 200));
        // 500 / 10 = 50 is added to each channel: 100 becomes 150 and 200 becomes 250.
        assertEquals(Color.rgb(150, 150, 250), editor.adjustBrightness(grey, 500 / 10f).getPixel(1, 1));
        // A contrast of 0 leaves the colour unchanged.
        assertEquals(Color.rgb(100, 100, 200), editor.adjustContrast(grey, 0).getPixel(1, 1));
        // contrast 1 + 1: 2 * 100 - 127.5 and 2 * 200 - 127.5 clamped to 255
        int c = editor.adjustContrast(grey, 10 / 10f).getPixel(1, 1);
        // 2 * 100 - 127.5 = 72.5, so 72 or 73 is accepted.
        assertTrue(Math.abs(Color.red(c) - 72) <= 1);
        // 2 * 200 - 127.5 = 272.5, clamped to 255.
        assertEquals(255, Color.blue(c));
    }
}
