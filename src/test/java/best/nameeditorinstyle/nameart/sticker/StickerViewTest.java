/*
 * Tests StickerView's touch handling and drawing with one 100 by 100 black ShadowStickerItem in a
 * 400 by 400 view. Every listener callback is recorded by name into calls, so each test checks
 * both what happened to the sticker and which events fired, in order. setUp adds the sticker,
 * which leaves it selected with its handles drawn, then clears calls so the added event does not
 * count.
 */
package best.nameeditorinstyle.nameart.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stickers.ShadowStickerItem;
import stickers.StickerItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView view;
    private ShadowStickerItem item;
    /**
     * Order matters, because tests compare the whole list as one string.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 400);
        view.setStickerListener(new StickerView.StickerListener() {
            public void onStickerClicked(StickerItem i) { calls.add("clicked"); }
            public void onStickerAdded(StickerItem i) { calls.add("added"); }
            public void onStickerDeleted(StickerItem i) { calls.add("deleted"); }
            public void onStickerDragFinished(StickerItem i) { calls.add("dragFinished"); }
            public void onStickerZoomFinished(StickerItem i) { calls.add("zoomFinished"); }
            public void onStickerFlipped(StickerItem i) { calls.add("flipped"); }
            public void onStickerDoubleTapped(StickerItem i) { calls.add("doubleTapped"); }
            // Records whether the item passed is the one added in setUp, so a touch reported on
            // any other sticker shows as false.
            public void onStickerTouchedDown(StickerItem i) { calls.add("touchedDown:" + (i == item)); }
            public void onStickerTouchedUp(StickerItem i) { calls.add("touchedUp"); }
        });
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        item = new ShadowStickerItem(image, image);
        view.addSticker(item);
        // Dropping the added callback here means tests see only events caused by their own
        // touches.
        calls.clear();
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Returns what dispatchTouchEvent returns, which tells the tests whether the view took the
        // touch.
        return view.dispatchTouchEvent(event);
    }

    private Bitmap render() {
        // Draws into a fresh transparent bitmap, so a pixel value of 0 means nothing was drawn
        // there.
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void downSelectsAndDragMovesByTheFingersOffset() {
        // Deselecting first makes the tap below a fresh selection, which fires clicked.
        view.deselectSticker();
        // the sticker sits centred: 150..250
        assertFalse(touch(MotionEvent.ACTION_DOWN, 50, 50));
        assertTrue(calls.isEmpty());

        // A down inside the sticker is taken, reports touchedDown for this item and then clicked.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        assertEquals("[touchedDown:true, clicked]", calls.toString());
        // The two moves add up to 30 right and 10 down, so the top-left corner goes from (150,
        // 150) to (180, 160); corners[0] and corners[1] are that corner's x and y.
        touch(MotionEvent.ACTION_MOVE, 215, 205);
        touch(MotionEvent.ACTION_MOVE, 230, 210);
        touch(MotionEvent.ACTION_UP, 230, 210);
        float[] corners = item.getCorners();
        assertEquals(180f, corners[0], 0.01f);
        assertEquals(160f, corners[1], 0.01f);
        // Up after a drag reports dragFinished before touchedUp.
        assertEquals("[touchedDown:true, clicked, dragFinished, touchedUp]", calls.toString());
    }

    @Test
    public void deleteHandleRemovesTheSticker() {
        assertEquals(1, view.getChildCount());
        // delete sits on the top-left corner of the selected sticker
        assertTrue(touch(MotionEvent.ACTION_DOWN, 148, 148));
        touch(MotionEvent.ACTION_UP, 148, 148);
        // Deleting removes the sticker's child view, fires deleted and nothing else, and leaves
        // the centre unpainted.
        assertEquals(0, view.getChildCount());
        assertEquals("[deleted]", calls.toString());
        assertEquals(0, render().getPixel(200, 200));
    }

    @Test
    public void lockedIgnoresTouches() {
        // While locked, neither the delete handle nor the sticker body takes the down, so no
        // callback fires and the sticker neither moves nor goes away.
        view.setLocked(true);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 148, 148));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 200));
        touch(MotionEvent.ACTION_MOVE, 260, 260);
        touch(MotionEvent.ACTION_UP, 260, 260);
        assertEquals(1, view.getChildCount());
        assertEquals(150f, item.getCorners()[0], 0.01f);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void deselectDrawsNoHandlesAndColourChangesShow() {
        // just outside the sticker's top-left corner, inside the delete handle
        assertNotEquals(0, render().getPixel(144, 150));
        // Once deselected, (144, 150) and (256, 150), just outside the left and right edges, must
        // be empty while the body still draws black.
        view.deselectSticker();
        Bitmap plain = render();
        assertEquals(0, plain.getPixel(144, 150));
        assertEquals(0, plain.getPixel(256, 150));
        assertEquals(Color.BLACK, plain.getPixel(200, 200));

        // After setColor the view reports itself dirty, and the next draw shows the new colour.
        view.setLocked(false);
        item.setColor(Color.RED);
        assertTrue(view.isDirty());
        assertEquals(Color.RED, render().getPixel(200, 200));
    }
}
