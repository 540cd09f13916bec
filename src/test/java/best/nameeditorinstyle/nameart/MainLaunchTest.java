/*
 * Drives the home screen's "my creations" button under three permission states and checks where
 * each one leads. When the image-read permission is held, the button goes straight to the gallery.
 * When it is refused and no rationale is due, a dialog appears whose positive button opens this
 * app's system settings page. When a rationale is due, an explanation dialog comes first, and
 * declining it requests nothing and starts nothing. Each test builds its own activity, so a
 * granted permission or rationale flag set on the shadow application affects only that test.
 */
package best.nameeditorinstyle.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import best.nameeditorinstyle.nameart.appgallery.AppGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainLaunchTest {
    /**
     * The second test checks that the first requested permission equals this, so it must match
     * what MainLaunch asks for.
     */
    static final String PERMISSION = "android.permission.READ_MEDIA_IMAGES";

    @Test
    public void grantedPermissionOpensMyCreations() {
        // Granting before setup means the click finds the permission already held, so no request
        // is recorded and the gallery starts directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        MainLaunch home = Robolectric.buildActivity(MainLaunch.class).setup().get();
        home.findViewById(R.id.mycreations).performClick();
        assertEquals(AppGallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denialWithoutRationaleOffersAppSettings() {
        MainLaunch home = Robolectric.buildActivity(MainLaunch.class).setup().get();
        home.findViewById(R.id.mycreations).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(PERMISSION, request.requestedPermissions[0]);
        // The permission request was also recorded as a started activity; clearing it makes the
        // next started activity read below the settings intent rather than the prompt.
        shadowOf(home).clearNextStartedActivities(); // the system prompt
        // Passing back the recorded request code and permissions with a denial stands for the user
        // refusing; with no rationale flag set, the screen falls to the settings offer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Need Storage Permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog button before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package uri points the settings screen at this app rather than the general app list.
        assertEquals(Uri.parse("package:best.nameeditorinstyle.nameart"), settings.getData());
    }

    @Test
    public void dueRationaleAsksFirstAndNoRequestsNothing() {
        // With the rationale flag true, the click shows the "Permission" explanation dialog
        // instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        MainLaunch home = Robolectric.buildActivity(MainLaunch.class).setup().get();
        home.findViewById(R.id.mycreations).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining must leave no permission request and no navigation.
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
