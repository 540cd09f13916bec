/*
 * Checks that MyCustomTextView takes its typeface from the fontType attribute, loading the named
 * file from the fonts/ asset folder, and that an empty font name puts the platform default back.
 * Faces are compared by the width of one sample string, so no Typeface instance has to be shared
 * between the view and the test.
 */
package best.nameeditorinstyle.nameart.nameart.CustomText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCustomTextViewTest {
    /** Width of a sample text in the face, so faces are told apart by their metrics. */
    private static float width(Typeface face) {
        Paint paint = new Paint();
        // A fixed size of 40 keeps widths comparable between calls, and the 0.01 tolerance in the
        // asserts absorbs float rounding.
        paint.setTextSize(40);
        paint.setTypeface(face);
        return paint.measureText("Sign Here 123");
    }

    @Test
    public void fontTypeAttributeLoadsTheAssetFontAndEmptyRestoresTheDefault() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyCustomTextView view = new MyCustomTextView(ctx,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "font1.ttf").build());
        float font1 = width(Typeface.createFromAsset(ctx.getAssets(), "fonts/font1.ttf"));
        float plain = width(new TextView(ctx).getTypeface());
        // Guards the test: if the asset font measured the same as the default, the two equalities
        // below would prove nothing.
        assertNotEquals(plain, font1, 0.01f);
        assertEquals(font1, width(view.getTypeface()), 0.01f);

        view.setFontType("");
        assertEquals(plain, width(view.getTypeface()), 0.01f);
    }
}
