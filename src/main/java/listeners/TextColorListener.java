/*
 * A one-method callback that passes each picked text colour as an hsv float array.
 */
package listeners;

/**
 * Receives the HSV colour picked on the text colour slider.
 */
public interface TextColorListener {
    void onTextColorChanged(float[] hsv);
}
