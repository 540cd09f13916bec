/*
 * Hosts a square drawing canvas where the user paints with a brush or eraser, then saves the
 * result as a PNG that is handed on to a share screen. onCreate starts PaintSetupTask. Its
 * onPreExecute binds the views and makes the BrushView, setupLayout sizes the canvas and icons
 * from the screen width, and onPostExecute connects the size, opacity, colour and mode controls to
 * that view. Saving takes a snapshot of savelayout on the main thread, writes the file on a
 * one-off executor thread, and posts back to the main thread. There the shared savedfile field
 * decides between an error toast and the ad-then-share path.
 */
package best.nameeditorinstyle.nameart.nameart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import best.nameeditorinstyle.nameart.MyApplication;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.nameart.colorselection.AmbilWarnaDialog;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;
import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;
import brush.BrushView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NameArtSighn extends AppCompatActivity {
    private BrushView paintView;
    LinearLayout brushOnOff,colorOption,eraserOnOff,eraserOptions,brushOptions,colorOptions,brushOptionsLayout,mainOptions,topLayout,undoRedoLayout;
    ImageView brushImage,eraserImage,paintColorImage,color_visual;
    TextView dummy_text,painttext;
    /**
     * Final text size from setupLayout's sizing loop. It stays 100 when size 1 already spans half
     * the screen and the loop never runs.
     */
    int textsize = 100;
    SeekBarColorPicker color_picker;
    SeekBar brush_size, eraser_size, seekbar_opacity;
    RelativeLayout savelayout,brushcontainer;
    AmbilWarnaDialog colorDialog;
    /**
     * Display width in pixels, read in onPreExecute. The canvas, savelayout and every icon size
     * are derived from it, so it must be set before setupLayout runs.
     */
    private int screenWidth;
    ProgressDialog progressDialog;

    /**
     * Taken from the application singleton when the activity object is constructed, which happens
     * before onCreate.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Written by saveBitmap on the executor thread and set to null after a failed write. It is
     * read on the main thread by finishSaving and shareimage only after handler.post, which orders
     * the write before the read.
     */
    File savedfile;
    File saveDir;
    ImageView btnSave;
    /**
     * Opaque red in ARGB, used only as the colour the AmbilWarnaDialog opens with.
     */
    int paintColor = 0xFFFF0000;

    /**
     * Callback given to MediaScannerConnection.scanFile. It runs when the scan completes and only
     * logs, so the scan result does not affect the save or share path.
     */
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned "
                + path
                + ":");
        Log.i("ExternalStorage", "-> uri="
                + uri);
    }
    /**
     * Precondition: savedfile holds a written file. Above API 22 a content URI from the app's
     * FileProvider authority is used, and on older versions a plain file URI. The URI reaches
     * GalleryShare2 as a string in the uripath extra.
     */
    private void shareimage(){
        Intent intent = new Intent( getApplicationContext(), GalleryShare2.class );
        Uri uri;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            uri = FileProvider.getUriForFile(getApplicationContext(), "best.nameeditorinstyle.nameart.fileprovider", savedfile);
        }
        else {
            uri = Uri.fromFile( savedfile );
        }
        // Only activities that match with the default category are returned, and each one found is
        // granted read and write access to the URI.
        List< ResolveInfo > resInfoList = getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY  );
        for ( ResolveInfo resolveInfo : resInfoList ) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission( packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION );

        }

        intent.putExtra( "uripath", uri.toString() );
        startActivity( intent );
    }
    /**
     * Runs on the executor thread and leaves the written file in savedfile for shareimage, or null
     * there when the write failed.
     */
    private String saveBitmap(Bitmap bitmap) {
        // The folder is Pictures/NameArt/NameArt in shared external storage. mkdirs returns false
        // when the folder already exists, so a folder that cannot be made shows up as the write
        // below failing, and the catch handles that.
        saveDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).getAbsolutePath() + "/NameArt/NameArt/" );
        saveDir.mkdirs();
        // The name is random in 0..9999. A name already in use is drawn again, so an earlier image
        // is never replaced.
        do {
            String filename = "NameArt-" + (new Random().nextInt(10000)) + ".png";
            savedfile = new File( saveDir, filename );
        } while ( savedfile.exists() );
        // A write failure prints the stack trace and removes the broken file. Nothing is then
        // scanned or shared.
        try ( FileOutputStream fileOutputStream = new FileOutputStream( savedfile ) ) {
            // PNG is lossless, so the quality value 90 has no effect here. A failed write, such as
            // a full disk, shows only as false.
            if ( !bitmap.compress( Bitmap.CompressFormat.PNG, 90, fileOutputStream ) )
                throw new IOException( "PNG not written" );
            fileOutputStream.flush();

        }
        catch ( Exception e ) {
            e.printStackTrace();
            savedfile.delete();
            savedfile = null;
            return null;
        }

        // Scanning lets the gallery index the new PNG. It runs asynchronously, and the path is
        // returned without waiting for it.
        MediaScannerConnection.scanFile( this, new String[]{ savedfile.toString() }, null,
                ( path, uri ) -> logScanResult( path, uri ) );

        // saveInBackground ignores this return value and reads savedfile instead.
        return savedfile.toString();
    }
    /**
     * Runs on the main thread after every save attempt, successful or not. On success, shareimage
     * is passed to showInterstitialAd as its callback, so the share screen is opened through the
     * ads helper rather than directly here.
     */
    private void finishSaving( ProgressDialog pd ) {
        pd.dismiss();
        if ( savedfile == null ) {
            Toast.makeText( getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT ).show();
            return;
        }
        adsUtils.showInterstitialAd( () -> shareimage() );
    }
    /**
     * Runs on the executor thread. The handler was created on the main thread, so finishSaving,
     * with its dialog and toast work, runs there.
     */
    private void saveInBackground( Handler handler, ProgressDialog pd, Bitmap theBitmap ) {
        saveBitmap( theBitmap );
        handler.post( () -> finishSaving( pd ) );
    }
    /**
     * The dialog cannot be cancelled, so it stays up until finishSaving dismisses it, which
     * happens on both success and failure.
     */
    public void saveImage(){
        ProgressDialog pd = new ProgressDialog( this );
        pd.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        pd.setMessage( "Loading..." );
        pd.setCancelable( false );
        pd.show();
        // The bitmap is taken from savelayout's drawing cache here, on the main thread that owns
        // the views. Because savelayout is sized square to the screen width, the PNG is
        // screenWidth by screenWidth.
        savelayout.setDrawingCacheEnabled( true );
        // transparent white
        savelayout.setDrawingCacheBackgroundColor( 0x00FFFFFF );
        // The copy must be made before the cache is disabled, since disabling it discards the
        // cached bitmap. Any non-zero background colour, even this zero-alpha one, makes the cache
        // opaque, so unpainted areas show savelayout's own background in the PNG.
        Bitmap theBitmap = Bitmap.createBitmap( savelayout.getDrawingCache() );
        savelayout.setDrawingCacheEnabled( false );
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A no-argument Handler binds to the current thread's looper. This line must therefore run
        // on the main thread so that finishSaving runs there.
        Handler handler = new Handler();
        executor.execute(() -> saveInBackground( handler, pd, theBitmap ));
        // No other task follows, so its thread ends once the file is written.
        executor.shutdown();
    }

    @Override
    public void onBackPressed() {
        // gc is only a request to the VM. finish then closes the activity directly.
        Runtime.getRuntime().gc();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.name_artsighn);
        paintView = new BrushView(this);
        paintView.setPainting(true);
        paintView.setErase(false);
        // execute calls onPreExecute synchronously on this thread, and onPreExecute replaces
        // paintView with a new BrushView. That second view is the one setupLayout adds to the
        // canvas, so the settings above do not reach it.
        new PaintSetupTask().execute(new String[0]);
    }

    /**
     * Public and taking a View, the signature an XML onClick handler needs. Undo and redo act on
     * whichever BrushView paintView holds, which after setup is the one shown.
     */
    public void btnRedoClick(View view) {
        paintView.redo();
    }
    public void btnUndoClick(View view) {
        paintView.undo();
    }
    /**
     * Startup runs in three stages. onPreExecute binds views on the main thread, doInBackground
     * only posts setupLayout to the main thread, and onPostExecute then attaches the listeners and
     * closes the loading dialog.
     */
    private class PaintSetupTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // setupLayout touches views, so it is posted to the main thread. This post is queued
            // before AsyncTask posts the result, so setupLayout runs ahead of onPostExecute.
            runOnUiThread(() -> setupLayout());
            return null;
        }

        private void setupLayout() {
            // setTextSize takes sp while measureText returns pixels, so the final size depends on
            // font scale and density. On a 1080 px screen the loop stops at the first size where
            // the letter is at least 540 px wide.
            dummy_text.setTextSize(1);
            dummy_text.setText("r");
            int i=1;
            // grow the text size until one letter spans half the screen width
            while(dummy_text.getPaint().measureText(dummy_text.getText().toString())<screenWidth/2.0f){
                i++;
                dummy_text.setTextSize(i);
                textsize = i;
            }
            // The BrushView made in onPreExecute is the only one placed in the layout, inside
            // brushcontainer, which is made screenWidth square below.
            brushcontainer.addView(paintView);

            // A colour chosen in the dialog goes to the same two places the seek-bar picker
            // updates: the brush paint and the shape_id layer of color_visual.
            colorDialog = new AmbilWarnaDialog(NameArtSighn.this, getApplicationContext(), paintColor,false, new AmbilWarnaDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(AmbilWarnaDialog dialog, int color) {
                    paintView.setPaintColor(color);
                    // The cast requires color_visual's drawable to be a LayerDrawable holding a
                    // GradientDrawable layer with the id shape_id.
                    GradientDrawable shapeDrawable = (GradientDrawable) ((LayerDrawable)color_visual.getDrawable()).findDrawableByLayerId(R.id.shape_id);
                    shapeDrawable.setColor(color);
                }
            });

            // Size 75 is applied while erase mode is on. Erase is then switched off so the view
            // starts in brush mode; setErase(false) keeps the eraser's paint, so painting is set
            // again to give the first stroke a brush paint.
            paintView.setErase(true);
            paintView.setSize(75);
            paintView.setErase(false);
            paintView.setPainting(true);
            paintView.setmagicscaleval(1);
            paintView.settextscaleval(1);
            // Each of the three tool icons starts at a tenth of the screen width, for example 108
            // px on a 1080 px screen.
            ViewGroup.LayoutParams eraserParams = eraserImage.getLayoutParams();
            eraserParams.width = screenWidth / 10;
            eraserParams.height = screenWidth / 10;
            eraserImage.setLayoutParams(eraserParams);
            ViewGroup.LayoutParams colorParams = paintColorImage.getLayoutParams();
            colorParams.width = screenWidth / 10;
            colorParams.height = screenWidth / 10;
            paintColorImage.setLayoutParams(colorParams);
            ViewGroup.LayoutParams brushParams = brushImage.getLayoutParams();
            brushParams.width = screenWidth / 10;
            brushParams.height = screenWidth / 10;
            brushImage.setLayoutParams(brushParams);

            // The canvas and savelayout are both made screenWidth square. saveImage's bitmap size
            // comes from savelayout.
            ViewGroup.LayoutParams containerParams = brushcontainer.getLayoutParams();
            containerParams.width = screenWidth;
            containerParams.height = screenWidth;
            brushcontainer.setLayoutParams(containerParams);

            ViewGroup.LayoutParams params = savelayout.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth;
            savelayout.setLayoutParams(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only user drags reach this listener, because the picker reports changes only when
            // fromUser is set.
            color_picker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnColorChangeListener() {
                @Override
                public void onColorChanged(int color, int progress) {
                    paintView.setPaintColor(color);
                    GradientDrawable shapeDrawable = (GradientDrawable) ((LayerDrawable)color_visual.getDrawable()).findDrawableByLayerId(R.id.shape_id);
                    shapeDrawable.setColor(color);
                }

                @Override
                public void onTrackingStart(int color, int progress) {

                }

                @Override
                public void onTrackingStop(int color, int progress) {

                }
            });
            seekbar_opacity.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress maps to view alpha on 0..1, for example 128 gives about 0.50. The
                    // brush receives the raw progress value instead.
                    float value=(float) progress / 255;
                    color_visual.setAlpha(value);
                    paintView.setalphaa(seekBar.getProgress());
                }
            } );
            // Each mode button shows its own options panel and hides the other two. The brush and
            // colour modes leave the view painting, and the eraser mode switches it to erasing.
            brushOnOff.setOnClickListener(view -> {
                painttext.setText("Paint Brush");
                mainOptions.setVisibility(View.VISIBLE);
                brushOptions.setVisibility(View.VISIBLE);
                colorOptions.setVisibility(View.GONE);
                eraserOptions.setVisibility(View.GONE);
                paintView.setPainting(true);
                paintView.setErase(false);
            });
            eraserOnOff.setOnClickListener(view -> {
                painttext.setText("Paint Eraser");
                mainOptions.setVisibility(View.VISIBLE);
                brushOptions.setVisibility(View.GONE);
                colorOptions.setVisibility(View.GONE);
                eraserOptions.setVisibility(View.VISIBLE);
                paintView.setErase(true);
                paintView.setPainting(false);
            });
            colorOption.setOnClickListener(view -> {
                painttext.setText("Paint Color");
                mainOptions.setVisibility(View.VISIBLE);
                brushOptions.setVisibility(View.GONE);
                colorOptions.setVisibility(View.VISIBLE);
                eraserOptions.setVisibility(View.GONE);
                paintView.setPainting(true);
                paintView.setErase(false);
            });
            // colorDialog is created in setupLayout, which runs before this listener is set, so it
            // exists by the time the icon can be tapped.
            paintColorImage.setOnClickListener(view -> {
                colorDialog.show();
            });
            eraser_size.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ViewGroup.LayoutParams params = eraserImage.getLayoutParams();
                    // Icon size scales as screenWidth * progress / 1500 in integer math,
                    // multiplied first so small values are not lost. Progress 75 on a 1080 px
                    // screen gives 54 px.
                    params.width = screenWidth * seekBar.getProgress()/1500;
                    params.height = screenWidth * seekBar.getProgress()/1500;
                    eraserImage.setLayoutParams(params);
                    paintView.setSize(seekBar.getProgress());
                }
            } );
            brush_size.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ViewGroup.LayoutParams params = brushImage.getLayoutParams();
                    params.width = screenWidth * seekBar.getProgress()/1500;
                    params.height = screenWidth * seekBar.getProgress()/1500;
                    brushImage.setLayoutParams(params);
                    paintView.setSize(seekBar.getProgress());
                }
            } );
            btnSave.setOnClickListener(view -> saveImage());
            // The loading dialog opened in onPreExecute closes only after every listener is
            // attached.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            progressDialog=new ProgressDialog(NameArtSighn.this);
            progressDialog.setMessage("Loading Details...");
            progressDialog.show();
            // This instance replaces the BrushView made in onCreate and is the one later added to
            // the canvas.
            paintView = new BrushView(NameArtSighn.this);
            btnSave = (ImageView) findViewById(R.id.save);
            dummy_text = (TextView) findViewById(R.id.dummytext);
            painttext = (TextView) findViewById(R.id.painttext);
            topLayout = (LinearLayout) findViewById(R.id.topl111);
            savelayout = (RelativeLayout) findViewById(R.id.savelayout);
            brush_size = (SeekBar) findViewById(R.id.paintprushsize);
            eraser_size = (SeekBar) findViewById(R.id.painterasersize);
            seekbar_opacity = (SeekBar) findViewById(R.id.paintopacitysize);
            color_picker = (SeekBarColorPicker) findViewById(R.id.paintcolorpicker);
            eraserImage=findViewById(R.id.painteraserimage);
            paintColorImage=findViewById(R.id.paintcolorimage);
            color_visual=findViewById(R.id.paintcolorvisualimage);
            brushImage=findViewById(R.id.paintbrushimage);
            color_picker.setVisibility(View.VISIBLE);
            brushcontainer = (RelativeLayout) findViewById(R.id.brushlayout);
            colorOptions=(LinearLayout) findViewById(R.id.paintcolorl);
            brushOptions=(LinearLayout) findViewById(R.id.paintbrushl);
            mainOptions=(LinearLayout) findViewById(R.id.paintmainll);
            brushOptionsLayout = (LinearLayout) findViewById(R.id.paintbrushlayout);
            colorOption=(LinearLayout) findViewById(R.id.paintcolor);
            brushOnOff=(LinearLayout) findViewById(R.id.paintbrushonoff);
            eraserOptions=(LinearLayout) findViewById(R.id.paintbrusheraserl);
            eraserOnOff=(LinearLayout) findViewById(R.id.painteraseronoff);
            undoRedoLayout = (LinearLayout) findViewById(R.id.undoredolayout);
            // Initial state is brush mode: its options panel is shown, the colour and eraser
            // panels are hidden, and the size is 75.
            topLayout.setVisibility(View.VISIBLE);
            colorOptions.setVisibility(View.GONE);
            painttext.setText("Paint Brush");
            mainOptions.setVisibility(View.VISIBLE);
            brushOptions.setVisibility(View.VISIBLE);
            eraserOptions.setVisibility(View.GONE);
            undoRedoLayout.setVisibility(View.VISIBLE);
            paintView.setErase(false);
            paintView.setPainting(true);
            brushOptionsLayout.setVisibility(View.VISIBLE);
            paintView.setSize(75);
        }

    }
}
