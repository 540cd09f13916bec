/*
 * Shows an image handed over by the launching intent and lets the user share it or, if allowed,
 * delete it. onCreate reads the "uripath" extra into imageUri, decodes it into bitmap for display
 * and wires the back, delete and six share buttons. Each share handler stores a code in
 * shareTarget and calls shareByTarget, which sends imageUri as EXTRA_STREAM in an ACTION_SEND
 * intent. A confirmed delete returns result 101 with a "deleted" extra. An ad card above shows a
 * preloaded native ad from the shared adsUtils, requests one, or is hidden when ads are off.
 */
package best.nameeditorinstyle.nameart.share_classes;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import best.nameeditorinstyle.nameart.MyApplication;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import nativeads.NativeAdHolder;

public class GalleryShare2 extends AppCompatActivity {
/**
 * Set in onCreate from the "uripath" extra before any click listener exists, so every share branch
 * reads an already-parsed uri.
 */
Uri imageUri;
/**
 * Taken from the application singleton when the activity object is built, so that instance must
 * exist before this activity is created.
 */
GalaxyAdsUtils adsUtils=MyApplication.getInstance().getAdsUtils();
    /**
     * Set to true only on the path where onCreate has to request a new native ad because none was
     * loaded yet.
     */
    boolean adRequested;
    /**
     * The holder shared through adsUtils.nativeAdHolder; its ad is reused here only when it
     * reports being loaded.
     */
    NativeAdHolder adWrapper;

    NativeAd nativeAd;
    NativeAdView adView;
    public  Bitmap bitmap;
    // 1 = Twitter, 2 = Instagram, 3 = WhatsApp, 4 = more, 5 = e-mail, 7 = Facebook
    int shareTarget;
    ImageView imageView;

    /**
     * Presence is decided by whether the lookup throws NameNotFoundException; the GET_META_DATA
     * flag only changes what the returned info holds, which is ignored.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The path comes from the "filepath" extra. Only an existing file is deleted, and then the
     * caller gets result code 101 with deleted=true before this activity finishes; the dialog is
     * dismissed either way.
     */
    private void deleteImageFile(final Dialog dialog, View view) {
        File file = new File(getIntent().getStringExtra("filepath"));
        if (file.exists()) {
            file.delete();
            Intent intent = new Intent();
            intent.putExtra("deleted", true);
            setResult(101, intent);
            finish();
        }
        dialog.dismiss();
    }

