package stickers;

import android.graphics.Bitmap;

// SKELETON: to be written (issue 7)
public class ShadowStickerItem extends StickerItem {
    public ShadowStickerItem(Bitmap image, Bitmap shadow) {
    }

    public boolean isShadowEnabled() {
        return false;
    }

    public void setShadowEnabled(boolean enabled) {
    }

    public void setColor(int color) {
    }

    public void setAlpha(int alpha) {
    }
}
