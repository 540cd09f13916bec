/*
 * A single static bitmap slot, shared by any code that reads or writes it.
 */
package effects;

import android.graphics.Bitmap;

/**
 * Hands the frame captured by the filter view over to the editor.
 */
public class PlaceholderImages {
    public static Bitmap bitmap;
}
