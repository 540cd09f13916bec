/*
 * Keeps stickers in a list whose order is the drawing order and, reversed, the touch priority, so
 * the most recently added sticker sits on top and is hit first. Two references drive it: selected
 * lasts between gestures and gets the border and handles, while touched lives only from a down on
 * a sticker to its up. Each gesture rebuilds the sticker's matrix from a copy taken when the
 * gesture began, so motion never accumulates rounding. keepInside then pulls the sticker back when
 * constrained is set.
 */
package best.nameeditorinstyle.nameart.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import stickers.StickerItem;

/**
 * Holds stickers drawn over the editor's background. A down on a sticker selects it; one finger
 * moves it, two fingers scale and rotate it about its centre. The selected sticker gets a border,
 * a delete handle on its top-left corner and a flip handle on its top-right one. A touch that
 * meets no sticker is not taken, so it reaches the view below (the other sticker view, the panel).
 */
public class StickerView extends View {
    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private StickerListener listener;
    private StickerItem selected;
    /**
     * locked refuses every touch; constrained keeps each sticker's bounding box inside the view.
     */
    private boolean locked;
    private boolean constrained;

    // the gesture under way
    private StickerItem touched;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY, downDistance, downAngle;
    private boolean moved, zoomed;
    /**
     * The last sticker released without moving or zooming, and the time of that release, for
     * double-tap detection.
     */
    private StickerItem lastTapped;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(2 * density);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setColor(Color.WHITE);
    }

    public interface StickerListener {
        void onStickerClicked(StickerItem item);

        void onStickerAdded(StickerItem item);

        void onStickerDeleted(StickerItem item);

        void onStickerDragFinished(StickerItem item);

        void onStickerZoomFinished(StickerItem item);

        void onStickerFlipped(StickerItem item);

        void onStickerDoubleTapped(StickerItem item);

        void onStickerTouchedDown(StickerItem item);

        void onStickerTouchedUp(StickerItem item);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker centred (shrunk to fit if it is larger than the view) and selects it. */
    public void addSticker(StickerItem item) {
        item.setView(this);
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            // Only shrinks, never enlarges: a 1500x500 sticker in a 1080x1920 view gets scale
            // min(1, 0.72, 3.84) = 0.72 and is moved to (0, 780), centred. Before layout the view
            // size is 0, so the scale stays 1.
            scale = Math.min(1f, Math.min((float) getWidth() / item.getWidth(), (float) getHeight() / item.getHeight()));
        }
        item.getMatrix().setScale(scale, scale);
        item.getMatrix().postTranslate((getWidth() - item.getWidth() * scale) / 2f, (getHeight() - item.getHeight() * scale) / 2f);
        keepInside(item);
        stickers.add(item);
        selected = item;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(item);
        }
    }

    public int getChildCount() {
        return stickers.size();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void deselectSticker() {
        selected = null;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    private void keepInside(StickerItem item) {
        if (!constrained) {
            return;
        }
        // Works on the axis-aligned box of the transformed sticker. A box 30 off the left edge
        // moves right by 30. Left and top are tested first, so they win when the box is larger
        // than the view.
        RectF box = new RectF(0, 0, item.getWidth(), item.getHeight());
        item.getMatrix().mapRect(box);
        float dx = box.left < 0 ? -box.left : box.right > getWidth() ? getWidth() - box.right : 0;
        float dy = box.top < 0 ? -box.top : box.bottom > getHeight() ? getHeight() - box.bottom : 0;
        item.getMatrix().postTranslate(dx, dy);
    }

    /**
     * corners holds x, y pairs: pair 0 is the delete handle and pair 1 the flip handle. The reach
     * is 1.5 times the drawn radius.
     */
    private boolean onHandle(float[] corners, int corner, float x, float y) {
        // a little larger than drawn, the handles are small for a finger
        return Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    private StickerItem findSticker(float x, float y) {
        // Searches from the end, where the sticker drawn last, and so on top, sits.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Uses pointers 0 and 1 only, so a third finger has no effect on the pinch.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // Handles are checked before the hit test because they sit on corners and can lie
                // outside every sticker; they act only for the sticker already selected.
                if (selected != null) {
                    float[] corners = selected.getCorners();
                    if (onHandle(corners, 0, x, y)) {
                        StickerItem item = selected;
                        stickers.remove(item);
                        selected = null;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerDeleted(item);
                        }
                        // The touch is consumed with touched left null, so the rest of this
                        // gesture moves nothing.
                        return true;
                    }
                    if (onHandle(corners, 1, x, y)) {
                        selected.flip();
                        if (listener != null) {
                            listener.onStickerFlipped(selected);
                        }
                        return true;
                    }
                }
                touched = findSticker(x, y);
                if (touched == null) {
                    // Returning false on the down refuses the whole gesture, so it passes to the
                    // view below and the selection stays as it was.
                    return false;
                }
                selected = touched;
                // Snapshot of the pose at the down; every move rebuilds the matrix from it plus
                // the total finger travel.
                downMatrix.set(touched.getMatrix());
                downX = x;
                downY = y;
                moved = false;
                zoomed = false;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                    listener.onStickerClicked(touched);
                    // The second down counts as a double tap when it lands on the sticker of the
                    // last clean tap within the system's double-tap timeout. The click callback
                    // still fires for it as well.
                    if (touched == lastTapped && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(touched);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touched != null && event.getPointerCount() == 2) {
                    // Taken again here, so a pinch that follows a drag starts from where the drag
                    // left the sticker. zoomed then stays set for the rest of the gesture.
                    downMatrix.set(touched.getMatrix());
                    downDistance = distance(event);
                    downAngle = angle(event);
                    zoomed = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return true;
                }
                Matrix matrix = touched.getMatrix();
                // downDistance is 0 when both fingers land on one spot, and the scale ratio would
                // then be infinite.
                if (zoomed && event.getPointerCount() >= 2 && downDistance > 0) {
                    float[] centre = {touched.getWidth() / 2f, touched.getHeight() / 2f};
                    downMatrix.mapPoints(centre);
                    // Fingers 200px apart at the second down and 300px apart now give scale 1.5. A
                    // line turned from 30 to 45 degrees rotates the sticker 15 degrees, both about
                    // its centre as it stood at that down.
                    float scale = distance(event) / downDistance;
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle(event) - downAngle, centre[0], centre[1]);
                } else if (!zoomed) {
                    matrix.set(downMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    // moved records whether the finger ever left its down point, even if it later
                    // came back.
                    moved = moved || x != downX || y != downY;
                } else {
                    // one finger left after a zoom: the sticker stays as the two fingers left it
                    return true;
                }
                keepInside(touched);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (touched != null) {
                    if (listener != null) {
                        // A gesture that zoomed reports only the zoom, even if it was dragged
                        // first.
                        if (zoomed) {
                            listener.onStickerZoomFinished(touched);
                        } else if (moved) {
                            listener.onStickerDragFinished(touched);
                        }
                        listener.onStickerTouchedUp(touched);
                    }
                    // Only a release without movement can be the first half of a double tap.
                    lastTapped = moved || zoomed ? null : touched;
                    lastTapTime = event.getEventTime();
                    touched = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : stickers) {
            item.draw(canvas);
        }
        if (selected == null) {
            return;
        }
        // Four x, y pairs in view coordinates, joined in array order for the border, so the
        // outline follows the sticker's rotation.
        float[] c = selected.getCorners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[4], c[5]);
        border.lineTo(c[6], c[7]);
        border.close();
        canvas.drawPath(border, borderPaint);

        float r = handleRadius;
        float a = r * 0.45f;
        // delete: a red disc with a cross
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(c[0], c[1], r, handlePaint);
        canvas.drawLine(c[0] - a, c[1] - a, c[0] + a, c[1] + a, iconPaint);
        canvas.drawLine(c[0] - a, c[1] + a, c[0] + a, c[1] - a, iconPaint);
        // flip: a blue disc with a two-headed arrow
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(c[2], c[3], r, handlePaint);
        Path arrow = new Path();
        arrow.moveTo(c[2] - a, c[3]);
        arrow.lineTo(c[2] + a, c[3]);
        arrow.moveTo(c[2] - a / 2, c[3] - a / 2);
        arrow.lineTo(c[2] - a, c[3]);
        arrow.lineTo(c[2] - a / 2, c[3] + a / 2);
        arrow.moveTo(c[2] + a / 2, c[3] - a / 2);
        arrow.lineTo(c[2] + a, c[3]);
        arrow.lineTo(c[2] + a / 2, c[3] + a / 2);
        canvas.drawPath(arrow, iconPaint);
    }
}
