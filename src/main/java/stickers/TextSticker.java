package stickers;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;

// SKELETON: to be written (issue 7)
public class TextSticker extends StickerItem {
    public TextSticker(Context context) {
    }

    public void setText(String text) {
    }

    public void setTextColor(int color) {
    }

    public void setTextAlign(Layout.Alignment alignment) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setShader(Shader shader) {
    }

    public void setGradient(LinearGradient gradient) {
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
    }

    public void setTextAlpha(int alpha) {
    }

    public void setIndex(int index) {
    }

    public void refresh() {
    }
}