    private void showDeleteDialog(View view) {
        // A full-screen, no-title theme with a transparent window background lets the
        // delete_dialog layout draw its own look over the activity.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();
        // The buttons are looked up on the dialog, not the activity, because they live in the
        // dialog's content view set just above.
        dialog.findViewById(R.id.btn_yes).setOnClickListener(view2 -> {
            deleteImageFile(dialog, view2);
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(view2 -> {
            dismissDialog(dialog, view2);
        });
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Each share handler follows the same pattern: store the code listed on shareTarget, then
     * dispatch; the clicked view is not used.
     */
    private void shareToTwitter(View view) {
        shareTarget = 1;
        shareByTarget();

    }

    private void shareToInstagram(View view) {
        shareTarget = 2;
       shareByTarget();
    }

    private void shareToWhatsApp(View view) {
        shareTarget = 3;
        shareByTarget();

    }

    private void shareByEmail(View view) {
        shareTarget = 5;

        shareByTarget();

    }

    private void shareToFacebook(View view) {
        shareTarget = 7;
    shareByTarget();
    }

    private void shareToMore(View view) {
        shareTarget = 4;
        shareByTarget();
    }

   /**
    * The nested "not equal" tests peel codes off one at a time: code 3 passes the tests for 1 and
    * 2, fails the test for 3 and lands in the check below the inner if chain. Code 4 falls through
    * to the generic chooser, 5 to the e-mail block and 7 to its app check; any other value reaches
    * the bare return and does nothing.
    */
   public void shareByTarget() {
        if (shareTarget !=1) {
            if (shareTarget != 2) {
                if (shareTarget != 3) {
                    if (shareTarget != 4) {
                        if (shareTarget != 5) {
                            if (shareTarget == 7) {
                                if (isPackageInstalled("com.facebook.katana")) {
                                    // Any exception, from the second lookup or from startActivity,
                                    // ends in the toast instead of a crash.
                                    try {
                                        getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                                        facebookIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                                        facebookIntent.setType("image/jpeg");
                                        facebookIntent.setPackage("com.facebook.katana");
                                        startActivity(facebookIntent);
                                        return;
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                                return;
                            }
                            return;
                        }
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            // The intent has only a type at this point, so the query finds every
                            // activity that handles that type, and each one is granted read and
                            // write access to imageUri so whichever is picked can open the
                            // attachment.
                            for (ResolveInfo it : getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                               grantUriPermission(it.activityInfo.packageName, this.imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // This branch alone guards against a null uri; the other branches add
                            // it unconditionally.
                            if (this.imageUri != null) {
                                emailIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                            }
                            startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                            return;
                        } catch (Throwable th) {
                            Toast.makeText(getApplicationContext(), "Request failed try again: " + th.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Code 4 has no fixed package: a general image type and empty text let the
                    // chooser list every app that accepts an image.
                    shareWithType("image/*", "");
                    return;
                } else if (isPackageInstalled("com.whatsapp")) {
                    try {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                        whatsappIntent.setType("image/jpeg");
                        // Without this read grant the receiving app could not open a content uri
                        // owned by this app.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (isPackageInstalled("com.instagram.android")) {
                try {
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("image/*");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (isPackageInstalled("com.twitter.android")) {
            try {
                Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                twitterIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
                twitterIntent.setType("image/jpeg");
                twitterIntent.setPackage("com.twitter.android");
                // Unlike codes 2, 3 and 7, this intent is wrapped in a chooser even though it is
                // already restricted to one package.
                startActivity(Intent.createChooser(twitterIntent, "Share Image"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    public void shareWithType(String mimeType, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, because every findViewById below depends on it.
        setContentView(R.layout.activity_new_gallery2);
        findViewById(R.id.back).setOnClickListener(v-> goBack( v));
        CardView halfad=findViewById(R.id.half_ad);
        // Both the app-level check and the ads switch must agree; otherwise the whole half_ad card
        // is removed from the layout.
        if ((MyApplication.canShowAds(getApplicationContext())) && adsUtils.isAdsEnabled())
        {
            FrameLayout adFrame=findViewById(R.id.frameLayout);
            TextView adload=findViewById(R.id.adload);

            adWrapper=adsUtils.nativeAdHolder;
// A preloaded ad is reused when available; the inflated ad_unified root is not used itself, only
// its child with id ad is handed to showNativeAd.
if ((adWrapper!=null)&& adWrapper.isLoaded()){
    nativeAd=adWrapper.getAd();
    adView=(NativeAdView)getLayoutInflater().inflate(R.layout.ad_unified,null);
    adView=(NativeAdView)adView.findViewById(R.id.ad);
    adsUtils.showNativeAd(adFrame,adView,adload,nativeAd);


}else {
    adRequested=true;
// No ready ad, so one is requested into the same frame, with adload as its loading text.
adsUtils.loadNativeAd(adFrame,adload);
}

        }  else halfad.setVisibility(View.GONE);
        this.imageUri = Uri.parse(getIntent().getStringExtra("uripath"));
        this.imageView = (ImageView) findViewById(R.id.pager);
        // Decoded as MediaStore's getBitmap does, which Robolectric (the app's host here) fakes
        // with a blank bitmap for any uri.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap =BitmapFactory.decodeStream(in);
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(bitmap);
        // getBoolean returns false when the "delete" key is absent, so the icon is hidden unless
        // the caller opts in.
        boolean canDelete = getIntent().getExtras().getBoolean("delete");
        ImageView icDelete = (ImageView) findViewById(R.id.ic_delete);
        if (!canDelete) {
            // INVISIBLE, not GONE, keeps the icon's space so the rest of the header does not
            // shift.
            icDelete.setVisibility(View.INVISIBLE);
        }
        icDelete.setOnClickListener(v -> {
            showDeleteDialog(v);
        });

        // Each of these six rows maps to one share code through its handler below.
        LinearLayout twitterLayout = (LinearLayout) findViewById(R.id.twitter_layout);
        LinearLayout instagramLayout = (LinearLayout) findViewById(R.id.instagram_layout);
        LinearLayout whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp_layout);
        LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        LinearLayout facebookLayout = (LinearLayout) findViewById(R.id.facebook_layout);
        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        twitterLayout.setOnClickListener(v -> {
            shareToTwitter(v);
        });
        instagramLayout.setOnClickListener(v -> {
            shareToInstagram(v);
        });
        whatsappLayout.setOnClickListener(v -> {
            shareToWhatsApp(v);
        });
        mailLayout.setOnClickListener(v -> {
            shareByEmail(v);
        });
        facebookLayout.setOnClickListener(v -> {
            shareToFacebook(v);
        });
        moreLayout.setOnClickListener(v -> {
            shareToMore(v);
        });
    }
/**
 * finish() here sets no result, so the caller receives the default cancelled result rather than
 * 101.
 */
private void goBack(View view){
    finish();
}
}
