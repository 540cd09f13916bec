package styles;

import best.nameeditorinstyle.nameart.R;

/**
 * Attribute array of the vertical colour pickers, in aapt's order.
 */
public class Styleables {
    /** Index 1: the selector stroke width. */
    public static final int[] COLOR_PICKER = R.styleable.ColorPicker;
}
