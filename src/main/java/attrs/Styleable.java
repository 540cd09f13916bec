package attrs;

import best.nameeditorinstyle.nameart.R;

/**
 * Attribute arrays of the custom text view and the colour swatch, in aapt's order.
 */
public class Styleable {
    /** Index 0: a font file name under the assets "fonts/" folder. */
    public static final int[] MY_CUSTOM_TEXT_VIEW = R.styleable.MyCustomTextView;
    /** Index 0: the swatch colour. */
    public static final int[] NAME_ART_DIALOG_SELECT_COLOR_VIEW = R.styleable.NameArtDialogSelectColorView;
}
