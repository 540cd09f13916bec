/*
 * A SeekBar whose position picks a colour. Progress 0..1791 is split into seven 256-step bands
 * that ramp through black, blue, green, cyan, red, magenta, yellow and white, and the track is
 * painted with a matching gradient. The bar is its own change listener and forwards each computed
 * colour to the single OnColorChangeListener set through setOnSeekBarColorChangedListener.
 */
package best.nameeditorinstyle.nameart.nameart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

public class SeekBarColorPicker extends SeekBar implements SeekBar.OnSeekBarChangeListener{
    
    private OnColorChangeListener colorListener;
    /**
     * Last colour computed from a touch, and 0 until the first one.
     */
    private int currentColor;
    int baseProgress;

    
    
    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Each band sets or ramps the channels with progress % 256. For example, 300 falls in the
     * second band: g = 44 and b = 211.
     */
    private int progressToColor(int progress) {
        int r, g, b;
        Log.d("progress", "progress: " + progress);
        if (progress < 256) {
            r = 0;
            g = 0;
            b = progress;
        } else if (progress < 512) {
            r = 0;
            g = progress % 256;
            b = 255 - (progress % 256);
        } else if (progress < 768) {
            r = 0;
            g = 255;
            b = progress % 256;
        } else if (progress < 1024) {
            // For example, 800 gives 32, so r = 32 and g = b = 223, partway from cyan to red.
            r = progress % 256;
            g = 255 - (progress % 256);
            b = 255 - (progress % 256);
        } else if (progress < 1280) {
            r = 255;
            g = 0;
            b = progress % 256;
        } else if (progress < 1536) {
            r = 255;
            g = progress % 256;
            b = 255 - (progress % 256);
        } else if (progress >= 1792) {
            r = 0;
            g = 0;
            b = 0;
        } else {
            r = 255;
            g = 255;
            b = progress % 256;
        }

        return Color.argb(255, r, g, b);
    }

    private void applyGradient(int width, int height) {

        // The integer division happens before the float conversion, so height 45 gives radius 22,
        // which rounds the track ends into a pill.
        float radius = height / 2;
        
        ShapeDrawable shape_d = new ShapeDrawable(new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null, null));

        int[] gradient_colors = new int[] {
                Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE
        };
        // Null positions spread the eight colours evenly, one stop every seventh of the width, so
        // each stop sits where a band of progressToColor starts or ends.
        Shader shader_gradient = new LinearGradient(0, 0, width, 0, gradient_colors, null, Shader.TileMode.CLAMP);
        shape_d.getPaint().setShader(shader_gradient);
        
        this.setProgressDrawable(shape_d);

    }

    private void initialize() {
        // 1791 is 7 × 256 − 1, the last value of the final band. The bar listens to itself, so an
        // outside call to setOnSeekBarChangeListener would replace this and stop the colour
        // callbacks. Callers use setOnSeekBarColorChangedListener instead.
        setMax(1791);
        setOnSeekBarChangeListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Programmatic setProgress calls arrive with fromUser false and are not reported.
        if (fromUser) {
            currentColor = progressToColor(progress);

            if (colorListener != null)
                colorListener.onColorChanged(currentColor, progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient spans the new width, so it is rebuilt on every size change.
        applyGradient(w, h);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        currentColor = progressToColor(seekBar.getProgress());

        if (colorListener != null)
            colorListener.onTrackingStart(currentColor, baseProgress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentColor = progressToColor(seekBar.getProgress());

        if (colorListener != null)
            colorListener.onTrackingStop(currentColor, baseProgress);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setOnSeekBarColorChangedListener(OnColorChangeListener colorListener) {
        this.colorListener = colorListener;
    }

    public interface OnColorChangeListener {
        void onTrackingStart(int color, int progress);
        void onTrackingStop(int color, int progress);
        void onColorChanged(int color, int progress);
    }
}
