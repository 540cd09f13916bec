package best.nameeditorinstyle.nameart.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import stickers.StickerItem;

// SKELETON: to be written (issue 7)
public class StickerView extends View {
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface StickerListener {
        void onStickerClicked(StickerItem item);

        void onStickerAdded(StickerItem item);

        void onStickerDeleted(StickerItem item);

        void onStickerDragFinished(StickerItem item);

        void onStickerZoomFinished(StickerItem item);

        void onStickerFlipped(StickerItem item);

        void onStickerDoubleTapped(StickerItem item);

        void onStickerTouchedDown(StickerItem item);

        void onStickerTouchedUp(StickerItem item);
    }

    public void setStickerListener(StickerListener listener) {
    }

    public void addSticker(StickerItem item) {
    }

    public int getChildCount() {
        return 0;
    }

    public void setLocked(boolean locked) {
    }

    public void deselectSticker() {
    }

    public void setConstrained(boolean constrained) {
    }
}
