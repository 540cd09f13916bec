/*
 * Runs two Robolectric tests with native graphics, so text measurement and canvas drawing are
 * real. The first reads TextSticker's size after each refresh and checks that it grows with longer
 * or multi-line text and changes with the typeface. The second draws a ShadowStickerItem into a
 * bitmap and samples pixels to check the tint and the optional shadow.
 */
package stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    @Test
    public void boundsFollowTextAndTypefaceAfterRefresh() {
        Context context = RuntimeEnvironment.getApplication();
        TextSticker sticker = new TextSticker(context);
        sticker.setText("Name");
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Each setter is followed by refresh before the size is read; the test relies on refresh
        // to recompute the bounds.
        sticker.refresh();
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        assertTrue(width > 0 && height > 0);

        sticker.setText("Name Name");
        sticker.refresh();
        assertTrue(sticker.getWidth() > width);

        // The newline adds a second line, so the height must grow even though the longest line is
        // now shorter than "Name Name".
        sticker.setText("Name\nArt");
        sticker.refresh();
        assertTrue(sticker.getHeight() > height);

        int before = sticker.getWidth();
        sticker.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font10.ttf"));
        sticker.refresh();
        assertNotEquals(before, sticker.getWidth());
    }

    @Test
    public void shadowStickerDrawsItsShadowOnlyWhenEnabledAndRetints() {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        Bitmap shadow = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadow.eraseColor(Color.GRAY);
        ShadowStickerItem item = new ShadowStickerItem(image, shadow);
        // Translating by 10 places the 20x20 image over 10..30, so (20,20) hits the image and
        // (2,2) lies outside it.
        item.getMatrix().setTranslate(10, 10);
        item.setColor(Color.GREEN);

        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(out));
        assertEquals(Color.GREEN, out.getPixel(20, 20));
        // The shadow has not been enabled yet, so the point outside the image stays fully
        // transparent.
        assertEquals(0, out.getPixel(2, 2));

        item.setShadowEnabled(true);
        item.setColor(Color.BLUE);
        out.eraseColor(0);
        item.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(20, 20));
        // With the shadow on, (2,2) reads the untinted gray shadow while the image takes the new
        // blue tint.
        assertEquals(Color.GRAY, out.getPixel(2, 2));
    }
}
