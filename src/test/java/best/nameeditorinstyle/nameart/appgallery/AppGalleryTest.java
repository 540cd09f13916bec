/*
 * Tests the saved-images gallery against real PNG files written into the shared Pictures folder.
 * Before each test, the public directories are moved under external storage and the FileProvider's
 * cached paths are cleared, so content uris for these files resolve. savePng writes single-colour
 * images, and await runs the main looper while the background load finishes. shown reads a tile's
 * first pixel to tell which image it is displaying. One test covers loading, tapping a tile into
 * the share screen and reloading after a deletion; the other covers an empty folder.
 * shareablePictures and savePng are public and static so other tests reuse them.
 */
package best.nameeditorinstyle.nameart.appgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppGalleryTest {
    /**
     * The NameArt/NameArt folder under Pictures where the gallery looks for saved images; it is
     * rebuilt in setUp because the storage root differs per test.
     */
    File dir;

    /**
     * Robolectric puts the public dirs outside the external storage root, so the provider's
     * external-path would not cover Pictures: put them under it, as on a device. The root changes
     * per test and FileProvider would keep the old one. Returns Pictures.
     */
    public static File shareablePictures() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reflection reaches the private static field; clearing its map makes FileProvider build
        // its paths again from the current root instead of the root of an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Before
    public void setUp() throws Exception {
        // Created under the redirected Pictures so files here fall inside the provider's external
        // path and get content uris.
        dir = new File(shareablePictures(), "NameArt/NameArt");
        dir.mkdirs();
    }

    /** Writes a small real PNG in one colour, as the editor saves them. */
    public static File savePng(File dir, String name, int color) throws Exception {
        File f = new File(dir, name);
        // A 20x20 image is enough, since one pixel identifies the colour; the quality argument has
        // no effect on lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The colour a tile shows once Glide has loaded its image (the placeholder is grey). */
    static int shown(View tile) {
        Drawable d = ((ImageView) tile).getDrawable();
        // Yields 0 while the tile still holds a non-bitmap drawable such as the placeholder; 0 is
        // transparent black and matches none of the test colours. Pixel (0,0) suffices because
        // each image is one flat colour.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** AsyncTask runs on a real thread: run the main looper until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms looper time plus 10 ms real sleep, about 2 s of wall time at
        // most; on timeout it simply returns and the assertions that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void savedImagesMakeGridItemsAndATapOpensTheShareScreen() throws Exception {
        File a = savePng(dir, "a.png", Color.RED);
        File b = savePng(dir, "b.png", Color.GREEN);
        File c = savePng(dir, "c.png", Color.BLUE);
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Waits for three laid-out tiles rather than the adapter count, because the count can be
        // reached before the views are bound.
        await(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        // Once loading ends, the spinner is hidden and the empty-folder message stays gone.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.no_images).getVisibility());

        // The order of imagePaths decides which child shows a.png, so the index is looked up
        // rather than assumed to be 0.
        int tapped = gallery.imagePaths.indexOf(a.getAbsolutePath());
        grid.getChildAt(tapped).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The uri names the provider's "nameart" path and the file name, which works only because
        // dir lies under the redirected external storage root.
        assertEquals("content://best.nameeditorinstyle.nameart.fileprovider/nameart/a.png", share.getStringExtra("uripath"));
        assertTrue(share.getBooleanExtra("delete", false));
        assertEquals(a.getAbsolutePath(), share.getStringExtra("filepath"));

        // The share screen deleted a file: the grid reloads without it, even when it lays out
        // before the reload ends, as a frame may fall in between on a device
        a.delete();
        // The file is removed first, so the reload finds only two; request code 101 with "deleted"
        // true stands for the share screen's result after a deletion.
        shadowOf(gallery).receiveResult(share, 101, new Intent().putExtra("deleted", true));
        // Forcing a measure and layout now, before the reload ends, puts a frame between the
        // result and the new data; the grid must still end with matching tiles.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        Set<Integer> left = Set.of(Color.GREEN, Color.BLUE);
        // Waits for both the count and the images, since each tile's bitmap arrives after the
        // child count has settled.
        await(() -> grid.getChildCount() == 2 && left.contains(shown(grid.getChildAt(0))) && left.contains(shown(grid.getChildAt(1))));
        assertEquals(2, grid.getChildCount());
        // Each tile shows the image of the file it opens, and both files left are shown
        Map<String, Integer> colours = Map.of(b.getAbsolutePath(), Color.GREEN, c.getAbsolutePath(), Color.BLUE);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            int colour = shown(grid.getChildAt(i));
            seen.add(colour);
            grid.getChildAt(i).performClick();
            // The colour a tile shows must be the colour of the file its click opens, so a tile
            // whose picture and path got out of step fails here.
            assertEquals(colours.get(shadowOf(gallery).getNextStartedActivity().getStringExtra("filepath")), (Integer) colour);
        }
        // Both remaining colours must appear, which rules out one image shown twice.
        assertEquals(left, seen);
    }

    @Test
    public void emptyFolderShowsNoImagesAndToast() throws Exception {
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        // The toast comes only after the background scan has found no files, so it is the signal
        // to wait for.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        // A non-zero width shows the message was actually laid out, not just marked visible.
        assertFalse(gallery.findViewById(R.id.no_images).getWidth() == 0);
    }
}
