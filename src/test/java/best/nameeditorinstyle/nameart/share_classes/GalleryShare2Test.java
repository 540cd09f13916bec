/*
 * Tests GalleryShare2, the screen that shows a saved picture with share and delete actions. setUp
 * saves a white PNG under Pictures/NameArt/NameArt, turns it into a FileProvider content URI and
 * opens the screen with the same extras the gallery passes: uripath, delete and filepath. One test
 * follows share buttons to an installed and to a missing app; the other follows the delete button
 * through its confirmation dialog to the result handed back.
 */
package best.nameeditorinstyle.nameart.share_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import best.nameeditorinstyle.nameart.MyApplication;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.appgallery.AppGalleryTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryShare2Test {
    /**
     * Shared by both tests and rebuilt by setUp before each one.
     */
    File file;
    Uri uri;
    GalleryShare2 share;

    /** Opened from the gallery, with the extras AppGallery sends. */
    @Before
    public void setUp() throws Exception {
        // Runs AppGalleryTest's setUp before anything here, so whatever it prepares is in place
        // when the PNG is saved.
        new AppGalleryTest().setUp();
        file = AppGalleryTest.savePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameArt/NameArt"), "art.png", Color.WHITE);
        uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "best.nameeditorinstyle.nameart.fileprovider", file);
        // Ads are initialised before the activity is created, because the first test reads the
        // state of the screen's ad card.
        MyApplication.getInstance().getAdsUtils().initializeAds();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryShare2.class)
                .putExtra("uripath", uri.toString()).putExtra("delete", true).putExtra("filepath", file.getAbsolutePath());
        share = Robolectric.buildActivity(GalleryShare2.class, intent).setup().get();
    }

    @Test
    public void showsImageAndSendsToInstalledAppOrSaysItIsMissing() {
        ImageView pager = share.findViewById(R.id.pager);
        // The pager shows a bitmap 20 pixels wide, the width the saved picture is expected to
        // have.
        assertEquals(20, ((BitmapDrawable) pager.getDrawable()).getBitmap().getWidth());
        // The native ad card stays with the stand-in's "no fill" said in it
        assertEquals(View.VISIBLE, share.findViewById(R.id.half_ad).getVisibility());
        assertTrue(((TextView) share.findViewById(R.id.adload)).getText().toString().startsWith("Ad failed to load"));

        // Installing a package under that name makes the first share button start an ACTION_SEND
        // intent aimed at it, with the content URI as EXTRA_STREAM.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.whatsapp_layout).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second button's app is not installed, so it shows a toast and starts nothing.
        share.findViewById(R.id.instagram_layout).performClick();
        assertEquals("Instagram is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenRemovesFileAndReturns101() {
        // The first round answers No: the file stays and the screen keeps running.
        share.findViewById(R.id.ic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(file.exists());
        assertFalse(share.isFinishing());

        // The second round answers Yes: the file is removed and the screen finishes, returning
        // result code 101 with deleted set to true.
        share.findViewById(R.id.ic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(101, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("deleted", false));
    }
}
