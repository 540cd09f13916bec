/*
 * A vertical color slider drawn as a capsule and filled with a top-to-bottom gradient of the
 * colors from the default_main_colors array. onSizeChanged sets the geometry and shader and parks
 * the selector at the top. Each touch clamps the selector into the straight section, reads the
 * color under it from the drawing cache and passes it to the listener. Touches rely on
 * onSizeChanged having run first, because bounds is set only there.
 */
package best.nameeditorinstyle.nameart.fontmania.colorpickers;

import android.content.Context;
import android.content.res.TypedArray;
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

import best.nameeditorinstyle.nameart.R;

public class VerticalSlideArtColorPicker extends View {

    private int width, height;
    //parameters to draw shape
    private float radius;
    private int centerX;
    private RectF bounds;
    private Path path;
    //stroke width for the selector circle
    private float strokeWidth;

    //paint of the fill area and selector
    private Paint fillPaint, strokePaint;
    //main colors
    private int[] colors;
    //selected position
    private float selectorY;

    /**
     * Makes the first onDraw draw only the fill and request another frame, so the selector ring
     * appears from the second frame on.
     */
    private boolean firstDraw = true;

    private ColorChangeListener colorListener;

    public VerticalSlideArtColorPicker(Context context,AttributeSet attrs) {
        super(context, attrs);
        // The selector stroke width is 10 px if unset.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,R.styleable.ColorPicker,0,0);
        try {
            //styled parameters
            strokeWidth = ta.getDimension(R.styleable.ColorPicker_selectorStrokeWidth,10);
            //Color
            colors = ta.getResources().getIntArray(R.array.default_main_colors);
        }
        finally {
            ta.recycle();
        }
        // Must run after strokeWidth is read, because the selector paint takes its width from it.
        initViews();
    }

    private void initViews() {
        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        path = new Path();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        //enable cache to fast-get the pixel color
        setDrawingCacheEnabled(true);
    }

    public void resetSelector(){
        //reset selector to the top
        selectorY = radius;
        // Reports white rather than the gradient's top color, on every reset including each
        // resize.
        if(colorListener != null){
            colorListener.onColorChanged(Color.WHITE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw the rainbow circle + bar
        path.reset();
        // The two end circles plus the rectangle between them form the capsule. The gradient
        // covers only the rectangle and clamps, so each cap is filled with an end color.
        path.addCircle(centerX,radius,radius,Path.Direction.CW);
        path.addRect(bounds,Path.Direction.CW);
        path.addCircle(centerX,(height) - radius,radius,Path.Direction.CW);
        canvas.drawPath(path,fillPaint);
        if(firstDraw){
            firstDraw = false;
            invalidate();
        }else {
            //draw the selector, returning color from this
            canvas.drawCircle(bounds.right/2, selectorY,  radius - (radius/5)  , strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //get default parameters
        width = w;
        height = h;
        centerX = width/2;
        // This is integer division: a width of 41 gives radius 20 and centerX 20, so the shape
        // spans x 0 to 40.
        radius = width/2;
        //set drawer's parameters
        bounds = new RectF(centerX - radius, radius, centerX + radius, height - radius);
        //add shader to fill paint
        Shader colorsShader = new LinearGradient(0,bounds.top,0,bounds.bottom,colors,null,
                                                 Shader.TileMode.CLAMP);

        fillPaint.setShader(colorsShader);
        resetSelector();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //get and reset the selector location
        float min = Math.min(event.getY(),bounds.bottom);
        // Clamps into the straight section. With width 40 and height 300, bounds runs from 20 to
        // 280, so a touch at y 5 selects 20 and one at y 350 selects 280.
        selectorY = Math.max(bounds.top, min);
        //get the color from drawing cache
        Bitmap bmp = getDrawingCache();
        // The cache holds the last rendered frame, so the color is whatever was drawn in the
        // center column at the selector's height.
        int color = bmp.getPixel(width/2,(int)selectorY);

        if(colorListener != null){
            colorListener.onColorChanged(color);
        }
        invalidate();
        // Down, move and up all move the selector and report a color. Returning true keeps the
        // rest of the gesture's events coming to this view.
        return true;
    }

    public void setOnColorChangeListener(ColorChangeListener listener){
        colorListener = listener;
    }

    public interface ColorChangeListener{
        void onColorChanged(int color);
    }
}
