/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn scaled to fit,
 * and frame, the crop region. Gestures move or resize frame while keeping it inside imageRect and
 * at the set aspect. setImage and size changes call fit, which resets both rectangles, and
 * getCroppedBitmap maps frame back through the fit scale into bitmap pixels. A touch picks its
 * mode once on down, and each move then acts on the step from the previous event.
 */
package best.nameeditorinstyle.nameart.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted into the view with a crop frame of a fixed aspect over it. Dragging
 * inside the frame moves it; dragging a corner resizes it about the opposite corner. The frame
 * never leaves the image.
 */
public class CropFrameView extends View {
    private Bitmap bitmap;
    /**
     * Width over height; the integer pair is kept so the crop can recompute its height in whole
     * pixels.
     */
    private float aspect = 1f;
    private int aspectX = 1;
    private int aspectY = 1;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Touch reach of a corner, 24dp in pixels; the corner circles are drawn at a quarter of it.
     */
    private final float handle;
    // -1: no drag, 0: move, 1..4: corner (left-top, right-top, right-bottom, left-bottom)
    private int mode = -1;
    private float lastX;
    private float lastY;

    public CropFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        shadePaint.setColor(0x99000000);
    }

    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        aspect = aspectX / (float) aspectY;
        fit(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    /** Fits the image into the view and starts with the largest centred frame it holds. */
    private void fit(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        // Worked case: a 1080x1920 view and a 2000x1000 bitmap give scale 0.54 and imageRect (0,
        // 690, 1080, 1230). With aspect 1, the frame is 540x540 at (270, 690, 810, 1230).
        float fw = Math.min(iw, ih * aspect);
        float fh = fw / aspect;
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2, imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    /** The framed region in image pixels, one side taken from the other so the aspect holds. */
    public Bitmap getCroppedBitmap() {
        // Continuing the fit example: scale is 2000 / 1080, so frame left 270 becomes x 500 and
        // width 540 becomes 1000. h is then 1000, which fits the bitmap's 1000 rows.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width() * scale));
        int h = Math.round(w * aspectY / (float) aspectX);
        // Rounding may reach one pixel past the bottom: then the width follows the height.
        if (h > bitmap.getHeight() - y) {
            h = bitmap.getHeight() - y;
            w = Math.min(bitmap.getWidth() - x, Math.round(h * aspectX / (float) aspectY));
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Four bands shade the image outside the frame: full width above and below it, and
        // frame-height strips at its sides, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        float r = handle / 4;
        canvas.drawCircle(frame.left, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the interior, so a touch within a corner's reach
                // resizes even when it is inside the frame. A down that hits neither leaves mode
                // at -1, and later moves only redraw.
                mode = corner(x, y);
                if (mode == -1 && frame.contains(x, y)) {
                    mode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0) {
                    // The step is clamped so the frame stops flush with the image edge: with
                    // frame.left at 270 over imageRect.left at 0, dx can go no lower than -270.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (mode > 0) {
                    resize(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = -1;
                break;
        }
        // Saved on every event, the down included, so the first move's step is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private int corner(float x, float y) {
        boolean left = Math.abs(x - frame.left) < handle;
        boolean right = Math.abs(x - frame.right) < handle;
        boolean top = Math.abs(y - frame.top) < handle;
        boolean bottom = Math.abs(y - frame.bottom) < handle;
        if (left && top) return 1;
        if (right && top) return 2;
        if (right && bottom) return 3;
        if (left && bottom) return 4;
        return -1;
    }

    /** Keeps the corner opposite the dragged one in place; the size follows the farther axis. */
    private void resize(float x, float y) {
        boolean towardRight = mode == 2 || mode == 3;
        boolean towardBottom = mode == 3 || mode == 4;
        float ax = towardRight ? frame.left : frame.right;
        float ay = towardBottom ? frame.top : frame.bottom;
        // maxW is the widest frame that fits between the anchor and the image edges on both axes;
        // the vertical room is converted to a width through aspect.
        float maxW = Math.min(towardRight ? imageRect.right - ax : ax - imageRect.left,
                (towardBottom ? imageRect.bottom - ay : ay - imageRect.top) * aspect);
        // Example with aspect 1, anchor (270, 690) and the bottom-right corner dragged to (700,
        // 1000): the x reach of 430 beats the y reach of 310, and maxW is min(810, 540) = 540, so
        // the frame becomes 430x430.
        float fw = Math.max(Math.abs(x - ax), Math.abs(y - ay) * aspect);
        // The lower bound is twice the handle reach, unless the image leaves less room than that.
        fw = Math.min(maxW, Math.max(Math.min(handle * 2, maxW), fw));
        float fh = fw / aspect;
        frame.set(towardRight ? ax : ax - fw, towardBottom ? ay : ay - fh, towardRight ? ax + fw : ax, towardBottom ? ay + fh : ay);
    }
}
