/*
 * Text view that can load its typeface from an asset font named by the fontType XML attribute or
 * by setFontType. It applies view alpha by rewriting its own text colours. It also keeps a
 * selected flag and an integer value, each with a getter and a setter.
 */
package best.nameeditorinstyle.nameart.nameart.CustomText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import best.nameeditorinstyle.nameart.R;

public class MyCustomTextView extends TextView {
    /**
     * Defaults to 255 and is only read and written through getalllval and setalllval.
     */
    private int customAlpha = 255;
    private String fontType;
    private boolean selected;
    public MyCustomTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }
    /**
     * Only fontType is read. Its string is a file name under "fonts/", and the typeface is
     * replaced only when that string is present.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomTextView);
        // getIndexCount covers only attributes actually set in XML, so when fontType is absent the
        // default typeface stays in place.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            if (a.getIndex(i) == R.styleable.MyCustomTextView_fontType) {
                this.fontType = a.getString(R.styleable.MyCustomTextView_fontType);
                if (this.fontType != null) {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + this.fontType));
                }
            }
        }
        // Recycling hands the TypedArray back for reuse, so it must not be read after this line.
        a.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.selected) {
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Returning true tells the framework that this view applies alpha itself. withAlpha replaces
     * the alpha of every state colour rather than scaling it, so two calls with 128 leave the text
     * at 128, not 64.
     */
    @Override
    public boolean onSetAlpha(int alpha) {
        setTextColor(getTextColors().withAlpha(alpha));
        setHintTextColor(getHintTextColors().withAlpha(alpha));
        setLinkTextColor(getLinkTextColors().withAlpha(alpha));
        return true;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
        // A null or empty name restores the default typeface. Any other name is looked up as
        // "fonts/" plus the name, so "a.ttf" loads "fonts/a.ttf".
        if (TextUtils.isEmpty(fontType)) {
            setTypeface(null);
        } else {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontType));
        }
    }

    /**
     * Only records the flag and requests a redraw; the base class's selected state is not changed,
     * and isSelected below reads this flag instead.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }


    public String getfonttype() {
        return this.fontType;
    }

    public int getalllval() {
        return this.customAlpha;
    }

    public void setalllval(int val) {
        this.customAlpha = val;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }
}
