package best.nameeditorinstyle.nameart.nameart.colorselection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the saturation/value square for one hue. It multiplies a vertical white-to-black gradient
 * by a horizontal white-to-hue gradient, so the top left is white, the top right is the pure hue
 * and the bottom edge is black. Only the hue changes, through setHue, which also triggers a
 * redraw.
 */
public class AmbilWarnaSquare extends View {

    /**
     * Saturation and value stay at 1, so HSVToColor yields the fully bright, fully saturated hue
     * for the right end of the gradient.
     */
    final float hsv[] = {1.0f, 1.0f, 1.0f};
    Paint         paint;
    Shader          valueShader;

    public AmbilWarnaSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();

            // Built once from the height measured at the first draw; the saturation shader is
            // rebuilt on every draw because the hue can change between draws.
            valueShader = new LinearGradient(0, 0, 0, getMeasuredHeight(), 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        }

        int rgb = Color.HSVToColor(hsv);

        Shader satShader = new LinearGradient(0, 0, getMeasuredWidth(), 0, 0xffffffff, rgb, Shader.TileMode.CLAMP);
        Shader compose = new ComposeShader(valueShader, satShader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(compose);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }
}
