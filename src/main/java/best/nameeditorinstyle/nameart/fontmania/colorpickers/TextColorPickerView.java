package best.nameeditorinstyle.nameart.fontmania.colorpickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.TextColorListener;

/**
 * Vertical brightness slider: a pill filled from the current hue at full value down to black.
 * Dragging samples the drawn pixel and reports its HSV.
 */
public class TextColorPickerView extends View {
    private Paint gradientPaint;
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint selectorPaint;

    // the length of the track - height since its vertical
    int trackLength;

    // diameter
    int diameter;

    private int measuredHeight;
    private int trackHeight;

    // the important locations
    private float lineY;
    private float selectorY;

    private float[] hsv;
    public Bitmap cachedBitmap;

    private TextColorListener colorListener = null;

    public TextColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps hue and saturation but forces value to 1, so the top is always the brightest shade.
     * For example, HSV (200, 0.5, 0.3) gives a gradient from (200, 0.5, 1) to black. This also
     * replaces the stored hsv.
     */
    public void updateGradient(float[] hsvColor) {

        // build the gradient starting with the current color.
        float[] secondColor = new float[3];
        secondColor[0] = hsvColor[0];
        secondColor[1] = hsvColor[1];
        secondColor[2] = 1;
        hsv = new float[3];
        hsv[0] = hsvColor[0];
        hsv[1] = hsvColor[1];
        hsv[2] = 1;
        // The gradient spans 0..trackHeight, so trackHeight must be set before this runs.
        LinearGradient gradient = new LinearGradient(0, 0, 0, trackHeight, Color.HSVToColor(secondColor), Color.BLACK,
                Shader.TileMode.CLAMP);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(12);

        // set shader on the paint
        gradientPaint.setShader(gradient);
        // the sampled copy of the old gradient is stale
        cachedBitmap = null;
    }

    // setup paint objects that we will use later.
    public void initPaints(int color) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(Color.BLACK);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(1);
        highlightPaint.setColor(Color.WHITE);

        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setColor(Color.WHITE);
        selectorPaint.setAntiAlias(true);
        selectorPaint.setStrokeWidth(5);

        // Float division keeps half pixels: a diameter of 45 starts the selector at 22.5.
        selectorY = diameter / 2f;
        // Measuring and drawing heights both come from trackLength, so changing the length needs
        // setup again.
        measuredHeight = trackHeight = trackLength;

        hsv = new float[3];
        Color.colorToHSV(color, hsv);
        updateGradient(hsv);
    }

    // takes the width and track length as arguments.
    public void setup(TextColorListener colorListener, int colorStart, int diameter, int trackLength) {
        this.diameter = diameter;
        this.trackLength = trackLength;
        this.colorListener = colorListener;

        initPaints(colorStart);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // create the path that defines the bounds of the gradient.
        Path path = new Path();

        // top semicircle
        path.addCircle(diameter / 2f, diameter / 2f, diameter / 2f, Path.Direction.CW);

        // rectangle
        path.addRect(new RectF(0, diameter / 2f, diameter, trackHeight - diameter / 2), Path.Direction.CW);

        // bottom semicircle
        path.addCircle(diameter / 2f, trackHeight - (diameter / 2f), diameter / 2, Path.Direction.CW);

        // fill the bounded area with the gradient.
        canvas.drawPath(path, gradientPaint);

        // draw the highlight.
        canvas.drawRect(new RectF(0, lineY, diameter, lineY), highlightPaint);

        // shadow
        canvas.drawRect(new RectF(0, lineY, diameter, lineY), borderPaint);

        // draw tracker path

        final RectF rectF = new RectF(0, diameter / 2f, diameter, trackHeight - (diameter / 2f));
        float trackerPathDiameter = rectF.right / 2f;
        canvas.drawCircle(trackerPathDiameter, selectorY, (diameter / 2f) - (diameter / 2f) / 5f, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float touchX = event.getX();
        final float touchY = event.getY();
        // Reads the gradient alone, as drawn under the selector: the rendered view also holds the
        // last frame's line and selector ring, which would read as white or black. It is drawn
        // again only after the gradient or the view's size changed, not on every touch.
        if (cachedBitmap == null || cachedBitmap.getWidth() != getWidth() || cachedBitmap.getHeight() != getHeight()) {
            cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(cachedBitmap).drawPaint(gradientPaint);
        }

        RectF bounds = new RectF(0, diameter / 2f, diameter, trackHeight - (diameter / 2f));
        float min = Math.min(event.getY(), bounds.bottom);
        // Clamps the selector to diameter/2 .. trackHeight - diameter/2. For example, diameter 40
        // and trackHeight 300 keep it within 20..280.
        selectorY = Math.max(new RectF(0, diameter / 2f, diameter, trackHeight - (diameter / 2f)).top, min);

        // Only moves redraw and notify. Down and up still move selectorY but show nothing until
        // the next draw.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lineY = touchY;

            if (selectorY > 0 && selectorY < trackLength && touchX > 0 && touchX < cachedBitmap.getWidth()) {
                // Samples the column at a quarter of the width, at the clamped y.
                int pixel = cachedBitmap.getPixel(cachedBitmap.getWidth() / 2 / 2, (int) selectorY);

                // Writes into the stored hsv array, which the listener receives directly.
                Color.colorToHSV(pixel, hsv);
                colorListener.onTextColorChanged(hsv);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the size is always diameter by trackLength.
        setMeasuredDimension(diameter, measuredHeight);
    }
}
