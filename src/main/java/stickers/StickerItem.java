/*
 * Subclasses supply the box size and drawContent. draw maps the canvas through the shared matrix,
 * applies the flip about the box centre, and then lets the subclass draw in box coordinates.
 * getCorners and contains convert between box and view coordinates with the same matrix, and
 * setters call invalidate to redraw the view given to setView.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * What both kinds of sticker share: the matrix that places, scales and rotates the sticker's box
 * (0,0)-(width,height) in its view, a horizontal flip, drawing and the hit test.
 */
public abstract class StickerItem {
    private final Matrix matrix = new Matrix();
    private boolean flipped;
    private View view;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    /**
     * Returns the field itself, so callers move, scale and rotate the sticker by changing this
     * matrix directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setView(View view) {
        this.view = view;
    }

    // the editor changes a sticker through its own setters, so the sticker redraws its view itself
    protected void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    // kept out of the matrix so that the box corners, and the handles on them, stay where they are
    public void flip() {
        flipped = !flipped;
        invalidate();
    }

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix and flip from reaching the next sticker
        // drawn on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** The box corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with a zero scale, hits nothing.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // The touch point is mapped back into box coordinates, where the test is a plain rectangle
        // check with the edges included.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
