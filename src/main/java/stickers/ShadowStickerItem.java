/*
 * Draws a shadow bitmap centred under an image bitmap, inside the box that StickerItem positions.
 * The box takes the image's size only, so any overhang of the shadow lies outside the hit test and
 * the handles. Each setter changes a paint or a flag and redraws the attached view.
 */
package stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** An art sticker: the image, with its (larger, blurred) shadow centred under it when enabled. */
public class ShadowStickerItem extends StickerItem {
    private final Bitmap image;
    private final Bitmap shadow;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean shadowEnabled;

    public ShadowStickerItem(Bitmap image, Bitmap shadow) {
        this.image = image;
        this.shadow = shadow;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (shadowEnabled) {
            // Centring offset: a 200 px image over a 240 px shadow draws the shadow at -20, so it
            // reaches 20 px past each side.
            canvas.drawBitmap(shadow, (image.getWidth() - shadow.getWidth()) / 2f, (image.getHeight() - shadow.getHeight()) / 2f, shadowPaint);
        }
        canvas.drawBitmap(image, 0, 0, imagePaint);
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        invalidate();
    }

    public void setColor(int color) {
        // SRC_IN replaces the image's colours with color while keeping its alpha, so transparent
        // parts stay clear; the shadow paint keeps its own colours.
        imagePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
        invalidate();
    }
}
