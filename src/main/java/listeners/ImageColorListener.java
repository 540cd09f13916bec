/*
 * A one-method callback that passes each picked art colour as an hsv float array.
 */
package listeners;

/**
 * Receives the HSV colour picked on the art colour slider.
 */
public interface ImageColorListener {
    void onImageColorChanged(float[] hsv);
}
