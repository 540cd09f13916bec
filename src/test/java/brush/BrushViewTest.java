/*
 * Tests BrushView's painting, undo, redo and bitmap stamping by drawing strokes with synthetic
 * touch events and reading pixels from a software render. The touch, stroke and render helpers are
 * public and static so other screen tests can drive a BrushView the same way.
 */
package brush;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushViewTest {
	public static void touch(View v, int action, float x, float y) {
		// Both times are 0, and the event is recycled once dispatched because obtain takes it from
		// a shared pool.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A horizontal stroke from x 20 to 380 at height y. */
	public static void stroke(View v, float y) {
		touch(v, MotionEvent.ACTION_DOWN, 20, y);
		// Moves every 40 pixels give the path its points between the down and the up.
		for (int x = 60; x <= 380; x += 40)
			touch(v, MotionEvent.ACTION_MOVE, x, y);
		touch(v, MotionEvent.ACTION_UP, 380, y);
	}

	public static Bitmap render(View v) {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	@Test
	public void strokesUndoRedoAndStamps() {
		// the cache is static, so it may hold a bitmap decoded for an earlier test's screen
		BitmapCache.cache.clear();
		BrushView view = new BrushView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 400, 400);
		view.setPainting(true);
		stroke(view, 100);
		// Red is the starting paint colour.
		assertEquals(Color.RED, render(view).getPixel(200, 100));
		view.undo();
		assertEquals(0, render(view).getPixel(200, 100));
		view.redo();
		assertEquals(Color.RED, render(view).getPixel(200, 100));

		// a new stroke after an undo drops the undone one for good
		view.undo();
		view.setPaintColor(Color.BLUE);
		stroke(view, 200);
		// The new stroke emptied the redo history, so redo restores nothing and the row at y 100
		// stays empty.
		view.redo();
		Bitmap bm = render(view);
		assertEquals(0, bm.getPixel(200, 100));
		assertEquals(Color.BLUE, bm.getPixel(200, 200));

		// magic and text brushes stamp their bitmaps, centred along the path
		view.setPainting(false);
		view.setMagicBrush(true);
		stroke(view, 300);
		view.setMagicBrush(false);
		view.settextBrush(true);
		stroke(view, 350);
		bm = render(view);
		int mg1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.mg1).getPixel(16, 16);
		assertEquals(mg1, bm.getPixel(200, 300));
		int text = BitmapFactory.decodeResource(view.getResources(), R.drawable.sampletext).getPixel(48, 16);
		assertEquals(text, bm.getPixel(60, 350));
	}
}
