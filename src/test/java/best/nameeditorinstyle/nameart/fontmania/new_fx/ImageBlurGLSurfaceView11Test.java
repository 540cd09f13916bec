/*
 * Drives ImageBlurGLSurfaceView11 through the editor's sequence of calls under Robolectric, where
 * no GL context is ever created, and passes only if none of those calls throws. The view is
 * attached to a started activity and wired to the same effect adapter the editor builds, so an
 * effect chosen on the view can be checked on the adapter's rows. A pause and resume of the
 * activity, then another render request and half a second of looper time, cover the lifecycle
 * path.
 */
package best.nameeditorinstyle.nameart.fontmania.new_fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import effects.GalleryAdapter;
import effects.GalleryAdapterTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBlurGLSurfaceView11Test {
    // The editor's calls on the view, in its order; no GL context exists here, so none may fail for that.
    @Test
    public void takesTheEditorsCallsWithoutAGlContext() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ImageBlurGLSurfaceView11 view = new ImageBlurGLSurfaceView11(activity,
                Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        GalleryAdapter adapter = GalleryAdapterTest.editorAdapter(activity);
        // The adapter and the view's EFFECTS table must list the same number of effects, or the
        // index given to setCurrentEffectId below would point the two at different entries.
        assertEquals(adapter.getCount(), ImageBlurGLSurfaceView11.EFFECTS.length);
        view.setEffectAdapter(adapter);
        // Runs anything setEffectAdapter posted to the main looper before initialize is called.
        shadowOf(Looper.getMainLooper()).idle();
        view.initialize(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), new Handler(Looper.getMainLooper()));

        // last is the highest valid effect index, so the render below uses the far end of the
        // effect table while a capture is requested.
        int last = adapter.getCount() - 1;
        view.captureRequested = true;
        view.setCurrentEffectId(last);
        view.requestRender();
        // The capture paths choose the effect on the view alone: the grid must mark it all the same.
        GridView grid = new GridView(activity);
        // Row 0 is built fresh with no convert view, so a transparent background shows the default
        // selection has moved away from it.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) adapter.getView(0, null, grid).getBackground()).getColor());
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) adapter.getView(last, null, grid).getBackground()).getColor());
        controller.pause().resume();
        view.requestRender();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
