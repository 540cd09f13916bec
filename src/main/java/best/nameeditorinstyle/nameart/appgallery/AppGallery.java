/*
 * Shows the files saved under the public Pictures folder's NameArt/NameArt path in a two-column
 * grid, and lets each one be shared after an interstitial ad. ImageLoadTask does the reload on the
 * main thread: onPreExecute shows the progress views and binds a new adapter to imagePaths, and
 * onPostExecute refills that list and redraws the grid. Tapping a tile opens GalleryShare2 with
 * request code 101. If that screen returns result 101 with a true "deleted" extra, the task runs
 * again so the grid drops the removed file.
 */
package best.nameeditorinstyle.nameart.appgallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.nameeditorinstyle.nameart.ImageAdapter;
import best.nameeditorinstyle.nameart.MyApplication;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;
import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

import java.io.File;
import java.util.ArrayList;

public class AppGallery extends AppCompatActivity {
   private ProgressBar progressBar;
   private TextView loadingText;
   private ImageView noImagesView;
   /**
    * The adapter keeps a reference to this list, so it is cleared and refilled in place rather
    * than replaced.
    */
   ArrayList<String> imagePaths = new ArrayList<>();
   GalaxyAdsUtils adsUtils;

   /**
    * The ads helper is taken from the application singleton when the activity object is built,
    * before onCreate runs.
    */
   public AppGallery(){
      adsUtils = MyApplication.getInstance().getAdsUtils();
   }
   public void loadImages() {
      this.imagePaths.clear();
      // mkdirs is called before listing so that on a first run the folder can exist and list as
      // empty.
      File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameArt/NameArt/");
      file.mkdirs();
      File[] filesUnder = file.listFiles();
      // listFiles returns null when the folder cannot be read, so only a readable but empty folder
      // shows the empty view and the toast, and an unreadable one lists nothing.
      if (filesUnder != null && filesUnder.length == 0) {
         this.noImagesView.setVisibility(View.VISIBLE);
         Toast.makeText(this.getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
      } else if (filesUnder != null && file.isDirectory()) {
         // Every entry is added, in the order listFiles gives, with no filter by file type.
         for (File imageFile : filesUnder) {
            this.imagePaths.add(imageFile.getAbsolutePath());
         }
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any other result, or a missing or false "deleted" extra, leaves the grid unchanged.
      if (resultCode == 101 && data != null && data.getBooleanExtra("deleted", false)) {
         ImageLoadTask task = new ImageLoadTask();
         task.execute();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.appgallery);

      this.findViewById(R.id.back).setOnClickListener((view) -> {
         this.onBackClicked(view);
      });
      this.progressBar = findViewById(R.id.progress);
      this.loadingText = findViewById(R.id.loading_text);
      this.noImagesView = findViewById(R.id.no_images);
      ImageLoadTask task = new ImageLoadTask();
      task.execute();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Clearing the field after destroy makes a second onDestroy call do nothing.
      if (adsUtils != null) {
         adsUtils.destroy();
         adsUtils = null;
      }
   }

   private void onBackClicked(View view) {
      this.finish();
   }

   /**
    * doInBackground is empty, so all work happens on the main thread in onPreExecute and
    * onPostExecute.
    */
   private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
      private void shareImage(int pos) {
         Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
         File file = new File(imagePaths.get(pos));
         // Above API 22 the file is exposed as a content URI through this app's FileProvider
         // authority; older versions pass a plain file URI.
         Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                 ? FileProvider.getUriForFile(getApplicationContext(), "best.nameeditorinstyle.nameart.fileprovider", file)
                 : Uri.fromFile(file);

         // Read and write access to the URI is granted to every package that resolves the explicit
         // GalleryShare2 intent.
         for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         }

         // The share screen gets the URI string, a flag allowing deletion and the absolute path;
         // its result comes back to onActivityResult with code 101.
         intent.putExtra("uripath", uri.toString());
         intent.putExtra("delete", true);
         intent.putExtra("filepath", imagePaths.get(pos));
         startActivityForResult(intent, 101);
      }

      @Override
      protected Void doInBackground(Void... params) {
         return null;
      }

      @Override
      protected void onPostExecute(Void result) {
         super.onPostExecute(result);
         // Reload the list of saved images
         imagePaths.clear();
         loadImages();
         // The adapter holds this same list, so the grid is told that it was refilled
         ((RecyclerView) findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
         progressBar.setVisibility(View.INVISIBLE); // Hide progress bar
         loadingText.setVisibility(View.INVISIBLE);
      }

      @Override
      protected void onPreExecute() {
         // Show progress and set up the image grid
         progressBar.setVisibility(View.VISIBLE);
         loadingText.setVisibility(View.VISIBLE);
         super.onPreExecute();
         RecyclerView recyclerView = findViewById(R.id.recyclerView);
         // At this point imagePaths still holds the previous contents, or none on the first run,
         // until onPostExecute refills it.
         ImageAdapter imageAdapter = new ImageAdapter(getApplicationContext(), imagePaths, true);
         GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
         recyclerView.setLayoutManager(manager);
         recyclerView.setAdapter(imageAdapter);

         // The position from the adapter indexes imagePaths, which shareImage reads when the ad
         // callback fires.
         imageAdapter.setOnItemClickListener(pos -> {
            showAdThenShare(pos);
         });

      }

      private void showAdThenShare(int pos) {
         // The share starts only inside the callback passed to showInterstitialAd.
         adsUtils.showInterstitialAd(() -> {
            shareImage(pos);
         });
      }

   }
}
