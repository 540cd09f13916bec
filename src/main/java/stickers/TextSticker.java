/*
 * Keeps one TextPaint and a StaticLayout built from it; the layout's size is the sticker's box.
 * The colour, shader, shadow and alpha setters change the paint and redraw at once. setText,
 * setTextAlign and setTypeface only store the value and wait for refresh() to rebuild the layout,
 * after which refresh shifts the matrix so the box centre stays where it was.
 */
package stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text as a sticker. Its box is the text laid out with the current paint; refresh() lays it out
 * again after changes that alter its size (text, typeface, shadow). The layout keeps the paint, so
 * colour, shader and alpha show without it.
 */
public class TextSticker extends StickerItem {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Kept apart from the paint so that setTextColor can restore it; 255 is fully opaque.
     */
    private int alpha = 255;
    private int index;
    private StaticLayout layout;

    public TextSticker(Context context) {
        // 48 sp turned into pixels for this display, so the text size follows the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, context.getResources().getDisplayMetrics()));
        layout = buildLayout();
    }

    private StaticLayout buildLayout() {
        // The layout is as wide as the widest line rounded up, so no line wraps; at least 1, so
        // empty text still builds a layout.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // Alignment only shows when there are several lines of different widths, since the box is
        // exactly as wide as the widest line.
        return new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, true);
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        layout.draw(canvas);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // the colour would reset the opacity chosen on the opacity bar
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
        invalidate();
    }

    public void setGradient(LinearGradient gradient) {
        setShader(gradient);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void refresh() {
        // keep the sticker's centre where it is while its box changes size
        float[] before = {getWidth() / 2f, getHeight() / 2f};
        getMatrix().mapPoints(before);
        layout = buildLayout();
        float[] after = {getWidth() / 2f, getHeight() / 2f};
        getMatrix().mapPoints(after);
        // For example, a 100x50 box scaled by 2 and moved by (10,10) has its centre at (110,60);
        // grown to 200x50, its centre maps to (210,60), so the matrix moves back by (-100,0).
        getMatrix().postTranslate(before[0] - after[0], before[1] - after[1]);
        invalidate();
    }
}
