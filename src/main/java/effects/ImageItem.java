/*
 * Holds the drawable resource id of one effect thumbnail, fixed at construction.
 */
package effects;

/**
 * One entry of the effect grid: the thumbnail shown for that effect.
 */
public class ImageItem {
    private final int drawableId;

    public ImageItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
