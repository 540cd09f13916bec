/*
 * Tests the crop screen that sits between picking a photo and the editor. A 1600x1200 PNG that is
 * red on the left half and blue on the right lets a pixel's colour show where a crop landed.
 * PickedImages answers for a content authority so a picked uri can resolve to a file path. crop
 * builds the intent the editor sends and open starts the activity and idles the looper; drag sends
 * a down, move and up gesture. Results are read from the static CropImage11.croppedBitmap, which
 * reset clears before each test so an earlier test's bitmap cannot satisfy an assertion.
 */
package best.nameeditorinstyle.nameart.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import best.nameeditorinstyle.nameart.MainLaunch;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.fontmania.FontMania1;
import best.nameeditorinstyle.nameart.appgallery.AppGalleryTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

import androidx.core.content.FileProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImage11Test {

    /** Stands in for the media store: answers `_data` with the path the uri carries. */
    public static class PickedImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void reset() {
        // The bitmap is static and outlives each activity, so it must be cleared or
        // unreadableFileClosesTheScreen could see an old crop.
        CropImage11.croppedBitmap = null;
    }

    /** A 1600x1200 PNG, left half red, right half blue. */
    private static String pickedFile() throws Exception {
        // Blue everywhere, then red over x 0 to 800, so at the half-size decode the colour
        // boundary sits at x 400.
        Bitmap bm = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bm).drawRect(0, 0, 800, 1200, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The extras FontMania1 sends for a new background. */
    private static CropImage11 crop(String path, int finishval, int aspectX, int aspectY) {
        // `jiji` carries the file path. editorCropFinishesWithResultOk passes finishval 1 and
        // expects the screen to finish with RESULT_OK instead of starting anything.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage11.class)
                .putExtra("jiji", path).putExtra("finishval", finishval).putExtra("scale", true)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
        return open(intent);
    }

    private static CropImage11 open(Intent intent) {
        CropImage11 activity = Robolectric.buildActivity(CropImage11.class, intent).setup().get();
        // Idles after setup so decoding and layout posted by the activity finish before view sizes
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All three events share down time t; the single move jumps straight to the end point 10
        // ms later, and the up follows at 20 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndOpensEditor() throws Exception {
        // Registers the provider under authority "picked", which the uri built below uses.
        Robolectric.setupContentProvider(PickedImages.class, "picked");
        MainLaunch home = Robolectric.buildActivity(MainLaunch.class).get();
        Intent result = new Intent().setData(Uri.parse("content://picked" + pickedFile()));
        // onActivityResult is called through reflection because it is not public. Request code 100
        // with RESULT_OK stands for a returned image pick.
        ReflectionHelpers.callInstanceMethod(home, "onActivityResult", ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result));

        // The intent MainLaunch started is fed straight into the crop screen to follow the
        // hand-off.
        CropImage11 crop = open(shadowOf(home).getNextStartedActivity());
        crop.findViewById(R.id.crop_done).performClick();

        // Decoded at half size (800x600) for the 320x470 screen; the 1:1 frame starts as its height.
        assertEquals(600, CropImage11.croppedBitmap.getWidth());
        assertEquals(600, CropImage11.croppedBitmap.getHeight());
        assertEquals(FontMania1.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        // The app's own FileProvider answers no _data column: a toast, and no crop
        File shared = new File(AppGalleryTest.shareablePictures(), "NameArt/NameArt/shared.png");
        shared.getParentFile().mkdirs();
        shared.createNewFile();
        // The uri points at the app's own provider, which has no `_data` column, so MainLaunch
        // gets no path to crop.
        result.setData(FileProvider.getUriForFile(home, "best.nameeditorinstyle.nameart.fileprovider", shared));
        ReflectionHelpers.callInstanceMethod(home, "onActivityResult", ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result));
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void frameStaysOnImageAndResizesKeepingAspect() throws Exception {
        CropImage11 crop = crop(pickedFile(), 0, 1, 1);
        View view = crop.findViewById(R.id.crop_view);
        float w = view.getWidth();
        // Dragging the frame 1000 px left, well beyond the image, must stop it at the left edge.
        // The square frame is 600 wide in the 800x600 image, so it ends covering x 0 to 600, with
        // red up to x 400.
        drag(view, w / 2, view.getHeight() / 2f, w / 2 - 1000, view.getHeight() / 2f);
        crop.findViewById(R.id.crop_done).performClick();
        Bitmap cropped = CropImage11.croppedBitmap;
        // Stopped at the image's left edge: the red half is the crop's first 400 pixels.
        assertEquals(Color.RED, cropped.getPixel(395, 300));
        assertEquals(Color.BLUE, cropped.getPixel(405, 300));

        // The 800x600 image fills the view's width, so its top-left corner (now the frame's) is here.
        float top = (view.getHeight() - w * 600 / 800) / 2;
        // Grabbing 2 px inside the corner and dragging to (w/4, top + w/8) moves the corner by
        // about 200 image pixels right and 100 down, since 800 image pixels span w. The frame
        // stays square and ends at 500 a side.
        drag(view, 2, top + 2, w / 4, top + w / 8);
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(500, CropImage11.croppedBitmap.getWidth());
        assertEquals(500, CropImage11.croppedBitmap.getHeight());
    }

    @Test
    public void editorCropFinishesWithResultOk() throws Exception {
        // Asks for a 320:470 frame and finishval 1, the editor's own crop request.
        CropImage11 crop = crop(pickedFile(), 1, 320, 470);
        crop.findViewById(R.id.crop_done).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());
        Bitmap cropped = CropImage11.croppedBitmap;
        // The frame's height uses the full 600-pixel height of the half-size image.
        assertEquals(600, cropped.getHeight());
        // The exact width would be 600 * 320 / 470, about 408.5. A cross-product gap of at most
        // 320 allows about 0.68 px, so widths 408 (gap 240) and 409 (gap 230) pass and 407 (gap
        // 710) fails.
        assertTrue(Math.abs(cropped.getWidth() * 470 - cropped.getHeight() * 320) <= 320);
    }

    @Test
    public void unreadableFileClosesTheScreen() {
        // A path that does not exist, so decoding fails at start-up.
        CropImage11 crop = crop("/no/such.png", 0, 1, 1);
        assertTrue(crop.isFinishing());
        assertNull(CropImage11.croppedBitmap);
    }
}
