/*
 * Runs the home screen: an optional adaptive banner and four buttons, each mapped to a number from
 * 1 to 4. The storage check asks for READ_MEDIA_IMAGES on Android 13 and later and
 * WRITE_EXTERNAL_STORAGE before that, and its answer comes back through permissionLauncher into
 * onPermissionResult. Option 1 opens the system image picker, whose result under request code 100
 * becomes a file path sent to CropImage11. Options 2 and 4 show an interstitial before opening
 * their screen, while option 3 opens AppGallery directly. onDestroy frees the banner and the ads
 * helper.
 */
package best.nameeditorinstyle.nameart;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import best.nameeditorinstyle.nameart.appgallery.AppGallery;
import best.nameeditorinstyle.nameart.crop.CropImage11;
import best.nameeditorinstyle.nameart.nameart.NameArtSighn;
import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

import java.lang.ref.WeakReference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Home screen with four entry buttons. Each click stores its choice in selectedOption and then
 * passes the storage-permission check, which ends in proceedWithSelectedOption acting on that
 * stored choice.
 */
public class MainLaunch extends AppCompatActivity {
    FrameLayout createManiaButton;
    FrameLayout myCreationsButton;
    FrameLayout createArtButton;
    FrameLayout signPaidButton;
    int[] screenImages = {R.drawable.a_screenmain, R.drawable.a_screenfontmania2, R.drawable.a_screennameart,
            R.drawable.a_screenfontmaniadesc, R.drawable.a_screennameartdesc, R.drawable.a_screendifference1};
    /**
     * Shared ads helper from the application; it shows interstitials before options 2 and 4 and is
     * destroyed and set to null in onDestroy.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Weak reference to this activity, used as the Context for permission checks and dialogs;
     * while the activity is alive get() returns it.
     */
    WeakReference<MainLaunch> activityRef = new WeakReference<>(this);
    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires; the callback gets true when the permission was granted.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionResult(granted));
    /**
     * Holds 1 to 4 for the last button pressed; it starts at 0, and any value outside 1 to 4 makes
     * proceedWithSelectedOption do nothing.
     */
    int selectedOption;

    FrameLayout adContainer;
    AdView adView;

    /**
     * A grant runs the stored option. After a denial, a false shouldShowRequestPermissionRationale
     * means the system prompt will not appear again, so the dialog pointing to Settings is shown.
     * A true value, as after a first denial, changes nothing, and the button can be pressed again.
     */
    private void onPermissionResult(Boolean granted) {
        if (!granted) {
            // Checks the same permission that requestStoragePermission asked for on this release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showPermissionRationale();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale();
            }
        } else {
            proceedWithSelectedOption();
        }
    }

    private void onCreateManiaClick(View view) {
        selectedOption = 1;
        // Runtime permissions start at Android 6.0 (API 23); below it they are granted at install,
        // so the option runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            proceedWithSelectedOption();
        }
    }

    /**
     * Option 1 opens the picker, 2 opens BgSelection after an interstitial, 3 opens AppGallery,
     * and 4 opens NameArtSighn after an interstitial. For options 2 and 4, opening the screen is
     * handed to showInterstitialAd as a Runnable.
     */
    private void proceedWithSelectedOption() {
        if (selectedOption != 1) {
            if (selectedOption != 2) {
                if (selectedOption != 3) {
                    if (selectedOption == 4) {
                        adsUtils.showInterstitialAd(new Runnable() {
                            @Override
                            public void run() {
                                openNameArtSign();
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), AppGallery.class));
                }
            } else {
                adsUtils.showInterstitialAd(new Runnable() {
                    @Override
                    public void run() {
                        openBgSelection();
                    }
                });
            }
        } else {
            // Request code 100 must match the check in onActivityResult, which is where the picked
            // image arrives.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
        }
    }

    private void onCreateArtClick(View view) {
        selectedOption = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            proceedWithSelectedOption();
        }
    }

    private void onMyCreationsClick(View view) {
        selectedOption = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            proceedWithSelectedOption();
        }
    }

    private void onSignPaidClick(View view) {
        selectedOption = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            proceedWithSelectedOption();
        }
    }

    private void openBgSelection() {
        startActivity(new Intent(getApplicationContext(), BgSelection.class));
    }

    private void openNameArtSign() {
        startActivity(new Intent(getApplicationContext(), NameArtSighn.class));
    }

    /**
     * Yes on the in-app rationale launches the system request again, and its answer still goes to
     * onPermissionResult.
     */
    private void requestReadMediaPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private void requestWriteStoragePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Anchored adaptive banners need the width in dp: widthPixels divided by density, truncated.
     * For example, 1080 pixels at density 2.75 gives 392.7, passed as 392; the SDK picks the
     * height for that width in the current orientation.
     */
    private AdSize getBannerAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(getApplicationContext(), (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    /**
     * Opens this app's details page in system Settings, addressed by a package: URI, where the
     * permission can be granted by hand. Coming back does not repeat the stored option; the button
     * must be pressed again.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Reached only from onPermissionResult, after a denial the system will not prompt about again.
     * Grant opens Settings; Cancel closes the dialog and the stored option is not run.
     */
    public void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(dialog, which);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelRationale(dialog, which);
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Resolve the picked image's file path and hand it to the cropper
            try {
                Uri selectedImage = data.getData();
                // Asks for the file-path column. A null cursor or a missing column throws inside
                // the try; the cursor is closed all the same, and the pick is dropped with a toast.
                String[] filePath = {"_data"};
                String picturePath;
                try (Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null)) {
                    // On an empty cursor moveToFirst returns false and the getString below throws,
                    // which the catch turns into the toast.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    picturePath = cursor.getString(columnIndex);
                }
                Intent cropIntent = new Intent(getApplicationContext(), CropImage11.class);
                // The path goes under the key jiji, and aspectX and aspectY of 1 describe a 1:1
                // ratio. These keys must match what CropImage11 reads.
                cropIntent.putExtra("jiji", picturePath);
                cropIntent.putExtra("finishval", 0);
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                startActivity(cropIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        adContainer = (FrameLayout) findViewById(R.id.frameLayout);
        // The banner is built only when both checks pass; otherwise the container is hidden with
        // GONE so it takes no space.
        if (MyApplication.canShowAds(getApplicationContext()) && adsUtils.isAdsEnabled()) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            // The size must be set before loadAd, which the AdView requires.
            AdSize adSize = getBannerAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        createManiaButton = (FrameLayout) findViewById(R.id.createmania);
        createArtButton = (FrameLayout) findViewById(R.id.createart);
        signPaidButton = (FrameLayout) findViewById(R.id.sighnpaid);
        myCreationsButton = (FrameLayout) findViewById(R.id.mycreations);

        // Each button sets its own option number before the shared permission flow.
        createManiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateManiaClick(view);
            }
        });
        createArtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateArtClick(view);
            }
        });
        myCreationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyCreationsClick(view);
            }
        });
        signPaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignPaidClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // adView is null when no banner was built in onCreate.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }

        // The ads helper is released together with the activity and set to null once destroyed.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    /**
     * Has three outcomes. If the permission is already held, the option runs at once. If a
     * rationale is due, an in-app dialog appears, whose Yes relaunches the request and whose No
     * leaves the option unrun. Otherwise the system request is launched and its answer reaches
     * onPermissionResult.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // The activity's own shouldShowRequestPermissionRationale is available from API
                // 23, which the Android 13 branch always meets.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    new AlertDialog.Builder(activityRef.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestReadMediaPermission(dialog, which);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissRationale(dialog, which);
                        }
                    }).show();
                } else {
                    permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                }
            } else {
                proceedWithSelectedOption();
            }
        } else {
            // Before Android 13 the same three outcomes are decided for WRITE_EXTERNAL_STORAGE.
            if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(activityRef.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestWriteStoragePermission(dialog, which);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissLegacyRationale(dialog, which);
                        }
                    }).show();
                } else {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                proceedWithSelectedOption();
            }
        }
    }

    private static void dismissRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissLegacyRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * cancel() would also fire an OnCancelListener, but the Settings dialog sets none, so here it
     * closes the dialog just as dismiss() would.
     */
    private static void cancelRationale(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
