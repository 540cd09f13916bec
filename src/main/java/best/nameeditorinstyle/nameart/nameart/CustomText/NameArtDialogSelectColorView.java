/*
 * Square colour swatch, drawn as a filled circle with a tick image over it while selected. When
 * its colour is the value -2, it draws a colour-picker image instead. The colour comes from the
 * swatchColor attribute or from setColor, and the picker and tick images are loaded on first use
 * and cached in fields. onMeasure forces the view square, which the drawing code relies on.
 */
package best.nameeditorinstyle.nameart.nameart.CustomText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

import best.nameeditorinstyle.nameart.R;

public class NameArtDialogSelectColorView extends View {
    float measuredHeight;
    float lastMeasuredHeight;
    private int color;
    private boolean selected;
    private Bitmap pickerBitmap;
    private BitmapDrawable tickDrawable;
    private int width;
    Paint paint = new Paint();

    public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attributeSet) {
        // Screen width in pixels; renderDrawable uses a fifth of it as the bitmap side.
        this.width = getResources().getDisplayMetrics().widthPixels;
        paint.setAntiAlias(true);
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.NameArtDialogSelectColorView);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NameArtDialogSelectColorView_swatchColor) {
                    // When the attribute is set but cannot be read as a color, opaque white is
                    // used.
                    this.color = a.getColor(R.styleable.NameArtDialogSelectColorView_swatchColor, Color.WHITE);
                }
                Log.d("DEBUG", "init " + attr);
            }
            a.recycle();
        }
        // Zero covers both an absent attribute and an explicitly transparent swatchColor, so a
        // transparent colour from XML shows as black.
        if (this.color == 0) {
            this.color = Color.BLACK;
        }
    }

    /**
     * Renders a drawable resource into a new square ARGB bitmap whose side is one fifth of the
     * screen width, for example 216 px on a 1080 px screen. Before Lollipop the drawable is first
     * wrapped and mutated through DrawableCompat.
     */
    public Bitmap renderDrawable(int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), resId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(this.width / 5, this.width / 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, this.width / 5, this.width / 5);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // -2 selects picker mode, in which the cached bitmap is scaled into the middle 66% of the
        // view, for example from 51 to 249 px on a 300 px view.
        if (this.color == -2) {
            if (this.pickerBitmap == null) {
                this.pickerBitmap = renderDrawable(R.drawable.a_colorpicker);
            }
            Bitmap bitmap = this.pickerBitmap;
            canvas.drawBitmap(bitmap, null, new Rect((int) (getWidth() * 0.17f), (int) (getHeight() * 0.17f), (int) (getWidth() * 0.83f), (int) (getHeight() * 0.83f)), null);
        } else {
            this.paint.setColor(this.color);
            // The circle is centred with a radius of a third of the width, for example 100 on a
            // 300 px view, which leaves a 50 px margin on each side.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3, this.paint);
            if (this.selected) {
                if (this.tickDrawable == null) {
                    this.tickDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.round_tick);
                }
                // The tick spans 25% to 75% using the width for both axes, which fits only because
                // onMeasure keeps the height equal to the width.
                this.tickDrawable.setBounds((int) (getWidth() * 0.25f), (int) (getWidth() * 0.25f), (int) (getWidth() * 0.75f), (int) (getWidth() * 0.75f));
                this.tickDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read, so the height always equals the offered width whatever the
        // height spec says, and both height fields record that same value.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
        this.lastMeasuredHeight = getMeasuredHeight();
        this.measuredHeight = this.lastMeasuredHeight;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public int getColor() {
        return this.color;
    }
    /**
     * Does not invalidate, so a caller must trigger a redraw before a new colour appears.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }
}
