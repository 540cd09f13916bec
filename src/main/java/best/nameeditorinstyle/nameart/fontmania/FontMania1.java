/*
 * Runs a one-screen editor that builds a picture from a background image, text stickers and tinted
 * art stickers, then saves it as a PNG and shares it. onCreate starts InitTask: its onPreExecute
 * finds views and loads animations, its setupEditor (queued on the main thread) builds the pickers
 * and galleries, and its onPostExecute wires every listener. Panels slide in and out on shared
 * Animation objects, and the String lastAction tells onAnimationEnd which panel to hide, or
 * whether to open the gallery, once a slide ends. Image adjustments read originalBitmap and write
 * workingBitmap, and useCurrentImage decides at each animation end whether the adjusted result
 * becomes the new base. Saving draws the edit area on the main thread, writes the file on a
 * one-off executor and opens the share screen after an interstitial.
 */
package best.nameeditorinstyle.nameart.fontmania;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import best.nameeditorinstyle.nameart.MyApplication;
import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.crop.CropImage11;
import best.nameeditorinstyle.nameart.fontmania.colorpickers.ArtColorPickerView;
import best.nameeditorinstyle.nameart.fontmania.colorpickers.TextColorPickerView;
import best.nameeditorinstyle.nameart.fontmania.colorpickers.VerticalSlideArtColorPicker;
import best.nameeditorinstyle.nameart.fontmania.colorpickers.VerticalSlideColorPicker;
import best.nameeditorinstyle.nameart.fontmania.new_fx.ImageBlurGLSurfaceView11;
import best.nameeditorinstyle.nameart.share_classes.GalleryShare2;
import best.nameeditorinstyle.nameart.sticker.StickerView;
import best.nameeditorinstyle.nameart.unified.GalaxyAdsUtils;

import bitmaps.BitmapLoader;
import blur.BlurHelper;
import effects.GalleryAdapter;
import effects.ImageItem;
import effects.PlaceholderImages;
import listeners.ImageColorListener;
import listeners.TextColorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stickers.ShadowStickerItem;
import stickers.StickerItem;
import stickers.TextSticker;

/**
 * The activity is itself the listener for animations, both colour pickers and the keyboard back
 * event, so onPreExecute and onPostExecute register it directly. All editor state lives in fields
 * that the outer methods and the inner tasks share.
 */
public class FontMania1 extends AppCompatActivity implements
        Animation.AnimationListener, ImageColorListener,
        EditTextImeBackListener, TextColorListener {

    /**
     * Filled from the display metrics in InitTask.onPreExecute and read by the sticker loaders and
     * by every size calculation. They are static, so any other reader sees whichever instance
     * wrote them last.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Holds the text stickers. Its touch listener casts every touched item to TextSticker, so only
     * TextSticker items may be added here.
     */
    public static StickerView stickerView;
    /**
     * Holds the tinted art stickers. Its touch listener casts every touched item to
     * ShadowStickerItem, so only those items may be added here.
     */
    public static StickerView imageStickerView;
    Animation ltrAnimation, rtlAnimation, zoomInAnimation, zoomOutAnimation, ttbAnimation, mttbAnimation, bttAnimation, mbttAnimation;
    /**
     * Tag of the latest panel transition. onAnimationEnd switches on it to decide which panel to
     * hide, or whether to open the gallery, once a slide ends. When one click closes several
     * panels, each assignment overwrites the one before, so only the final tag is acted on.
     */
    String lastAction;
    ProgressDialog loadingDialog;
    private int selectedFilterId;
    private TextColorPickerView textColorPicker;
    /**
     * Text size in sp that setupEditor finds for one letter to span the screen width. It holds 100
     * until that loop has run.
     */
    int dummyTextSize = 100;
    public ImageBlurGLSurfaceView11 blurSurfaceView;
    private GalleryAdapter galleryAdapter;
    TextView enteredText;
    TextView dummyText;
    /**
     * Art tab now shown: 0 frames, 1 separators, 2 shapes, 3 artwork. The tab taps set it, and
     * onArtSelectionTouch reads it to label the collapsed header.
     */
    int selectedTab = 0;
    /**
     * While true, every animation end copies workingBitmap into originalBitmap, so an applied
     * adjustment becomes the base of the next one. The reset buttons set it false so the adjusted
     * image is not folded into the base.
     */
    boolean useCurrentImage = true;
    /**
     * This array and the icon array on the next line run in parallel. A tapped icon's view id is
     * its index, and that index picks the raw bitmap loaded as the sticker, so both arrays must
     * keep the same order and length (20).
     */
    int[] separatorRawIds = new int[]{R.raw.seperator1, R.raw.seperator2, R.raw.seperator3, R.raw.seperator4, R.raw.seperator5, R.raw.seperator6, R.raw.seperator7, R.raw.seperator8, R.raw.seperator9, R.raw.seperator10, R.raw.seperator11, R.raw.seperator12, R.raw.seperator13, R.raw.seperator14, R.raw.seperator15, R.raw.seperator16, R.raw.seperator17, R.raw.seperator18, R.raw.seperator19, R.raw.seperator20};
    int[] separatorIconIds = new int[]{R.drawable.ic_seperator1, R.drawable.ic_seperator2, R.drawable.ic_seperator3, R.drawable.ic_seperator4, R.drawable.ic_seperator5, R.drawable.ic_seperator6, R.drawable.ic_seperator7, R.drawable.ic_seperator8, R.drawable.ic_seperator9, R.drawable.ic_seperator10, R.drawable.ic_seperator11, R.drawable.ic_seperator12, R.drawable.ic_seperator13, R.drawable.ic_seperator14, R.drawable.ic_seperator15, R.drawable.ic_seperator16, R.drawable.ic_seperator17, R.drawable.ic_seperator18, R.drawable.ic_seperator19, R.drawable.ic_seperator20};
    /**
     * Frame raw ids and frame icons are paired by index in the same way as the separators. Both
     * hold 20 entries and must stay aligned.
     */
    int[] frameRawIds = new int[]{R.raw.frame1, R.raw.frame2, R.raw.frame3, R.raw.frame4, R.raw.frame5, R.raw.frame6, R.raw.frame7, R.raw.frame8, R.raw.frame9, R.raw.frame10, R.raw.frame11, R.raw.frame12, R.raw.frame13, R.raw.frame14, R.raw.frame15, R.raw.frame16, R.raw.frame17, R.raw.frame18, R.raw.frame19, R.raw.frame20};
    int[] frameIconIds = new int[]{R.drawable.ic_frame1, R.drawable.ic_frame2, R.drawable.ic_frame3, R.drawable.ic_frame4, R.drawable.ic_frame5, R.drawable.ic_frame6, R.drawable.ic_frame7, R.drawable.ic_frame8, R.drawable.ic_frame9, R.drawable.ic_frame10, R.drawable.ic_frame11, R.drawable.ic_frame12, R.drawable.ic_frame13, R.drawable.ic_frame14, R.drawable.ic_frame15, R.drawable.ic_frame16, R.drawable.ic_frame17, R.drawable.ic_frame18, R.drawable.ic_frame19, R.drawable.ic_frame20};
    /**
     * Shape raw ids and shape icons are paired by index (40 each). onShapeClick reads the raw id
     * at the tapped icon's view id.
     */
    int[] shapeRawIds = new int[]{R.raw.shape1, R.raw.shape2, R.raw.shape3, R.raw.shape4, R.raw.shape5, R.raw.shape6, R.raw.shape7, R.raw.shape8, R.raw.shape9, R.raw.shape10, R.raw.shape11, R.raw.shape12, R.raw.shape13, R.raw.shape14, R.raw.shape15, R.raw.shape16, R.raw.shape17, R.raw.shape18, R.raw.shape19, R.raw.shape20, R.raw.shape21, R.raw.shape22, R.raw.shape23, R.raw.shape24, R.raw.shape25, R.raw.shape26, R.raw.shape27, R.raw.shape28, R.raw.shape29, R.raw.shape30, R.raw.shape31, R.raw.shape32, R.raw.shape33, R.raw.shape34, R.raw.shape35, R.raw.shape36, R.raw.shape37, R.raw.shape38, R.raw.shape39, R.raw.shape40};
    int[] shapeIconIds = new int[]{R.drawable.ic_shape1, R.drawable.ic_shape2, R.drawable.ic_shape3, R.drawable.ic_shape4, R.drawable.ic_shape5, R.drawable.ic_shape6, R.drawable.ic_shape7, R.drawable.ic_shape8, R.drawable.ic_shape9, R.drawable.ic_shape10, R.drawable.ic_shape11, R.drawable.ic_shape12, R.drawable.ic_shape13, R.drawable.ic_shape14, R.drawable.ic_shape15, R.drawable.ic_shape16, R.drawable.ic_shape17, R.drawable.ic_shape18, R.drawable.ic_shape19, R.drawable.ic_shape20, R.drawable.ic_shape21, R.drawable.ic_shape22, R.drawable.ic_shape23, R.drawable.ic_shape24, R.drawable.ic_shape25, R.drawable.ic_shape26, R.drawable.ic_shape27, R.drawable.ic_shape28, R.drawable.ic_shape29, R.drawable.ic_shape30, R.drawable.ic_shape31, R.drawable.ic_shape32, R.drawable.ic_shape33, R.drawable.ic_shape34, R.drawable.ic_shape35, R.drawable.ic_shape36, R.drawable.ic_shape37, R.drawable.ic_shape38, R.drawable.ic_shape39, R.drawable.ic_shape40};
    /**
     * Artwork raw ids and icons are paired by index (21 each). onArtClick reads the raw id at the
     * tapped icon's view id.
     */
    int[] artRawIds = new int[]{R.raw.art1, R.raw.art2, R.raw.art3, R.raw.art4, R.raw.art5, R.raw.art6, R.raw.art7, R.raw.art8, R.raw.art9, R.raw.art10, R.raw.art11, R.raw.art12, R.raw.art13, R.raw.art14, R.raw.art15, R.raw.art16, R.raw.art17, R.raw.art18, R.raw.art19, R.raw.art20, R.raw.art21};
    int[] artIconIds = new int[]{R.drawable.ic_art1, R.drawable.ic_art2, R.drawable.ic_art3, R.drawable.ic_art4, R.drawable.ic_art5, R.drawable.ic_art6, R.drawable.ic_art7, R.drawable.ic_art8, R.drawable.ic_art9, R.drawable.ic_art10, R.drawable.ic_art11, R.drawable.ic_art12, R.drawable.ic_art13, R.drawable.ic_art14, R.drawable.ic_art15, R.drawable.ic_art16, R.drawable.ic_art17, R.drawable.ic_art18, R.drawable.ic_art19, R.drawable.ic_art20, R.drawable.ic_art21};
    public final int layoutColumns = 3;
    ImageView artShadowImage, viewImage, saveImage, tempBlurIcon, noBlurIcon, tempSaturationIcon, noSaturationIcon,
            tempBrightnessIcon, noBrightnessIcon, tempContrastIcon, noContrastIcon;
    TextView saveImageText;
    LinearLayout addTextButton, imageSelectionButton, textButton, artworkButton, selectImageButton, imageFiltersButton,
            textOpacityLayout, imageBlurButton, imageSaturationButton, imageBrightnessButton, imageContrastButton;
    LinearLayout blurSeekBarLayout, saturationSeekBarLayout, contrastSeekBarLayout, brightnessSeekBarLayout;
    LinearLayout gradientsLayout, shadersLayout, fontsLayout, colorsLayout;
    LinearLayout textGradientButton, textShaderButton, textFontButton, textColorButton, textShadowButton, textShadowValueButton,
            textOpacityButton, addArtButton, artColorButton, artOpacityButton, artShadowButton;
    LinearLayout artOpacityLayout, artShadowLayout, artColorsLayout, framesDetailsLayout, separatorsDetailsLayout,
            shapesDetailsLayout, artworkDetailsLayout;
    RelativeLayout parentLayout, mainLayout, imageLayout, imageLayoutBack, textLayout, artButtonsLayout, backTextLayout, backArtLayout;
    RelativeLayout textShadowXYColorLayout, textShadowColorLayout, textColorLayout, artColorLayout, customColorSelection,
            mainColorSelection1, mainColorSelection2, presetColorSelection, artColorSelection1, artCustomColorSelection,
            artColorSelection2, artPresetColorSelection;
    RelativeLayout artworksSelectionLayout, artSelectionLayout, topArtSelected, editLayout, mainLayoutContainer, paintLayout;
    VerticalSeekBar textShadowXSeekBar, textShadowYSeekBar, textShadowIntensitySeekBar, blurSeekBar, saturationSeekBar,
            brightnessSeekBar, contrastSeekBar, textOpacitySeekBar, artShadowSeekBar, artOpacitySeekBar;
    /**
     * The image that stands for the current edit result. Each adjustment and each load sets it,
     * mainImageView shows it, and animation ends promote it into originalBitmap while
     * useCurrentImage is true.
     */
    public Bitmap workingBitmap;
    /**
     * Latest BlurTask result. It replaces workingBitmap only when the blur panel is closed, so
     * moving the slider alone never changes the base.
     */
    public Bitmap blurredBitmap;
    public Bitmap sourceBitmap;
    /**
     * Base image that every saturation, brightness, contrast and blur step reads from. Those steps
     * therefore replace each other rather than stack, until onAnimationEnd promotes workingBitmap
     * into this field.
     */
    public Bitmap originalBitmap;
    BlurHelper blurHelper;
    ScrollView textFontScroll, textShaderScroll, textGradientScroll, artworkDetailsScroll;
    public ImageView mainImageView;
    EditTextBackEvent textEditText;
    /**
     * Text sticker that was last added or touched. The colour, font, shader, shadow and opacity
     * controls act on it and do nothing while it is null.
     */
    TextSticker currentTextSticker;
    /**
     * Art sticker that was last added or touched. The art colour and opacity controls act on it
     * and skip their work while it is null.
     */
    ShadowStickerItem currentImageSticker;
    /**
     * Swatch colours for both palettes. A swatch's view id is its index here, so its click handler
     * parses the same entry back. The leading entries are drawn as rings and the rest as filled
     * circles.
     */
    String[] paletteColorHexes = {"#ffffff", "#9e9c9c", "#000000", "#920101", "#cc0202", "#ff0000", "#ff0072", "#fc00ff", "#bf00ff", "#7200ff", "#2a00ff", "#0060ff", "#00a2ff", "#00f0ff", "#027916", "#01460c", "#48ff00", "#baff00", "#fcff00", "#ff9600"
            ,"#ffcdd2", "#e57373", "#ef5350", "#f44336", "#b71c1c", "#ff1744"
            ,"#f8bbd0", "#f06292", "#ec407a", "#e91e63", "#880e4f", "#f50057"
            ,"#e1bee7", "#ba68c8", "#ab47bc", "#9c27b0", "#4a148c", "#d500f9"
            , "#d1c4e9", "#9575cd", "#7e57c2", "#673ab7", "#311b92", "#651fff"
            ,"#c5cae9", "#7986cb", "#5c6bc0", "#3f51b5", "#3d5afe", "#bbdefb"
            ,"#64b5f6", "#42a5f5", "#2196f3", "#0d47a1", "#2979ff", "#b3e5fc"
            , "#4fc3f7", "#29b6f6", "#03a9f4", "#01579b", "#00b0ff", "#b2ebf2"
            , "#4dd0e1", "#26c6da", "#00bcd4", "#006064", "#00e5ff", "#b2dfdb"
            , "#4db6ac", "#26a69a", "#009688", "#004d40", "#1de9b6", "#c8e6c9"
            ,"#81c784", "#66bb6a", "#4caf50", "#1b5e20", "#00e676", "#dcedc8"
            , "#aed581", "#9ccc65", "#8bc34a", "#33691e", "#76ff03", "#f0f4c3"
            , "#dce775", "#d4e157", "#cddc39", "#827717", "#c6ff00", "#fff9c4"
            ,"#fff176", "#ffee58", "#ffeb3b", "#f57f17", "#ffea00", "#ffecb3"
            ,"#ffd54f", "#ffca28", "#ffc107", "#ff6f00", "#ffc400", "#ffe0b2"
            , "#ffb74d", "#ffa726", "#ff9800", "#e65100", "#ff9100", "#ffccbc"
            ,"#ff8a65", "#ff7043", "#ff5722", "#bf360c", "#ff3d00", "#d7ccc8"
            , "#a1887f", "#8d6e63", "#795548", "#3e2723", "#f5f5f5", "#e0e0e0"
            ,"#bdbdbd", "#9e9e9e", "#212121", "#cfd8dc", "#90a4ae", "#78909c", "#607d8b", "#263238" };
    /**
     * Source colours that the two gradient arrays below pick by index, so reordering this array
     * changes those gradients.
     */
    String[]accentColorHexes = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080",
            "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147"};
    /**
     * Start and end colours are paired by index, and both arrays hold 16 entries.
     * buildGradientList loops over the start array and indexes the end array with the same i, so
     * the two lengths must match.
     */
    final int[] gradientStartColors = {Color.DKGRAY, Color.parseColor("#DD5E89"), Color.parseColor("#4CB8C4"), Color.parseColor("#1D2B64"), Color.parseColor("#FF512F"), Color.parseColor(accentColorHexes[1]), Color.parseColor(accentColorHexes[3]), Color.parseColor(accentColorHexes[5]), Color.parseColor(accentColorHexes[12]), Color.parseColor(accentColorHexes[9]), Color.parseColor(accentColorHexes[11]), Color.parseColor(accentColorHexes[12]), Color.parseColor(accentColorHexes[13]), Color.parseColor(accentColorHexes[14]), Color.parseColor(accentColorHexes[15]), Color.parseColor(accentColorHexes[16])};
    final int[] gradientEndColors = {Color.CYAN, Color.parseColor("#F7BB97"), Color.parseColor("#3CD3AD"), Color.parseColor("#F8CDDA"), Color.parseColor("#F09819"), Color.parseColor(accentColorHexes[2]), Color.parseColor(accentColorHexes[4]), Color.parseColor(accentColorHexes[6]), Color.parseColor(accentColorHexes[8]), Color.parseColor(accentColorHexes[10]), Color.parseColor(accentColorHexes[12]), Color.parseColor(accentColorHexes[9]), Color.parseColor(accentColorHexes[11]), Color.parseColor(accentColorHexes[12]), Color.parseColor("#4CB8C4"), Color.parseColor("#1D2B64")};
    /**
     * Tile images for text shaders. The same index is the swatch's view id and the tile decoded
     * when that swatch is clicked.
     */
    int[] shaderResIds = new int[]{R.drawable.shader1, R.drawable.shader2, R.drawable.shader3, R.drawable.shader4, R.drawable.shader5, R.drawable.shader6, R.drawable.shader7, R.drawable.shader8, R.drawable.shader9, R.drawable.shader10, R.drawable.shader11, R.drawable.shader12, R.drawable.shader13, R.drawable.shader14, R.drawable.shader15, R.drawable.shader16, R.drawable.shader17, R.drawable.shader18, R.drawable.shader19, R.drawable.shader20, R.drawable.shader21, R.drawable.shader22, R.drawable.shader23, R.drawable.shader24, R.drawable.shader25, R.drawable.shader26, R.drawable.shader27, R.drawable.shader28};
    /**
     * Font files read from the assets fonts folder. A list entry's view id indexes back into this
     * array.
     */
    String[] fontFileNames = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf","font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf","font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf","font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf","font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf"};
    RelativeLayout loadImagesLayout;
    GridView filterGrid;
    VerticalSlideColorPicker colorMainPicker, shadowColorMainPicker;
    VerticalSlideArtColorPicker colorArtPicker;
    private ArtColorPickerView artColorView;
    private RelativeLayout stickerLayout;
    TextView separatorsText, artworkText, framesText, shapesText, selectedArtValue;
    private Typeface selectedTypeface;
    int shadowColor;
    int textColor;
    /**
     * Last text opacity slider value, passed unchanged to setTextAlpha. onPreExecute starts it at
     * 255.
     */
    int textOpacityLevel;
    int artColor = Color.BLACK;
    /**
     * Last art opacity slider value. It changes only while an art sticker is current.
     */
    int artOpacityLevel = 255;
    float textShadowLevel;
    float artShadowLevel = 0.0f;
    /**
     * Shadow offset and blur radius of the current text sticker. They are kept in fields so each
     * slider changes one value and then reapplies all three together with shadowColor. All three
     * start at 0.
     */
    private int shadowDx;
    private int shadowRadius;
    private int shadowDy;
    private ProgressDialog initDialog;
    /**
     * Path of the last saved PNG, or null when the write failed. shareAfterSave checks it before
     * it shares anything.
     */
    String savedImagePath;
    /**
     * Taken from the application object when the activity is constructed. onDestroy releases it
     * and sets it to null.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    DisplayMetrics displayMetrics;
    /**
     * File chosen by saveBitmapToFile. shareImage builds its Uri from this file, so a successful
     * save must come first.
     */
    File savedImageFile;
    File saveDirectory;

    /**
     * Opens GalleryShare2 and passes the saved image's Uri as a string extra. Above API 22 the Uri
     * comes from FileProvider under the app's authority, and on older versions it is a plain file
     * Uri.
     */
    private void shareImage() {
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "best.nameeditorinstyle.nameart.fileprovider", savedImageFile);
        } else {
            uri = Uri.fromFile(savedImageFile);
        }
        // The intent is explicit, so the resolved list holds the activities that will open it.
        // Each of their packages gets read and write grants on the Uri, so the share screen can
        // open a content Uri that this app owns.
        List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The Uri travels as text under the key uripath rather than as the intent's data.
        intent.putExtra("uripath", uri.toString());
        startActivity(intent);
    }

    /**
     * Runs on the main thread after the background write. It always closes the progress dialog
     * first, so a failed save never leaves the screen blocked behind the spinner.
     */
    private void shareAfterSave(ProgressDialog pd) {
        pd.dismiss();
        if (savedImagePath == null) {
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share screen opens only when the ad helper calls this callback, so sharing waits on
        // the interstitial step.
        adsUtils.showInterstitialAd(() -> shareImage());
    }

    /**
     * Executor body. It writes the file off the main thread, then posts result handling through
     * the main-thread Handler, because dialogs and toasts must be touched there. savedImagePath is
     * written here and read in shareAfterSave, and the post orders the two.
     */
    private void saveInBackground(Handler mUIHandler, ProgressDialog pd, Bitmap bitmap) {
        savedImagePath = saveBitmapToFile(bitmap);
        mUIHandler.post(() -> shareAfterSave(pd));
    }

    public void processImageInBackground() {
        // The spinner cannot be cancelled, which keeps the user from editing while the snapshot is
        // written. shareAfterSave dismisses it on success and on failure alike.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();

        // The edit area is drawn here, on the main thread that owns its views; the executor only
        // writes the file.
        editLayout.setDrawingCacheEnabled(true);
        // A fully transparent cache background leaves uncovered pixels transparent in the saved
        // PNG instead of filling them.
        editLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);
        // The copy is made while the cache is still enabled, because turning the cache off on the
        // next line releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
        editLayout.setDrawingCacheEnabled(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Created here on the main thread, so it is bound to the main looper and every post
        // through it runs there.
        Handler mUIHandler = new Handler();
        executor.execute(() -> saveInBackground(mUIHandler, pd, bitmap));
        // No other task follows, so its thread ends once the file is written.
        executor.shutdown();
    }

    /**
     * Writes the bitmap as a PNG into a NameArt folder under the public Pictures directory and
     * returns the path, or null on any failure. On success it also starts a media scan so that
     * galleries list the new file.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/NameArt/NameArt/");
        // The result is ignored. If the folder cannot be made, opening the stream below throws and
        // the method returns null.
        saveDirectory.mkdirs();
        // A name already in use is drawn again, so an earlier picture is never replaced.
        do {
            // nextInt(10000) yields 0 to 9999, so names run from NameArt-0.png to
            // NameArt-9999.png. For example, a draw of 4521 names the file NameArt-4521.png.
            String fileName = "NameArt-" + new Random().nextInt(10000) + ".png";
            savedImageFile = new File(saveDirectory, fileName);
        } while (savedImageFile.exists());
        // try-with-resources closes the stream on every path, including the early throw below.
        try (FileOutputStream out = new FileOutputStream(savedImageFile)) {
            // compress reports a failed write, such as a full disk, only by returning false
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("PNG not written");
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // No broken file stays, and no path: nothing is scanned or shared.
            savedImageFile.delete();
            return null;
        }
        // The scan runs asynchronously. The path is returned without waiting for the callback.
        MediaScannerConnection.scanFile(this, new String[]{savedImageFile.toString()}, null,
                (path, uri) -> onScanCompleted(path, uri));
        return savedImageFile.toString();
    }

    /**
     * Scan callback. It only logs the scanned path and the Uri the media store assigned, which is
     * null when the scan did not succeed.
     */
    private static void onScanCompleted(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Previews the tapped filter position on the GL view and remembers it. selectedFilterId is
     * what the capture requests render later, when the grid is closed.
     */
    private void onFilterItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectedFilterId = position;
        galleryAdapter.setSelectedPosition(position);
        blurSurfaceView.setCurrentEffectId(position);
        blurSurfaceView.requestRender();
    }

    /**
     * Builds the filter grid from the image_ids array and gives blurSurfaceView the same adapter
     * instance, so the grid and the surface work from one list of positions.
     */
    public void setupFilterGrid() {
        filterGrid = (GridView) findViewById(R.id.mygrids);
        galleryAdapter = new GalleryAdapter(this, R.layout.gallery_image_layout1, loadImageIds());
        ViewGroup.LayoutParams params = filterGrid.getLayoutParams();
        // The grid width is a fixed share of the screen: 1080 / 4.5 = 240 px.
        params.width = (int) (screenWidth / 4.5);
        filterGrid.setLayoutParams(params);
        filterGrid.setSelection(0);
        blurSurfaceView.setEffectAdapter(galleryAdapter);
        filterGrid.setAdapter(galleryAdapter);
        filterGrid.setOnItemClickListener((parent, v, position, id) -> onFilterItemClick(parent, v, position, id));
    }

    /**
     * The view id that buildDonutColorPalette set is the palette index. Only an existing art
     * sticker is recoloured, and artColor changes only in that case, so the tint of later stickers
     * stays as it was while nothing is selected.
     */
    private void onPaletteColorClick(View v) {
        if (currentImageSticker != null) {
            artColor = Color.parseColor(paletteColorHexes[v.getId()]);
            imageStickerView.setLocked(false);
            currentImageSticker.setColor(artColor);
        }
    }

    /**
     * Fills the art palette with one swatch per colour. removeAllViews runs first so a repeated
     * call rebuilds the list instead of appending to it. All swatches share one LayoutParams
     * object, 1080 / 7.5 = 144 px square.
     */
    public void buildDonutColorPalette() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (screenWidth / 7.5), (int) (screenWidth / 7.5));
        lp.setMargins(0, 20, 0, 20);
        artColorsLayout.removeAllViews();
        for (int i = 0; i < paletteColorHexes.length; i++) {
            Context c = getApplicationContext();
            ImageView iv = new ImageView(c);
            // Entries 0 to 19 use the ring drawable, and its ring layer is stroked in the colour.
            // Later entries use the plain circle, which has no ring layer to look up.
            if (i < 20) {
                iv.setImageResource(R.drawable.a_colordonut);
            } else iv.setImageResource(R.drawable.a_colorcircle);
            // The drawable is cast to LayerDrawable and its layers to GradientDrawable. Both
            // drawable resources must keep that structure and those layer ids, or these casts
            // fail.
            LayerDrawable ld = (LayerDrawable) iv.getDrawable();
            if (i < 20) {
                GradientDrawable ring = (GradientDrawable) ld.findDrawableByLayerId(R.id.jjjjjjjjjj);
                ring.setStroke(4, Color.parseColor(paletteColorHexes[i]));
            }
            GradientDrawable fill = (GradientDrawable) ld.findDrawableByLayerId(R.id.iiiiiiiiii);
            fill.setColor(Color.parseColor(paletteColorHexes[i]));
            iv.setPadding(20, 0, 20, 0);
            iv.setId(i);
            iv.setLayoutParams(lp);
            artColorsLayout.addView(iv);
            iv.setOnClickListener(v -> onPaletteColorClick(v));
        }
    }

    /**
     * Loads the tapped font from assets on every tap and stores it as selectedTypeface even when
     * no sticker is selected. The shadow is cleared before the new typeface is set. An
     * OutOfMemoryError while re-rendering becomes a toast instead of a crash.
     */
    private void onFontItemClick(View v) {
        selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[v.getId()]);
        if (currentTextSticker != null) {
            currentTextSticker.setShadowLayer(0f, 0, 0, 0);
            try {
                stickerView.setLocked(false);
                currentTextSticker.setTypeface(selectedTypeface);
                currentTextSticker.refresh();
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each entry is the letter F drawn in its own font at 30 sp, so the list previews the
     * typeface. Its view id is its font index.
     */
    public void buildFontList() {
        fontsLayout.removeAllViews();
        for (int i = 0; i < fontFileNames.length; i++) {
            TextView tv = new TextView(this);
            tv.setPadding(10, 15, 10, 15);
            tv.setId(i);
            tv.setText("F");
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[i]));
            tv.setTextSize(30);
            fontsLayout.addView(tv);
            tv.setOnClickListener(v -> onFontItemClick(v));
        }
    }

    /**
     * Decodes the tile again on every tap and sets it as a repeating shader in both directions, so
     * the pattern fills text of any size. The shadow is cleared first.
     */
    private void onShaderItemClick(View v) {
        if (currentTextSticker != null) {
            stickerView.setLocked(false);
            currentTextSticker.setShadowLayer(0f, 0, 0, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), shaderResIds[v.getId()]);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            currentTextSticker.setShader(bitmapShader);
            currentTextSticker.refresh();
        }
    }

    /**
     * Each swatch shows the tile itself, screenWidth / 7 square, which is 154 px on a 1080 px
     * screen.
     */
    public void buildShaderList() {
        shadersLayout.removeAllViews();
        for (int i = 0; i < shaderResIds.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setPadding(10, 15, 10, 15);
            iv.setId(i);
            iv.setImageResource(shaderResIds[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 7, screenWidth / 7);
            iv.setLayoutParams(params);
            shadersLayout.addView(iv);
            iv.setOnClickListener(v -> onShaderItemClick(v));
        }
    }

    /**
     * Builds a vertical gradient over 50 px with MIRROR tiling, so the colours run start to end
     * and back every 50 px. A glyph row at y = 75 therefore gets the same colour as y = 25.
     */
    private void onGradientItemClick(View v) {
        if (currentTextSticker != null) {
            stickerView.setLocked(false);
            currentTextSticker.setShadowLayer(0f, 0, 0, 0);
            LinearGradient linearGradient = new LinearGradient(
                    0,
                    0,
                    0,
                    50,
                    new int[]{gradientStartColors[v.getId()], gradientEndColors[v.getId()]}, new float[]{0f, 1f},
                    Shader.TileMode.MIRROR
            );

            currentTextSticker.setGradient(linearGradient);
            currentTextSticker.refresh();
        }
    }

    /**
     * Each entry previews its gradient as the letter K, painted with the same shader that a click
     * applies to the sticker.
     */
    public void buildGradientList() {
        gradientsLayout.removeAllViews();
        for (int i = 0; i < gradientStartColors.length; i++) {
            TextView tv = new TextView(this);
            tv.setPadding(10, 10, 10, 10);
            tv.setId(i);
            tv.setBackgroundColor(Color.WHITE);
            tv.setText("K");
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(10, 10, 10, 10);
            tv.setLayoutParams(llp);
            tv.setTextColor(Color.WHITE);
            LinearGradient linearGradient = new LinearGradient(
                    0,
                    0,
                    0,
                    50,
                    new int[]{gradientStartColors[i], gradientEndColors[i]}, new float[]{0f, 1f},
                    Shader.TileMode.MIRROR
            );

            tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            tv.getPaint().setShader(linearGradient);

            // The size is in sp: 1080 / 10 gives letters of 108 sp.
            tv.setTextSize(screenWidth / 10.0f);
            gradientsLayout.addView(tv);
            tv.setOnClickListener(v -> onGradientItemClick(v));
        }
    }

    /**
     * Called by the text colour view with an HSV triple. The colour is stored even without a
     * sticker, and the sticker's shader is cleared before the solid colour is set.
     */
    @Override
    public void onTextColorChanged(float[] color) {
        textColor = Color.HSVToColor(color);
        if (currentTextSticker != null) {
            try {
                stickerView.setLocked(false);
                currentTextSticker.setShader(null);
                currentTextSticker.setTextColor(textColor);
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Text palette. It is built the same way as buildDonutColorPalette, but the first 21 entries
     * are rings and a tap recolours the current text sticker.
     */
    public void buildColorPalette() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (screenWidth / 7.5), (int) (screenWidth / 7.5));
        lp.setMargins(0, 20, 0, 20);
        colorsLayout.removeAllViews();
        for (int i = 0; i < paletteColorHexes.length; i++) {
            Context c = getApplicationContext();
            ImageView iv = new ImageView(c);
            if (i < 21) {
                iv.setImageResource(R.drawable.a_colordonut);
            } else iv.setImageResource(R.drawable.a_colorcircle);
            LayerDrawable ld = (LayerDrawable) iv.getDrawable();
            if (i < 21) {
                GradientDrawable ring = (GradientDrawable) ld.findDrawableByLayerId(R.id.jjjjjjjjjj);
                ring.setStroke(4, Color.parseColor(paletteColorHexes[i]));
            }
            GradientDrawable fill = (GradientDrawable) ld.findDrawableByLayerId(R.id.iiiiiiiiii);
            fill.setColor(Color.parseColor(paletteColorHexes[i]));
            iv.setPadding(20, 0, 20, 0);
            iv.setId(i);
            iv.setLayoutParams(lp);
            colorsLayout.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour is stored even when no sticker is selected. The shadow and shader
                    // are cleared so that the solid colour is what remains on the sticker.
                    textColor = Color.parseColor(paletteColorHexes[v.getId()]);
                    System.out.println("Coloval..." + textColor);
                    if (currentTextSticker != null) {
                        currentTextSticker.setShadowLayer(0f, 0, 0, 0);
                        try {
                            stickerView.setLocked(false);
                            currentTextSticker.setShader(null);
                            currentTextSticker.setTextColor(textColor);
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Called by the art colour view with an HSV triple. artColor changes only while an art sticker
     * is current, and it also sets the tint of stickers added later.
     */
    @Override
    public void onImageColorChanged(float[] color) {
        if (currentImageSticker != null) {
            artColor = Color.HSVToColor(color);
            imageStickerView.setLocked(false);
            currentImageSticker.setColor(artColor);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Called when the keyboard is closed with back on textEditText. Non-empty text becomes a new
     * text sticker, then the input is cleared and disabled and the text tool panel slides back in.
     * An OutOfMemoryError while building the sticker is shown as a toast.
     */
    @Override
    public void onImeBack(EditTextBackEvent editText, String text) {
        lastAction = "textedit_foraddtext";
        if (!textEditText.getText().toString().equals("")) {
            try {
                addTextSticker(textEditText.getText().toString());
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(),"Cannot Add More Text.. Delete any to add more",Toast.LENGTH_SHORT).show();
            }
        }
        enteredText.setText("");
        textLayout.setVisibility(View.VISIBLE);
        textEditText.setEnabled(false);
        textLayout.startAnimation(ltrAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: image picked from the gallery, 3: returned from the crop screen
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri selectedImage = data.getData();
                // Only the file path column is requested, because the crop screen receives a path,
                // not a Uri.
                String[] filePathColumn = {"_data"};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    String picturePath;
                    try {
                        // The cursor is closed in finally even when reading the column throws, and
                        // the outer catch then shows the toast.
                        cursor.moveToFirst();
                        picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    } finally {
                        cursor.close();
                    }
                    Intent cropIntent = new Intent(getApplicationContext(), CropImage11.class);
                    cropIntent.putExtra("jiji", picturePath);
                    cropIntent.putExtra("finishval", 1);
                    cropIntent.putExtra("scale", true);
                    // The crop aspect is the screen's own width and height, so the crop keeps the
                    // screen's proportions.
                    cropIntent.putExtra("aspectX", screenWidth);
                    cropIntent.putExtra("aspectY", screenHeight);
                    startActivityForResult(cropIntent, 3);
                }
            } catch (Exception e) {
                // e.g. a provider with no file path column: the crop screen cannot open
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            new ImageLoadTask().execute(new Uri[0]);
        }
    }

    /**
     * Draws the source through a saturation ColorMatrix into a new bitmap of the same size and
     * config, leaving the source untouched. Factor 0 gives greyscale, 1 leaves colours unchanged
     * and values above 1 boost them. Callers pass progress / 10, so progress 5 gives half
     * saturation.
     */
    public Bitmap desaturateBitmap(Bitmap bitmapOriginal, float factor) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(factor);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmapOriginal, 0, 0, paint);
        return finalBitmap;
    }

    /**
     * Reads the image_ids typed array into gallery items. An entry that is not a resource yields
     * -1. recycle releases the typed array after the loop, so it must not be used afterwards.
     */
    private ArrayList<ImageItem> loadImageIds() {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray ids = getResources().obtainTypedArray(R.array.image_ids);
        for (int i = 0; i < ids.length(); i++) {
            imageItems.add(new ImageItem(ids.getResourceId(i, -1)));
        }
        ids.recycle();
        return imageItems;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Shared end handler for every animation registered in onPreExecute. Panels that slide out are
     * hidden only here, after the slide has finished, so the exit stays visible. Which view is
     * hidden depends on which Animation ended and on lastAction.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs at every animation end, the zoom ones included, so any slide after an Apply makes
        // the adjusted image the new base.
        if (useCurrentImage) {
            originalBitmap = workingBitmap;
        }
        if (animation == rtlAnimation) {
            switch (lastAction) {
                // Closing the text tool also hides every open text sub-panel, so none is still
                // showing the next time the tool slides in.
                case "back_text_l":
                    if (textOpacityLayout.getVisibility() == View.VISIBLE)
                        textOpacityLayout.setVisibility(View.GONE);
                    if (textShadowXYColorLayout.getVisibility() == View.VISIBLE)
                        textShadowXYColorLayout.setVisibility(View.GONE);
                    if (textShadowColorLayout.getVisibility() == View.VISIBLE)
                        textShadowColorLayout.setVisibility(View.GONE);
                    if (textColorLayout.getVisibility() == View.VISIBLE)
                        textColorLayout.setVisibility(View.GONE);
                    if (textFontScroll.getVisibility() == View.VISIBLE)
                        textFontScroll.setVisibility(View.GONE);
                    if (textShaderScroll.getVisibility() == View.VISIBLE)
                        textShaderScroll.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    break;
                // Same cleanup, then the text input is enabled, cleared and focused, and the
                // keyboard is forced up so new text can be typed.
                case "back_text_l_foraddtext":
                    if (textOpacityLayout.getVisibility() == View.VISIBLE)
                        textOpacityLayout.setVisibility(View.GONE);
                    if (textShadowXYColorLayout.getVisibility() == View.VISIBLE)
                        textShadowXYColorLayout.setVisibility(View.GONE);
                    if (textShadowColorLayout.getVisibility() == View.VISIBLE)
                        textShadowColorLayout.setVisibility(View.GONE);
                    if (textColorLayout.getVisibility() == View.VISIBLE)
                        textColorLayout.setVisibility(View.GONE);
                    if (textFontScroll.getVisibility() == View.VISIBLE)
                        textFontScroll.setVisibility(View.GONE);
                    if (textShaderScroll.getVisibility() == View.VISIBLE)
                        textShaderScroll.setVisibility(View.GONE);
                    enteredText.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    textEditText.setEnabled(true);
                    textEditText.setText("");
                    // Focus is requested before the keyboard is shown, so the keyboard attaches to
                    // textEditText.
                    textEditText.requestFocus();
                    textEditText.setFocusableInTouchMode(true);
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(textEditText, InputMethodManager.SHOW_FORCED);
                    break;
                case "back_art_l":
                    artButtonsLayout.setVisibility(View.GONE);
                    break;
                case "imagefilters":
                    filterGrid.setVisibility(View.GONE);
                    break;
                case "imageblur":
                    blurSeekBarLayout.setVisibility(View.GONE);
                    break;
                case "imagesaturation":
                    saturationSeekBarLayout.setVisibility(View.GONE);
                    break;
                case "imagebrightness":
                    brightnessSeekBarLayout.setVisibility(View.GONE);
                    break;
                case "imagecontrast":
                    contrastSeekBarLayout.setVisibility(View.GONE);
                    break;

                // The ee tags come from onSelectImageClick. The adjustment panel is hidden first,
                // and only then is the gallery picker opened with request code 100. The external
                // images collection is tried first, and the internal one only if no app handles
                // the first.
                case "imagefiltersee":
                    filterGrid.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case "imagesaturationee":
                    saturationSeekBarLayout.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case "imagebluree":
                    blurSeekBarLayout.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case "imagecontrastee":
                    contrastSeekBarLayout.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case "imagebrightnessee":
                    brightnessSeekBarLayout.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case "imagelayoutback":
                    imageLayout.setVisibility(View.GONE);
                    break;
                case "artcolor":
                    artColorLayout.setVisibility(View.GONE);
                    break;
                // The preview layer and the save controls are hidden once the slide-out ends.
                // INVISIBLE keeps the save button's space in the layout.
                case "viewimage":
                    saveImage.setVisibility(View.INVISIBLE);
                    saveImageText.setVisibility(View.INVISIBLE);
                    parentLayout.setVisibility(View.GONE);
                    break;
                case "saveimage":
                    parentLayout.setVisibility(View.GONE);
                    break;
                case "artshadow":
                    artShadowLayout.setVisibility(View.GONE);
                    break;
                case "artopacity":
                    artOpacityLayout.setVisibility(View.GONE);
                    break;
                case "addart":
                    artworksSelectionLayout.setVisibility(View.GONE);
                    break;
                case "textshadowcolor":
                    textShadowColorLayout.setVisibility(View.GONE);
                    break;
                case "textshadowxycolor":
                    textShadowXYColorLayout.setVisibility(View.GONE);
                    break;
                case "textopacity":
                    textOpacityLayout.setVisibility(View.GONE);
                    break;
                case "textcolor":
                    textColorLayout.setVisibility(View.GONE);
                    break;
                case "textfont":
                    textFontScroll.setVisibility(View.GONE);
                    break;

                case "textshader":
                    textShaderScroll.setVisibility(View.GONE);
                    break;
                case "textgradient":
                    textGradientScroll.setVisibility(View.GONE);
                    break;
            }
        }

        // ltr slides bring a tool panel in. For these tags the main menu, which slid out at the
        // same moment, is hidden when the slide-in ends.
        if (animation == ltrAnimation) {
            switch (lastAction) {
                case "artwork":
                    mainLayout.setVisibility(View.GONE);
                    break;
                case "pickimage":
                    mainLayout.setVisibility(View.GONE);
                    break;
                case "textedit":
                    mainLayout.setVisibility(View.GONE);
                    break;
            }

        }

        // The custom colour click slid the first selection layer out with ttb. It is hidden here,
        // and the second layer stays in view.
        if (animation == ttbAnimation) {
            if (lastAction.equals("customcolorclick")) {
                mainColorSelection1.setVisibility(View.GONE);
            } else if (lastAction.equals("artcustomcolorclick")) {
                artColorSelection1.setVisibility(View.GONE);
            }
        }

        // The preset colour click slid the second selection layer away with mbtt. It is hidden
        // here, and the first layer stays in view.
        if (animation == mbttAnimation) {
            if (lastAction.equals("presetcolorclick")) {
                mainColorSelection2.setVisibility(View.GONE);
            } else if (lastAction.equals("artpresetcolorclick")) {
                artColorSelection2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getHitRect fills scrollBounds with the scroll view's bounds. getLocalVisibleRect then reuses
     * the same Rect as output for the visible part of artworkText, and it returns true while any
     * of that text can be seen.
     */
    public boolean isArtworkVisible() {
        Rect scrollBounds = new Rect();
        artworkDetailsScroll.getHitRect(scrollBounds);
        if (artworkText.getLocalVisibleRect(scrollBounds)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        // Finishes the activity directly instead of running the default back handling.
        FontMania1.this.finish();
    }

    public void findBlurView() {
        blurSurfaceView = (ImageBlurGLSurfaceView11) findViewById(R.id.image_blur);
    }

    /**
     * Setup in three steps. onPreExecute runs on the main thread and finds views and animations.
     * doInBackground only queues setupEditor back on the main thread, because it touches views.
     * onPostExecute then wires the listeners and dismisses the dialog. setupEditor is posted
     * before the task posts its result, so it runs first and workingBitmap is ready when
     * onPostExecute shows it.
     */
    private class InitTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            runOnUiThread(this::setupEditor);
            return null;
        }

        /**
         * Back from the image tool. The main menu slides in and the image panel slides out, and
         * the imagelayoutback case hides the panel when the rtl slide ends.
         */
        private void onImageLayoutBackClick(View v)
        {
            lastAction = "imagelayoutback";
            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.startAnimation(ltrAnimation);
            imageLayout.startAnimation(rtlAnimation);
        }
        /**
         * Back from the text tool. The back_text_l case hides the tool and all its sub-panels when
         * the rtl slide ends.
         */
        private void onTextBackClick(View v)
        {
            lastAction = "back_text_l";
            textLayout.startAnimation(rtlAnimation);
            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.startAnimation(ltrAnimation);
        }
        /**
         * Back from the art tool. The back_art_l case hides the art buttons when the rtl slide
         * ends.
         */
        private void onArtBackClick(View v)
        {
            lastAction = "back_art_l";
            artButtonsLayout.startAnimation(rtlAnimation);
            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.startAnimation(ltrAnimation);
        }
        /**
         * Picks a new background. If an adjustment panel or the filter grid is open, it is closed
         * first with an ee tag, and onAnimationEnd opens the gallery after the slide. Otherwise
         * the gallery opens at once. Only the first open panel in this order is handled.
         */
        private void onSelectImageClick(View v)
        {
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                // Closing the blur panel keeps the blurred result as the working image.
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imagebluree";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            } else if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagesaturationee";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            } else if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagecontrastee";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            } else if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagebrightnessee";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            } else if (filterGrid.getVisibility() == View.VISIBLE) {
                lastAction = "imagefiltersee";
                filterGrid.startAnimation(rtlAnimation);
                // Flags a capture, renders again with the chosen filter and shows the loading
                // overlay. The blur handler built in onPostExecute hides the overlay again when it
                // receives message 1.
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        /**
         * Tapping the sticker area closes whichever text or art sub-panel is open and deselects
         * the stickers in both views. Each open panel overwrites lastAction, so if several are
         * open only the last tag is handled when the shared slide ends.
         */
        private void onTextPanelClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                lastAction = "addart";
                artworksSelectionLayout.startAnimation(rtlAnimation);
            }
            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artshadow";
                artShadowLayout.startAnimation(rtlAnimation);
            }
            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artopacity";
                artOpacityLayout.startAnimation(rtlAnimation);
            }
            if (artColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artcolor";
                artColorLayout.startAnimation(rtlAnimation);
            }
            if (stickerView != null) {
                stickerView.setLocked(false);
                stickerView.deselectSticker();
            }
            if (imageStickerView != null) {
                imageStickerView.setLocked(false);
                imageStickerView.deselectSticker();
            }
        }
        /**
         * Toggles the filter grid after closing any open adjustment panel. Opening it swaps the
         * plain image view for the GL surface so filters can be previewed, and closing swaps them
         * back. When the grid is already open, a capture of the chosen filter is requested first.
         */
        private void onImageFilterClick(View v)
        {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            }
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imageblur";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagesaturation";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagecontrast";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagebrightness";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (filterGrid.getVisibility() == View.GONE) {
                blurSurfaceView.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.INVISIBLE);
                filterGrid.setVisibility(View.VISIBLE);
                filterGrid.startAnimation(ltrAnimation);
            } else {
                blurSurfaceView.setVisibility(View.INVISIBLE);
                mainImageView.setVisibility(View.VISIBLE);
                lastAction = "imagefilters";
                filterGrid.startAnimation(rtlAnimation);
            }
        }
        /**
         * Closes the filter grid (capturing its filter) and any other open adjustment panel, then
         * toggles the blur slider. Closing the slider keeps the blurred image as the working
         * image.
         */
        private void onImageBlurClick(View v)
        {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                lastAction = "imagefilters";
                filterGrid.startAnimation(rtlAnimation);
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            }
            if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagesaturation";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagecontrast";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagebrightness";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (blurSeekBarLayout.getVisibility() == View.GONE) {
                blurSeekBarLayout.setVisibility(View.VISIBLE);
                blurSeekBarLayout.startAnimation(ltrAnimation);
            } else {
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imageblur";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Same pattern as onImageBlurClick for the saturation slider. The other panels close, then
         * the saturation panel opens or slides out.
         */
        private void onImageSaturationClick(View v)
        {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                lastAction = "imagefilters";
                filterGrid.startAnimation(rtlAnimation);
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            }
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imageblur";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagecontrast";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagebrightness";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (saturationSeekBarLayout.getVisibility() == View.GONE) {
                saturationSeekBarLayout.setVisibility(View.VISIBLE);
                saturationSeekBarLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "imagesaturation";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Same pattern for the contrast slider. A blur panel that is open keeps its blurred result
         * as it closes.
         */
        private void onImageContrastClick(View v)
        {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                lastAction = "imagefilters";
                filterGrid.startAnimation(rtlAnimation);
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            }
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imageblur";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagesaturation";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagebrightness";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (contrastSeekBarLayout.getVisibility() == View.GONE) {
                contrastSeekBarLayout.setVisibility(View.VISIBLE);
                contrastSeekBarLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "imagecontrast";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Same pattern for the brightness slider. The other adjustment panels and the filter grid
         * close before it toggles.
         */
        private void onImageBrightnessClick(View v)
        {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                lastAction = "imagefilters";
                filterGrid.startAnimation(rtlAnimation);
                blurSurfaceView.captureRequested = true;
                blurSurfaceView.setCurrentEffectId(selectedFilterId);
                blurSurfaceView.requestRender();
                loadImagesLayout.setVisibility(View.VISIBLE);
            }
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                if (blurredBitmap != null)
                    workingBitmap = blurredBitmap;
                lastAction = "imageblur";
                blurSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagesaturation";
                saturationSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                lastAction = "imagecontrast";
                contrastSeekBarLayout.startAnimation(rtlAnimation);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.GONE) {
                brightnessSeekBarLayout.setVisibility(View.VISIBLE);
                brightnessSeekBarLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "imagebrightness";
                brightnessSeekBarLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the preview layer. The save button and its label zoom in or out with it, and the
         * viewimage case hides them after a slide-out.
         */
        private void onViewImageClick(View v)
        {
            lastAction = "viewimage";
            if (parentLayout.getVisibility() == View.VISIBLE) {
                parentLayout.startAnimation(rtlAnimation);
                saveImage.startAnimation(zoomInAnimation);
                saveImageText.startAnimation(zoomInAnimation);
            } else {
                parentLayout.setVisibility(View.VISIBLE);
                saveImage.setVisibility(View.VISIBLE);
                saveImageText.setVisibility(View.VISIBLE);
                parentLayout.startAnimation(ltrAnimation);
                saveImage.startAnimation(zoomOutAnimation);
                saveImageText.startAnimation(zoomOutAnimation);
            }
        }
        /**
         * Stickers in both views are deselected before the edit area is drawn, so no sticker is
         * left in a selected state in the saved picture.
         */
        private void onSaveImageClick(View v)
        {
            if (stickerView != null) {
                stickerView.setLocked(false);
                stickerView.deselectSticker();
            }
            if (imageStickerView != null) {
                imageStickerView.setLocked(false);
                imageStickerView.deselectSticker();
            }
            processImageInBackground();
        }

        /**
         * Apply buttons set useCurrentImage, so the next animation end makes the result the new
         * base. Blur runs in BlurTask, while the other adjustments are computed on the main thread
         * from originalBitmap.
         */
        private void onBlurApplyClick(View v)
        {
            useCurrentImage = true;
            new BlurTask().execute(blurSeekBar.getProgress());
        }
        private void onSaturationApplyClick(View v)
        {
            useCurrentImage = true;
            // Progress / 10 is the saturation factor. For example, progress 15 gives a factor of
            // 1.5, and progress 0 gives greyscale.
            workingBitmap = desaturateBitmap(originalBitmap, (float) saturationSeekBar.getProgress() / 10);
            mainImageView.setImageBitmap(workingBitmap);
        }
        private void onBrightnessApplyClick(View v)
        {
            useCurrentImage = true;
            // Progress / 10 is added to each colour channel on the 0..255 scale, so progress 10
            // adds 1 to red, green and blue.
            workingBitmap = adjustBrightness(originalBitmap, (float) brightnessSeekBar.getProgress() / 10);
            mainImageView.setImageBitmap(workingBitmap);
        }
        private void onContrastApplyClick(View v)
        {
            useCurrentImage = true;
            // Progress / 10 goes to adjustContrast, which adds 1. Progress 5 gives a contrast of
            // 1.5.
            workingBitmap = adjustContrast(originalBitmap, (float) contrastSeekBar.getProgress() / 10);
            mainImageView.setImageBitmap(workingBitmap);
        }
        /**
         * Reset buttons only show the base image and clear useCurrentImage. workingBitmap still
         * holds the adjusted image, but it is no longer promoted at animation ends.
         */
        private void onContrastResetClick(View v)
        {
            useCurrentImage = false;
            mainImageView.setImageBitmap(originalBitmap);
        }
        private void onBrightnessResetClick(View v)
        {
            useCurrentImage = false;
            mainImageView.setImageBitmap(originalBitmap);
        }
        private void onBlurResetClick(View v)
        {
            useCurrentImage = false;
            mainImageView.setImageBitmap(originalBitmap);
        }
        private void onSaturationResetClick(View v)
        {
            useCurrentImage = false;
            mainImageView.setImageBitmap(originalBitmap);
        }
        /**
         * Opens the art tool. Its sub-panels are hidden at once, without animation, so the tool
         * always opens clean. The artwork case on the ltr end hides the main menu when the art
         * buttons finish sliding in.
         */
        private void onArtworkClick(View v)
        {
            lastAction = "artwork";
            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                artworksSelectionLayout.setVisibility(View.GONE);
            }
            if (artColorLayout.getVisibility() == View.VISIBLE) {
                artColorLayout.setVisibility(View.GONE);
            }
            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                artOpacityLayout.setVisibility(View.GONE);
            }
            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                artShadowLayout.setVisibility(View.GONE);
            }
            artButtonsLayout.setVisibility(View.VISIBLE);
            artButtonsLayout.startAnimation(ltrAnimation);
            mainLayout.startAnimation(rtlAnimation);
        }

        /**
         * Opens the image tool with every adjustment slider hidden at once. The pickimage case
         * hides the main menu when the image panel finishes sliding in.
         */
        private void onPickImageClick(View v)
        {
            lastAction = "pickimage";
            imageLayout.setVisibility(View.VISIBLE);
            if (blurSeekBarLayout.getVisibility() == View.VISIBLE) {
                blurSeekBarLayout.setVisibility(View.GONE);
            }
            if (saturationSeekBarLayout.getVisibility() == View.VISIBLE) {
                saturationSeekBarLayout.setVisibility(View.GONE);
            }
            if (contrastSeekBarLayout.getVisibility() == View.VISIBLE) {
                contrastSeekBarLayout.setVisibility(View.GONE);
            }
            if (brightnessSeekBarLayout.getVisibility() == View.VISIBLE) {
                brightnessSeekBarLayout.setVisibility(View.GONE);
            }
            imageLayout.startAnimation(ltrAnimation);
            mainLayout.startAnimation(rtlAnimation);
        }

        /**
         * Recolours the current art sticker, if there is one. It always moves the art colour
         * view's gradient to the picked hue through HSV.
         */
        private void onArtColorPicked(int color) {
            if (currentImageSticker != null) {
                artColor = color;
                System.out.println("COLOREEEEEEEEEE>...."+artColor);
                imageStickerView.setLocked(false);
                currentImageSticker.setColor(artColor);
            }
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            artColorView.updateGradient(hsv);
            artColorView.invalidate();
        }

        /**
         * Loads the shape, bounded by the screen size, and builds a sticker from a tinted copy and
         * a glow shadow, both in the current artColor. Any open art sub-panel then slides out. An
         * OutOfMemoryError while loading or building becomes a toast.
         */
        private void onShapeClick(View v) {
            BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
            try {
                Bitmap sticker_raw_Bitmap = bitmapLoader.loadBitmap(shapeRawIds[v.getId()], FontMania1.screenWidth, FontMania1.screenHeight);
                imageStickerView.setLocked(false);
                ShadowStickerItem shadowStickerItem = new ShadowStickerItem(tintBitmap(sticker_raw_Bitmap), createShadowBitmap(sticker_raw_Bitmap));
                imageStickerView.addSticker(shadowStickerItem);
                currentImageSticker = shadowStickerItem;
                if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "addart";
                    artworksSelectionLayout.startAnimation(rtlAnimation);
                }
                if (artShadowLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artshadow";
                    artShadowLayout.startAnimation(rtlAnimation);
                }
                if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artopacity";
                    artOpacityLayout.startAnimation(rtlAnimation);
                }
                if (artColorLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artcolor";
                    artColorLayout.startAnimation(rtlAnimation);
                }
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(),"Cannot Add More Stickers.. Delete any to add more",Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * Same as onShapeClick for the artwork entries. The new sticker goes into imageStickerView
         * and becomes the current art sticker.
         */
        private void onArtClick(View v){
            BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
            try {
                Bitmap sticker_raw_Bitmap = bitmapLoader.loadBitmap(artRawIds[v.getId()], FontMania1.screenWidth, FontMania1.screenHeight);
                stickerView.setLocked(false);
                ShadowStickerItem shadowStickerItem = new ShadowStickerItem(tintBitmap(sticker_raw_Bitmap), createShadowBitmap(sticker_raw_Bitmap));
                imageStickerView.addSticker(shadowStickerItem);
                currentImageSticker = shadowStickerItem;
                if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "addart";
                    artworksSelectionLayout.startAnimation(rtlAnimation);
                }
                if (artShadowLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artshadow";
                    artShadowLayout.startAnimation(rtlAnimation);
                }
                if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artopacity";
                    artOpacityLayout.startAnimation(rtlAnimation);
                }
                if (artColorLayout.getVisibility() == View.VISIBLE) {
                    lastAction = "artcolor";
                    artColorLayout.startAnimation(rtlAnimation);
                }
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(),"Cannot Add More Stickers.. Delete any to add more",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Main-thread part of InitTask. It sizes the dummy text, installs the sticker listeners,
         * lays out the colour pickers, prepares the background image and fills every palette and
         * art gallery. It relies on the views found in onPreExecute and on the screenWidth and
         * screenHeight set there.
         */
        private void setupEditor() {
            dummyText.setTextSize(1);
            dummyText.setText("r");
            // The loop measures again after every size change. The smallest whole sp size that
            // reaches screenWidth is what remains in dummyTextSize.
            int x = 1;
            // grow the dummy text until one letter is as wide as the screen
            while (dummyText.getPaint().measureText((String) dummyText.getText()) < screenWidth) {
                System.out.println("OMG...."+x+"......"+screenWidth+"........"+dummyText.getPaint().measureText((String) dummyText.getText()));
                x++;
                dummyText.setTextSize(x);
                dummyTextSize = x;
            }
            imageStickerView.setLocked(false);
            // Touching an art sticker deselects any text sticker, and the second listener does the
            // reverse, so at most one of the two views shows a selection. Touch-down makes the
            // touched item current.
            imageStickerView.setStickerListener(new StickerView.StickerListener() {
                @Override
                public void onStickerClicked(StickerItem item) {
                    if (stickerView != null) {
                        stickerView.setLocked(false);
                        stickerView.deselectSticker();
                    }
                }

                @Override
                public void onStickerAdded(StickerItem item) {
                }

                @Override
                public void onStickerDeleted(StickerItem item) {
                }

                @Override
                public void onStickerDragFinished(StickerItem item) {
                }

                @Override
                public void onStickerZoomFinished(StickerItem item) {
                }

                @Override
                public void onStickerFlipped(StickerItem item) {
                }

                @Override
                public void onStickerDoubleTapped(StickerItem item) {
                }

                @Override
                public void onStickerTouchedDown(StickerItem item) {
                    // This cast requires imageStickerView to hold only ShadowStickerItem
                    // instances.
                    currentImageSticker = (ShadowStickerItem) item;
                }

                @Override
                public void onStickerTouchedUp(StickerItem item) {
                }
            });
            stickerView.setLocked(false);
            stickerView.setStickerListener(new StickerView.StickerListener() {
                @Override
                public void onStickerClicked(StickerItem item) {
                    if (imageStickerView != null) {
                        imageStickerView.setLocked(false);
                        imageStickerView.deselectSticker();
                    }
                }

                @Override
                public void onStickerAdded(StickerItem item) {
                }

                @Override
                public void onStickerDeleted(StickerItem item) {
                }

                @Override
                public void onStickerDragFinished(StickerItem item) {
                }

                @Override
                public void onStickerZoomFinished(StickerItem item) {
                }

                @Override
                public void onStickerFlipped(StickerItem item) {
                }

                @Override
                public void onStickerDoubleTapped(StickerItem item) {
                }

                @Override
                public void onStickerTouchedDown(StickerItem item) {
                    // This cast requires stickerView to hold only TextSticker instances.
                    currentTextSticker = (TextSticker) item;
                }

                @Override
                public void onStickerTouchedUp(StickerItem item) {
                }
            });

            // Picker height on a 1080x1920 screen: 1920 - 320 = 1600, times 3/4 = 1200, and 1200 -
            // ((1200 / 3) / 1.3) / 2 = 1200 - 153.85, truncated to 1046 px. The width is 1080 / 20
            // = 54 px.
            RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(screenWidth / 20, (int) ((((screenHeight - (screenHeight / 6)) * 3 / 4)) - (((((screenHeight) - (screenHeight / 6)) * 3 / 4) / 3) / 1.3) / 2));
            colorMainPicker.setLayoutParams(pickerParams);
            ViewGroup.LayoutParams textPickerParams = textColorPicker.getLayoutParams();
            textPickerParams.width = screenWidth / 20;
            textPickerParams.height = (((screenHeight) - (screenHeight / 6)) * 3 / 4) / 3;
            textColorPicker.setLayoutParams(textPickerParams);
            // The text colour view starts at red and is 54 by 400 px on a 1080x1920 screen,
            // because (1920 - 320) * 3 / 4 / 3 = 400.
            textColorPicker.setup(FontMania1.this, Color.RED, screenWidth / 20, (((screenHeight) - (screenHeight / 6)) * 3 / 4) / 3);
            // Choosing a shadow colour also makes a shadow visible. If any of the offsets or the
            // radius is 0, they are reset to radius 1 and offset 2, 2 before the shadow layer is
            // applied. For example, dx 5 with dy 0 becomes 1, 2, 2.
            shadowColorMainPicker.setOnColorChangeListener(new VerticalSlideColorPicker.ColorChangeListener() {
                @Override
                public void onColorChanged(int color) {
                    if (currentTextSticker != null) {
                        try {
                            stickerView.setLocked(false);
                            shadowColor = color;
                            if (shadowDx != 0 && shadowDy != 0 && shadowRadius != 0) {
                                shadowColor = color;
                                currentTextSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                                currentTextSticker.refresh();
                            } else {
                                shadowRadius = 1;
                                shadowDx = 2;
                                shadowDy = 2;
                                currentTextSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                                currentTextSticker.refresh();
                            }
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            // Sets a solid text colour from the vertical picker and moves the text colour view's
            // gradient to that hue. An OutOfMemoryError becomes a toast.
            colorMainPicker.setOnColorChangeListener(new VerticalSlideColorPicker.ColorChangeListener() {
                @Override
                public void onColorChanged(int color) {
                    textColor = color;
                    if (currentTextSticker != null) {
                        try {
                            stickerView.setLocked(false);
                            currentTextSticker.setShader(null);
                            currentTextSticker.setTextColor(textColor);
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    textColorPicker.updateGradient(hsv);
                    textColorPicker.invalidate();
                }
            });
            colorArtPicker.setLayoutParams(pickerParams);
            ViewGroup.LayoutParams artPickerParams = artColorView.getLayoutParams();
            artPickerParams.width = screenWidth / 20;
            artPickerParams.height = (((screenHeight) - (screenHeight / 6)) * 3 / 4) / 3;
            artColorView.setLayoutParams(artPickerParams);
            artColorView.setup(FontMania1.this, Color.RED, screenWidth / 20, (((screenHeight) - (screenHeight / 6)) * 3 / 4) / 3, displayMetrics);
            colorArtPicker.setOnColorChangeListener(color -> onArtColorPicked(color));
            // When no cropped image exists yet, the bundled default picture is decoded and stored
            // back in CropImage11.croppedBitmap.
            if (CropImage11.croppedBitmap == null) {
                CropImage11.croppedBitmap = BitmapFactory.decodeResource(FontMania1.this.getResources(), R.drawable.defaltpic);
            }
            // The image is stretched to exactly the screen size, ignoring its aspect ratio.
            // Working, original and source images all point to this one bitmap at first.
            workingBitmap = Bitmap.createScaledBitmap(CropImage11.croppedBitmap, screenWidth, screenHeight, true);
            originalBitmap = sourceBitmap = workingBitmap;
            setupFilterGrid();
            buildFontList();
            buildColorPalette();
            buildDonutColorPalette();
            buildShaderList();
            buildGradientList();
            // The view id is the index, which links the icon back to separatorRawIds.
            for (int i = 0; i < separatorRawIds.length; i++) {
                Context c = getApplicationContext();
                ImageView iv = new ImageView(c);
                iv.setImageResource(separatorIconIds[i]);
                iv.setId(i);
                separatorsDetailsLayout.addView(iv);
                // addView comes first, because the LinearLayout assigns default layout params when
                // a view is added, and getLayoutParams returns null before that.
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // Icons are a fifth of the width, 216 px on a 1080 px screen.
                lp.width = screenWidth / 5;
                lp.height = screenWidth / 5;
                iv.setLayoutParams(lp);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
                        try {
                            Bitmap sticker_raw_Bitmap = bitmapLoader.loadBitmap(separatorRawIds[v.getId()], FontMania1.screenWidth, FontMania1.screenHeight);
                            imageStickerView.setLocked(false);
                            ShadowStickerItem shadowStickerItem = new ShadowStickerItem(tintBitmap(sticker_raw_Bitmap), createShadowBitmap(sticker_raw_Bitmap));
                            currentImageSticker = shadowStickerItem;
                            imageStickerView.addSticker(shadowStickerItem);
                            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "addart";
                                artworksSelectionLayout.startAnimation(rtlAnimation);
                            }
                            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artshadow";
                                artShadowLayout.startAnimation(rtlAnimation);
                            }
                            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artopacity";
                                artOpacityLayout.startAnimation(rtlAnimation);
                            }
                            if (artColorLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artcolor";
                                artColorLayout.startAnimation(rtlAnimation);
                            }
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Cannot Add More Stickers.. Delete any to add more",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Frame gallery, built the same way. A tapped frame is loaded from frameRawIds at its
            // view id, tinted and added as an art sticker.
            for (int i = 0; i < frameRawIds.length; i++) {
                Context c = getApplicationContext();
                ImageView iv = new ImageView(c);
                iv.setImageResource(frameIconIds[i]);
                iv.setId(i);
                framesDetailsLayout.addView(iv);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.width = screenWidth / 5;
                lp.height = screenWidth / 5;
                iv.setLayoutParams(lp);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
                        try {
                            Bitmap sticker_raw_Bitmap = bitmapLoader.loadBitmap(frameRawIds[v.getId()], FontMania1.screenWidth, FontMania1.screenHeight);
                            imageStickerView.setLocked(false);
                            ShadowStickerItem shadowStickerItem = new ShadowStickerItem(tintBitmap(sticker_raw_Bitmap), createShadowBitmap(sticker_raw_Bitmap));
                            imageStickerView.addSticker(shadowStickerItem);
                            currentImageSticker = shadowStickerItem;
                            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "addart";
                                artworksSelectionLayout.startAnimation(rtlAnimation);
                            }
                            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artshadow";
                                artShadowLayout.startAnimation(rtlAnimation);
                            }
                            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artopacity";
                                artOpacityLayout.startAnimation(rtlAnimation);
                            }
                            if (artColorLayout.getVisibility() == View.VISIBLE) {
                                lastAction = "artcolor";
                                artColorLayout.startAnimation(rtlAnimation);
                            }
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Cannot Add More Stickers.. Delete any to add more",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Shape gallery. The icons get 10 px padding and a tap goes to onShapeClick.
            for (int i = 0; i < shapeIconIds.length; i++) {
                Context c = getApplicationContext();
                ImageView iv = new ImageView(c);
                iv.setImageResource(shapeIconIds[i]);
                iv.setId(i);
                iv.setPadding(10, 10, 10, 10);
                shapesDetailsLayout.addView(iv);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.width = screenWidth / 5;
                lp.height = screenWidth / 5;
                iv.setLayoutParams(lp);
                iv.setOnClickListener(v -> onShapeClick(v));
            }
            // Artwork gallery. A tap goes to onArtClick.
            for (int i = 0; i < artIconIds.length; i++) {
                Context c = getApplicationContext();
                ImageView iv = new ImageView(c);
                iv.setImageResource(artIconIds[i]);
                iv.setId(i);
                artworkDetailsLayout.addView(iv);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.width = screenWidth / 5;
                lp.height = screenWidth / 5;
                iv.setLayoutParams(lp);
                iv.setOnClickListener(v -> onArtClick(v));
            }
        }

        /**
         * Runs on the main thread before setupEditor. It shows the loading dialog, reads the
         * display size into the static screenWidth and screenHeight, finds every view and loads
         * the slide animations with this activity as their listener. Every view that later steps
         * use must be found here.
         */
        @Override
        protected void onPreExecute() {
            initDialog = new ProgressDialog(FontMania1.this);
            initDialog.setMessage("Loading Details...");
            initDialog.show();
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            dummyText = (TextView) findViewById(R.id.dummytext);
            imageStickerView = (StickerView) findViewById(R.id.image_sticker_view);
            stickerView = (StickerView) findViewById(R.id.sticker_view);
            ltrAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.ltr);
            rtlAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.rtl);
            zoomInAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.zoomin);
            zoomInAnimation.setAnimationListener(FontMania1.this);
            zoomOutAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.zoomout);
            zoomOutAnimation.setAnimationListener(FontMania1.this);
            ttbAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.ttb);
            mttbAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.mttb);
            bttAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.btt);
            mbttAnimation = AnimationUtils.loadAnimation(FontMania1.this, R.anim.mbtt);
            loadingDialog = new ProgressDialog(FontMania1.this);
            loadingDialog.setCancelable(false);
            artColor = Color.BLACK;
            textEditText = (EditTextBackEvent) findViewById(R.id.textedittext);
            // Text defaults: bold default typeface, black, fully opaque and without shadow.
            selectedTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            textColor = Color.BLACK;
            textOpacityLevel = 255;
            textShadowLevel = 0f;
            colorMainPicker = (VerticalSlideColorPicker) findViewById(R.id.color_main_picker);
            textColorPicker = (TextColorPickerView) findViewById(R.id.colorView);
            shadowColorMainPicker = (VerticalSlideColorPicker) findViewById(R.id.shadowcolor_main_picker);
            colorArtPicker = (VerticalSlideArtColorPicker) findViewById(R.id.color_art_picker);
            artColorView = (ArtColorPickerView) findViewById(R.id.artcolorView);
            enteredText = (TextView) findViewById(R.id.enteredtext);
            separatorsText = (TextView) findViewById(R.id.separatorstext);
            shapesText = (TextView) findViewById(R.id.shapestext);
            selectedArtValue = (TextView) findViewById(R.id.selectedartvalue);
            framesText = (TextView) findViewById(R.id.framestext);
            artworkText = (TextView) findViewById(R.id.artworktext);
            stickerLayout = (RelativeLayout) findViewById(R.id.stickerlayout);
            blurHelper = new BlurHelper();
            // ltr and rtl report to onAnimationEnd, which hides panels after they slide out and
            // promotes adjusted images.
            ltrAnimation.setAnimationListener(FontMania1.this);
            rtlAnimation.setAnimationListener(FontMania1.this);
            ttbAnimation.setAnimationListener(FontMania1.this);
            mttbAnimation.setAnimationListener(FontMania1.this);
            bttAnimation.setAnimationListener(FontMania1.this);
            mbttAnimation.setAnimationListener(FontMania1.this);
            mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
            parentLayout = (RelativeLayout) findViewById(R.id.parentl);
            loadImagesLayout = (RelativeLayout) findViewById(R.id.loadimags);
            imageLayoutBack = (RelativeLayout) findViewById(R.id.imagelayoutback);
            backTextLayout = (RelativeLayout) findViewById(R.id.back_text_l);
            backArtLayout = (RelativeLayout) findViewById(R.id.back_art_l);
            imageLayout = (RelativeLayout) findViewById(R.id.imagelayout);
            textLayout = (RelativeLayout) findViewById(R.id.textlayout);
            artButtonsLayout = (RelativeLayout) findViewById(R.id.artbuttonslayout);
            textFontScroll = (ScrollView) findViewById(R.id.textfontscroll);
            textShaderScroll = (ScrollView) findViewById(R.id.textshaderscroll);
            textGradientScroll = (ScrollView) findViewById(R.id.textgradientscroll);
            artworkDetailsScroll = (ScrollView) findViewById(R.id.artworkdetailsscroll);
            artworksSelectionLayout = (RelativeLayout) findViewById(R.id.artworks_selectionlayout);
            artSelectionLayout = (RelativeLayout) findViewById(R.id.artselectionlayout);
            topArtSelected = (RelativeLayout) findViewById(R.id.topartselected);
            editLayout = (RelativeLayout) findViewById(R.id.editlayout);
            paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);
            mainLayoutContainer = (RelativeLayout) findViewById(R.id.mainlll);
            textColorLayout = (RelativeLayout) findViewById(R.id.textcolorlayout);
            textShadowColorLayout = (RelativeLayout) findViewById(R.id.textshadowcolorlayout);
            textShadowXYColorLayout = (RelativeLayout) findViewById(R.id.textshadowxycolorlayout);
            artColorLayout = (RelativeLayout) findViewById(R.id.artcolorlayout);
            textOpacityLayout = (LinearLayout) findViewById(R.id.textopacitylayout);
            artShadowLayout = (LinearLayout) findViewById(R.id.artshadowlayout);
            artOpacityLayout = (LinearLayout) findViewById(R.id.artopacitylayout);
            customColorSelection = (RelativeLayout) findViewById(R.id.customcolorselection);
            artCustomColorSelection = (RelativeLayout) findViewById(R.id.artcustomcolorselection);
            presetColorSelection = (RelativeLayout) findViewById(R.id.presetcolorselection);
            artPresetColorSelection = (RelativeLayout) findViewById(R.id.artpresetcolorselection);
            mainColorSelection1 = (RelativeLayout) findViewById(R.id.maincolorselection1);
            artColorSelection1 = (RelativeLayout) findViewById(R.id.artcolorselection1);
            mainColorSelection2 = (RelativeLayout) findViewById(R.id.maincolorselection2);
            artColorSelection2 = (RelativeLayout) findViewById(R.id.artcolorselection2);
            imageSelectionButton = (LinearLayout) findViewById(R.id.imageselection);
            addTextButton = (LinearLayout) findViewById(R.id.addtext);
            textButton = (LinearLayout) findViewById(R.id.text);
            artworkButton = (LinearLayout) findViewById(R.id.artwork);
            mainImageView = (ImageView) findViewById(R.id.mainimage);
            textShaderButton = (LinearLayout) findViewById(R.id.textshader);
            textGradientButton = (LinearLayout) findViewById(R.id.textgradient);
            tempBlurIcon = (ImageView) findViewById(R.id.tempbluric);
            tempSaturationIcon = (ImageView) findViewById(R.id.tempsaturationic);
            tempBrightnessIcon = (ImageView) findViewById(R.id.tempbrightnessic);
            tempContrastIcon = (ImageView) findViewById(R.id.tempcontrastic);
            noContrastIcon = (ImageView) findViewById(R.id.tempnocontrastic);
            noBrightnessIcon = (ImageView) findViewById(R.id.tempnobrightnessic);
            noBlurIcon = (ImageView) findViewById(R.id.tempnobluric);
            noSaturationIcon = (ImageView) findViewById(R.id.tempnosaturationic);
            selectImageButton = (LinearLayout) findViewById(R.id.selectimage);
            imageFiltersButton = (LinearLayout) findViewById(R.id.imagefilters);
            imageBlurButton = (LinearLayout) findViewById(R.id.imageblur);
            imageSaturationButton = (LinearLayout) findViewById(R.id.imagesaturation);
            imageContrastButton = (LinearLayout) findViewById(R.id.imagecontrast);
            imageBrightnessButton = (LinearLayout) findViewById(R.id.imagebrightness);
            textFontButton = (LinearLayout) findViewById(R.id.textfont);
            textColorButton = (LinearLayout) findViewById(R.id.textcolor);
            addArtButton = (LinearLayout) findViewById(R.id.addart);
            artColorButton = (LinearLayout) findViewById(R.id.artcolor);
            artOpacityButton = (LinearLayout) findViewById(R.id.artopacity);
            artShadowButton = (LinearLayout) findViewById(R.id.artshadow);
            textOpacityButton = (LinearLayout) findViewById(R.id.textopacity);
            textShadowButton = (LinearLayout) findViewById(R.id.textshadow);
            textShadowValueButton = (LinearLayout) findViewById(R.id.textshadowval);
            blurSeekBarLayout = (LinearLayout) findViewById(R.id.blurseekbarlayout);
            saturationSeekBarLayout = (LinearLayout) findViewById(R.id.saturationseekbarlayout);
            contrastSeekBarLayout = (LinearLayout) findViewById(R.id.contrastseekbarlayout);
            brightnessSeekBarLayout = (LinearLayout) findViewById(R.id.brightnessseekbarlayout);
            fontsLayout = (LinearLayout) findViewById(R.id.fontslayout);
            shadersLayout = (LinearLayout) findViewById(R.id.shaderslayout);
            gradientsLayout = (LinearLayout) findViewById(R.id.gradientslayout);
            colorsLayout = (LinearLayout) findViewById(R.id.colorslayout);
            artColorsLayout = (LinearLayout) findViewById(R.id.artcolorslayout);
            framesDetailsLayout = (LinearLayout) findViewById(R.id.framesdetailslayout);
            separatorsDetailsLayout = (LinearLayout) findViewById(R.id.seperatorsdetailslayout);
            shapesDetailsLayout = (LinearLayout) findViewById(R.id.shapesdetailslayout);
            artworkDetailsLayout = (LinearLayout) findViewById(R.id.artworkdetailslayout);
            textShadowIntensitySeekBar = (VerticalSeekBar) findViewById(R.id.textshadowintensityseekbar);
            textShadowXSeekBar = (VerticalSeekBar) findViewById(R.id.textshadowxyxseekbar);
            textShadowYSeekBar = (VerticalSeekBar) findViewById(R.id.textshadowxyyseekbar);
            blurSeekBar = (VerticalSeekBar) findViewById(R.id.blurseekbar);
            saturationSeekBar = (VerticalSeekBar) findViewById(R.id.saturationseekbar);
            contrastSeekBar = (VerticalSeekBar) findViewById(R.id.contrastseekbar);
            brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.brightnessseekbar);
            textOpacitySeekBar = (VerticalSeekBar) findViewById(R.id.textopacityseekbar);
            artOpacitySeekBar = (VerticalSeekBar) findViewById(R.id.artopacityseekbar);
            artShadowSeekBar = (VerticalSeekBar) findViewById(R.id.artshadowseekbar);
            artShadowImage = (ImageView) findViewById(R.id.artshadowimage);
            viewImage = (ImageView) findViewById(R.id.viewimage);
            saveImage = (ImageView) findViewById(R.id.saveimage);
            saveImageText = (TextView) findViewById(R.id.saveimagetext);
            findBlurView();
            textEditText.setClickable(false);
            artworkButton.setOnClickListener(v -> onArtworkClick(v));
            imageSelectionButton.setOnClickListener(v -> onPickImageClick(v));
            imageFiltersButton.setVisibility(View.GONE);
        }

        /**
         * Shows only the artwork gallery and records tab 3 for the collapsed header.
         */
        private void onArtworkTap(View v) {
            selectedTab = 3;
            framesDetailsLayout.setVisibility(View.GONE);
            separatorsDetailsLayout.setVisibility(View.GONE);
            shapesDetailsLayout.setVisibility(View.GONE);
            artworkDetailsLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Shows only the shapes gallery and records tab 2.
         */
        private void onShapesTap(View v) {
            selectedTab = 2;
            framesDetailsLayout.setVisibility(View.GONE);
            separatorsDetailsLayout.setVisibility(View.GONE);
            shapesDetailsLayout.setVisibility(View.VISIBLE);
            artworkDetailsLayout.setVisibility(View.GONE);
        }

        /**
         * Shows only the separators gallery and records tab 1.
         */
        private void onSeparatorsTap(View v) {
            selectedTab = 1;
            framesDetailsLayout.setVisibility(View.GONE);
            separatorsDetailsLayout.setVisibility(View.VISIBLE);
            shapesDetailsLayout.setVisibility(View.GONE);
            artworkDetailsLayout.setVisibility(View.GONE);
        }

        /**
         * Shows only the frames gallery and records tab 0.
         */
        private void onFramesTap(View v) {
            selectedTab = 0;
            framesDetailsLayout.setVisibility(View.VISIBLE);
            separatorsDetailsLayout.setVisibility(View.GONE);
            shapesDetailsLayout.setVisibility(View.GONE);
            artworkDetailsLayout.setVisibility(View.GONE);
        }

        /**
         * Slides the text tool out. The back_text_l_foraddtext case then opens the keyboard for
         * new text.
         */
        private void onAddTextClick(View v) {
            lastAction = "back_text_l_foraddtext";
            textLayout.startAnimation(rtlAnimation);
        }

        /**
         * Slides the text tool in and the main menu out. The textedit case hides the main menu
         * when the slide-in ends.
         */
        private void onTextButtonClick(View v) {
            lastAction = "textedit";
            textLayout.setVisibility(View.VISIBLE);
            textLayout.startAnimation(ltrAnimation);
            mainLayout.startAnimation(rtlAnimation);
        }

        /**
         * Toggles the shadow colour panel after closing the other text panels. Each close sets
         * lastAction to its own tag before the shared rtl slide starts.
         */
        private void onTextShadowColorClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.GONE) {
                textShadowColorLayout.setVisibility(View.VISIBLE);
                textShadowColorLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the shadow offset panel. The other text panels, the shadow colour panel
         * included, close first.
         */
        private void onTextShadowXYClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.GONE) {
                textShadowXYColorLayout.setVisibility(View.VISIBLE);
                textShadowXYColorLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the text opacity panel after closing the other text panels.
         */
        private void onTextOpacityClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.GONE) {
                textOpacityLayout.setVisibility(View.VISIBLE);
                textOpacityLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the font list after closing the other text panels.
         */
        private void onTextFontButtonClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.GONE) {
                textFontScroll.setVisibility(View.VISIBLE);
                textFontScroll.startAnimation(ltrAnimation);
            } else {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the shader list after closing the other text panels.
         */
        private void onTextShaderButtonClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.GONE) {
                textShaderScroll.setVisibility(View.VISIBLE);
                textShaderScroll.startAnimation(ltrAnimation);
            } else {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the gradient list after closing the other text panels.
         */
        private void onTextGradientButtonClick(View v)
        {
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textGradientScroll.getVisibility() == View.GONE) {
                textGradientScroll.setVisibility(View.VISIBLE);
                textGradientScroll.startAnimation(ltrAnimation);
            } else {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
        }
        /**
         * Toggles the text colour panel after closing the other text panels.
         */
        private void onTextColorButtonClick(View v)
        {
            if (textGradientScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textgradient";
                textGradientScroll.startAnimation(rtlAnimation);
            }
            if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textopacity";
                textOpacityLayout.startAnimation(rtlAnimation);
            }
            if (textFontScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textfont";
                textFontScroll.startAnimation(rtlAnimation);
            }
            if (textShaderScroll.getVisibility() == View.VISIBLE) {
                lastAction = "textshader";
                textShaderScroll.startAnimation(rtlAnimation);
            }
            if (textShadowXYColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowxycolor";
                textShadowXYColorLayout.startAnimation(rtlAnimation);
            }
            if (textShadowColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "textshadowcolor";
                textShadowColorLayout.startAnimation(rtlAnimation);
            }
            if (textColorLayout.getVisibility() == View.GONE) {
                textColorLayout.setVisibility(View.VISIBLE);
                textColorLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "textcolor";
                textColorLayout.startAnimation(rtlAnimation);
            }
        }

        /**
         * Toggles the art colour panel after closing the gallery, shadow and opacity panels.
         */
        private void onArtColorButtonClick(View v)
        {
            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                lastAction = "addart";
                artworksSelectionLayout.startAnimation(rtlAnimation);
            }
            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artshadow";
                artShadowLayout.startAnimation(rtlAnimation);
            }
            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artopacity";
                artOpacityLayout.startAnimation(rtlAnimation);
            }
            if (artColorLayout.getVisibility() == View.GONE) {
                artColorLayout.setVisibility(View.VISIBLE);
                artColorLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "artcolor";
                artColorLayout.startAnimation(rtlAnimation);
            }
        }

        /**
         * Flips the current art sticker's shadow flag. The icon is chosen from the state before
         * the flip, so turning an enabled shadow off shows the off icon.
         */
        private void onArtShadowButtonClick(View v)
        {
            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                lastAction = "addart";
                artworksSelectionLayout.startAnimation(rtlAnimation);
            }
            if (artColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artcolor";
                artColorLayout.startAnimation(rtlAnimation);
            }
            if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artopacity";
                artOpacityLayout.startAnimation(rtlAnimation);
            }
            if (currentImageSticker != null) {
                imageStickerView.setLocked(false);
                if (currentImageSticker.isShadowEnabled()) {
                    artShadowImage.setImageResource(R.drawable.a_shadowoff1);
                } else {
                    artShadowImage.setImageResource(R.drawable.a_shadow1);
                }
                currentImageSticker.setShadowEnabled(!currentImageSticker.isShadowEnabled());
                stickerView.invalidate();
            }
        }

        /**
         * Toggles the art opacity panel after closing the gallery, colour and shadow panels.
         */
        private void onArtOpacityButtonClick(View v)
        {
            if (artworksSelectionLayout.getVisibility() == View.VISIBLE) {
                lastAction = "addart";
                artworksSelectionLayout.startAnimation(rtlAnimation);
            }
            if (artColorLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artcolor";
                artColorLayout.startAnimation(rtlAnimation);
            }
            if (artShadowLayout.getVisibility() == View.VISIBLE) {
                lastAction = "artshadow";
                artShadowLayout.startAnimation(rtlAnimation);
            }
            if (artOpacityLayout.getVisibility() == View.GONE) {
                artOpacityLayout.setVisibility(View.VISIBLE);
                artOpacityLayout.startAnimation(ltrAnimation);
            } else {
                lastAction = "artopacity";
                artOpacityLayout.startAnimation(rtlAnimation);
            }
        }

        /**
         * Touch handler of the artwork scroll view. Once artworkText scrolls out of view, the tab
         * row is hidden and a header naming the selected tab appears, and when the text is back in
         * view the tab row returns. Returning false lets the scroll view still scroll on the same
         * touch.
         */
        private boolean onArtSelectionTouch(View v, MotionEvent event)
        {
            if (!isArtworkVisible()) {
                artSelectionLayout.setVisibility(View.INVISIBLE);
                artSelectionLayout.setEnabled(false);
                topArtSelected.setVisibility(View.VISIBLE);
                if (selectedTab == 0) {
                    selectedArtValue.setText("Frames");
                } else if (selectedTab == 1) {
                    selectedArtValue.setText("Seperators");
                } else if (selectedTab == 2) {
                    selectedArtValue.setText("Shapes");
                } else if (selectedTab == 3) {
                    selectedArtValue.setText("Artwork");
                }
            } else {
                artSelectionLayout.setVisibility(View.VISIBLE);
                topArtSelected.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Slides the art custom layer away with mbtt and brings the preset layer in with btt. The
         * artpresetcolorclick case hides the custom layer when mbtt ends.
         */
        private void onArtPresetColorClick(View v)
        {
            lastAction = "artpresetcolorclick";
            artColorSelection2.startAnimation(mbttAnimation);
            artColorSelection1.setVisibility(View.VISIBLE);
            artColorSelection1.startAnimation(bttAnimation);
        }
        /**
         * The same swap for the text colour layers. The presetcolorclick case hides the custom
         * layer.
         */
        private void onPresetColorClick(View v)
        {
            lastAction = "presetcolorclick";
            mainColorSelection2.startAnimation(mbttAnimation);
            mainColorSelection1.setVisibility(View.VISIBLE);
            mainColorSelection1.startAnimation(bttAnimation);
        }
        /**
         * Slides the preset layer out with ttb and the custom layer in with mttb. The
         * customcolorclick case hides the preset layer when ttb ends.
         */
        private void onCustomColorClick(View v)
        {
            lastAction = "customcolorclick";
            mainColorSelection1.startAnimation(ttbAnimation);
            mainColorSelection2.setVisibility(View.VISIBLE);
            mainColorSelection2.startAnimation(mttbAnimation);
        }
        /**
         * The same swap for the art colour layers under the artcustomcolorclick tag.
         */
        private void onArtCustomColorClick(View v)
        {
            lastAction = "artcustomcolorclick";
            artColorSelection1.startAnimation(ttbAnimation);
            artColorSelection2.setVisibility(View.VISIBLE);
            artColorSelection2.startAnimation(mttbAnimation);
        }

        /**
         * Final main-thread step. It binds every click, touch, text and slider listener, starts
         * the GL view once the image view has been laid out, then closes the loading dialog. It
         * runs after setupEditor, so workingBitmap is already set when it is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            stickerLayout.setOnClickListener(v -> onTextPanelClick(v));
            mainImageView.setImageBitmap(workingBitmap);
            viewImage.setOnClickListener(v -> onViewImageClick(v));
            saveImage.setOnClickListener(v -> onSaveImageClick(v));
            // Created on the main thread. Message 1 ends a filter capture: the loading overlay
            // hides, the bitmap in PlaceholderImages.bitmap becomes both the working and the base
            // image, and the plain image view replaces the GL surface.
            Handler blurHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        loadImagesLayout.setVisibility(View.INVISIBLE);
                        Bitmap defaultBitmap = PlaceholderImages.bitmap;
                        workingBitmap = defaultBitmap;
                        originalBitmap = defaultBitmap;
                        mainImageView.setImageBitmap(defaultBitmap);
                        blurSurfaceView.setVisibility(View.INVISIBLE);
                        mainImageView.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Waits for the first layout, when mainImageView has a size, then snapshots it and
            // initializes the GL view with the snapshot and the handler. The listener removes
            // itself, so this runs once.
            mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mainImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mainImageView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(mainImageView.getDrawingCache());
                    mainImageView.setDrawingCacheEnabled(false);
                    blurSurfaceView.initialize(bitmap, blurHandler);
                }
            });
            tempBlurIcon.setOnClickListener(v -> onBlurApplyClick(v));
            tempSaturationIcon.setOnClickListener(v -> onSaturationApplyClick(v));
            tempBrightnessIcon.setOnClickListener(v -> onBrightnessApplyClick(v));
            tempContrastIcon.setOnClickListener(v -> onContrastApplyClick(v));
            noContrastIcon.setOnClickListener(v -> onContrastResetClick(v));
            noBrightnessIcon.setOnClickListener(v -> onBrightnessResetClick(v));
            noBlurIcon.setOnClickListener(v -> onBlurResetClick(v));
            noSaturationIcon.setOnClickListener(v -> onSaturationResetClick(v));
            separatorsText.setOnClickListener(v -> onSeparatorsTap(v));
            framesText.setOnClickListener(v -> onFramesTap(v));
            shapesText.setOnClickListener(v -> onShapesTap(v));
            artworkText.setOnClickListener(v -> onArtworkTap(v));
            artworkDetailsScroll.setOnTouchListener((v, event) -> onArtSelectionTouch(v, event));
            textEditText.setOnEditTextImeBackListener(FontMania1.this);
            addTextButton.setOnClickListener(v -> onAddTextClick(v));
            artColorButton.setOnClickListener(v -> onArtColorButtonClick(v));
            artShadowButton.setOnClickListener(v -> onArtShadowButtonClick(v));
            artOpacityButton.setOnClickListener(v -> onArtOpacityButtonClick(v));
            addArtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (artColorLayout.getVisibility() == View.VISIBLE) {
                        lastAction = "artcolor";
                        artColorLayout.startAnimation(rtlAnimation);
                    }
                    if (artShadowLayout.getVisibility() == View.VISIBLE) {
                        lastAction = "artshadow";
                        artShadowLayout.startAnimation(rtlAnimation);
                    }
                    if (artOpacityLayout.getVisibility() == View.VISIBLE) {
                        lastAction = "artopacity";
                        artOpacityLayout.startAnimation(rtlAnimation);
                    }
                    if (artworksSelectionLayout.getVisibility() == View.GONE) {
                        artworksSelectionLayout.setVisibility(View.VISIBLE);
                        artworksSelectionLayout.startAnimation(ltrAnimation);
                    } else {
                        lastAction = "addart";
                        artworksSelectionLayout.startAnimation(rtlAnimation);
                    }
                }
            });
            // Mirrors every keystroke into enteredText, so the typed text shows while the keyboard
            // is up.
            textEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    enteredText.setText("" + s);
                }
            });
            textButton.setOnClickListener(v -> onTextButtonClick(v));
            textShadowButton.setOnClickListener(v -> onTextShadowColorClick(v));
            textShadowValueButton.setOnClickListener(v -> onTextShadowXYClick(v));
            textOpacityButton.setOnClickListener(v -> onTextOpacityClick(v));
            textFontButton.setOnClickListener(v -> onTextFontButtonClick(v));
            textShaderButton.setOnClickListener(v -> onTextShaderButtonClick(v));
            textGradientButton.setOnClickListener(v -> onTextGradientButtonClick(v));
            textColorButton.setOnClickListener(v -> onTextColorButtonClick(v));
            artPresetColorSelection.setOnClickListener(v -> onArtPresetColorClick(v));
            presetColorSelection.setOnClickListener(v -> onPresetColorClick(v));
            customColorSelection.setOnClickListener(v -> onCustomColorClick(v));
            artCustomColorSelection.setOnClickListener(v -> onArtCustomColorClick(v));
            imageLayoutBack.setOnClickListener(v -> onImageLayoutBackClick(v));
            backTextLayout.setOnClickListener(v -> onTextBackClick(v));
            backArtLayout.setOnClickListener(v -> onArtBackClick(v));
            selectImageButton.setOnClickListener(v -> onSelectImageClick(v));
            imageFiltersButton.setOnClickListener(v -> onImageFilterClick(v));
            imageBlurButton.setOnClickListener(v -> onImageBlurClick(v));
            imageSaturationButton.setOnClickListener(v -> onImageSaturationClick(v));
            // Saturation, contrast and brightness are computed only when the thumb is released,
            // each from originalBitmap, so dragging costs nothing.
            saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A saturation of 0 on the slider shows the base unchanged rather than
                    // greyscale.
                    if (seekBar.getProgress() == 0) {
                        workingBitmap = originalBitmap;
                    } else {
                        workingBitmap = desaturateBitmap(originalBitmap, (float) seekBar.getProgress() / 10);
                    }
                    mainImageView.setImageBitmap(workingBitmap);
                }
            });
            imageContrastButton.setOnClickListener(v -> onImageContrastClick(v));
            contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    workingBitmap = adjustContrast(originalBitmap, (float) seekBar.getProgress() / 10);
                    mainImageView.setImageBitmap(workingBitmap);
                }
            });
            imageBrightnessButton.setOnClickListener(v -> onImageBrightnessClick(v));
            brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    workingBitmap = adjustBrightness(originalBitmap, (float) seekBar.getProgress() / 10);
                    mainImageView.setImageBitmap(workingBitmap);
                }
            });
            // Shadow sliders update live. Each stores its own value, and the shadow is rebuilt
            // from all four stored values. For example, X at 6 with radius 3 and Y at 2 gives
            // setShadowLayer(3, 6, 2, shadowColor).
            textShadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (currentTextSticker != null) {
                        currentTextSticker.setShadowLayer(0f, 0, 0, 0);
                        stickerView.setLocked(false);
                        shadowDx = progress;
                        currentTextSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                        currentTextSticker.refresh();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            textShadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (currentTextSticker != null) {
                        currentTextSticker.setShadowLayer(0f, 0, 0, 0);
                        stickerView.setLocked(false);
                        shadowDy = progress;
                        currentTextSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                        currentTextSticker.refresh();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            textShadowIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (currentTextSticker != null) {
                        currentTextSticker.setShadowLayer(0f, 0, 0, 0);
                        stickerView.setLocked(false);
                        shadowRadius = progress;
                        currentTextSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                        currentTextSticker.refresh();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Each release starts a new BlurTask with the slider value.
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    new BlurTask().execute(blurSeekBar.getProgress());
                }
            });
            // Text opacity updates live, using the raw progress as the alpha.
            textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textOpacityLevel = seekBar.getProgress();
                    if (currentTextSticker != null) {
                        try {
                            stickerView.setLocked(false);
                            currentTextSticker.setTextAlpha(textOpacityLevel);
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(),"Memory Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            artShadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    artShadowLevel = seekBar.getProgress();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Art opacity applies the raw progress as the sticker's alpha while a sticker is
            // current. Without one, artOpacityLevel keeps its last value.
            artOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (currentImageSticker != null) {
                        artOpacityLevel = seekBar.getProgress();
                        imageStickerView.setLocked(false);
                        currentImageSticker.setAlpha(artOpacityLevel);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Dismissed last, after every listener is in place.
            initDialog.dismiss();
        }
    }

    /**
     * Loads the cropped result as the new background. It shows the overlay, reads
     * CropImage11.croppedBitmap, then displays the image and feeds a snapshot of it to the GL
     * view.
     */
    private class ImageLoadTask extends AsyncTask<Uri, String, String> {

        Bitmap image;

        @Override
        protected String doInBackground(Uri... uri) {
            // Only reads the static field the crop screen set. No decoding happens here.
            image = CropImage11.croppedBitmap;
            return null;
        }

        /**
         * Posted so it runs after the image view has taken the new bitmap, so the drawing cache
         * holds the new image rather than the previous one.
         */
        private void applyImage() {
            mainImageView.setDrawingCacheEnabled(true);
            Bitmap working = Bitmap.createBitmap(mainImageView.getDrawingCache());
            mainImageView.setDrawingCacheEnabled(false);
            blurSurfaceView.setImageSource(working);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The overlay hides on both outcomes.
            loadImagesLayout.setVisibility(View.GONE);
            if (image == null) {
                Toast.makeText(getApplicationContext(), "Sorry Image Not Found", Toast.LENGTH_SHORT).show();
            } else {
                // originalBitmap is not changed here. It catches up at the next animation end
                // while useCurrentImage is true.
                workingBitmap = image;
                sourceBitmap = image;
                // FIT_XY stretches the image to fill the view whatever its aspect ratio.
                mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mainImageView.setImageBitmap(workingBitmap);
                mainImageView.post(this::applyImage);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadImagesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blurs originalBitmap off the main thread behind a blocking dialog. Progress 0 returns the
     * base itself without blurring. The result is shown and kept in blurredBitmap, and it becomes
     * workingBitmap only when the blur panel closes.
     */
    private class BlurTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... progress) {
            if (progress[0] == 0) {
                return originalBitmap;
            }
            // The slider value is passed as the last argument. For example, progress 12 calls
            // blur(originalBitmap, 1.0F, 12).
            return blurHelper.blur(originalBitmap, 1.0F, progress[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            blurredBitmap = result;
            mainImageView.setImageBitmap(result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.setMessage("Blurring");
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitTask starts, because execute runs onPreExecute at once and
        // it finds views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_maina);
        new InitTask().execute();
    }

    @Override
    protected void onPause() {
        // Forwards pause to the blur surface view. That view was found in onPreExecute during
        // onCreate, so it exists by now.
        blurSurfaceView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Forwards resume to the blur surface view before the activity resumes.
        blurSurfaceView.onResume();
        super.onResume();
    }

    /**
     * Deletes the app's cache directory tree. Exceptions are only logged, so a failure does not
     * stop onDestroy.
     */
    public void clearCache() {
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete. Children go first because a directory must be empty before it can be
     * deleted. It returns false at the first child that fails and leaves the rest in place. It
     * also returns false for null, or for a path that is neither a file nor a directory, such as a
     * missing one.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (String aChildren : children) {
                    boolean success = deleteRecursive(new File(fileOrDirectory, aChildren));
                    if (!success) {
                        return false;
                    }
                }
                return fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile())
                return fileOrDirectory.delete();

        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared and the ad helper released after the base class teardown. The ad
        // field is nulled so it is released once.
        super.onDestroy();
        clearCache();
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    /**
     * Builds the glow drawn behind an art sticker. The source is painted as a silhouette in
     * artColor, extractAlpha with an OUTER blur of radius 10 keeps only the soft halo outside its
     * edge, and the silhouette is drawn back on top. The result is larger than the source by the
     * blur spread.
     */
    public Bitmap createShadowBitmap(Bitmap originalBitmap) {
        int shadowOffset = 10;
        int shadowBlur = 10;
        Bitmap shadowBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(shadowOffset, shadowOffset, originalBitmap.getWidth(), originalBitmap.getHeight()), new RectF(shadowOffset, shadowOffset, originalBitmap.getWidth() - shadowOffset, originalBitmap.getHeight() - shadowOffset), Matrix.ScaleToFit.CENTER);
        new Matrix(matrix).postTranslate(shadowOffset, shadowOffset);
        Canvas canvas = new Canvas(shadowBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source's alpha but replaces every colour with artColor, so the shape's
        // outline survives in one colour.
        paint.setColorFilter(new PorterDuffColorFilter(artColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        BlurMaskFilter blurMask = new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.OUTER);
        Paint blurPaint = new Paint();
        blurPaint.setColor(Color.BLACK);
        blurPaint.setMaskFilter(blurMask);
        int[] offsetXy = new int[2];
        // extractAlpha reports in offsetXy how far the halo reaches past the source, as negative
        // numbers. The copy gives a mutable ARGB_8888 bitmap that can be drawn on.
        Bitmap resultBmp = shadowBitmap.extractAlpha(blurPaint, offsetXy).copy(Bitmap.Config.ARGB_8888, true);
        if (!resultBmp.isPremultiplied()) {
            resultBmp.setPremultiplied(true);
        }
        Canvas canvas2 = new Canvas(resultBmp);
        // Drawing at minus the offset puts the silhouette back where it belongs inside the halo.
        // For example, an offset of -10, -10 places it 10 px in from the top and left edges.
        canvas2.drawBitmap(shadowBitmap, -offsetXy[0], -offsetXy[1], null);
        return resultBmp;
    }

    /**
     * The same silhouette step as createShadowBitmap without the halo. It returns a same-sized
     * ARGB copy whose visible pixels take artColor, while the source is left as it is.
     */
    public Bitmap tintBitmap(Bitmap originalBitmap) {
        Bitmap shadowBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(artColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return shadowBitmap;
    }

    /**
     * Adds the same amount to red, green and blue through a ColorMatrix and leaves alpha
     * unchanged. ColorMatrix offsets are on the 0..255 scale and results are clamped to it, so 0.5
     * adds half a level.
     */
    public Bitmap adjustBrightness(Bitmap bitmapOriginal, float brightness) {
        float[] colorTransform = new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0};

        ColorMatrix colorMatrix = new ColorMatrix(colorTransform);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmapOriginal, 0, 0, paint);
        return finalBitmap;
    }

    /**
     * Scales each channel around mid-grey. The input is shifted by 1 so that 0 means no change,
     * and the offset keeps 127.5 fixed. With 0.5 in, contrast is 1.5 and the offset is (-(0.75) +
     * 0.5) * 255 = -63.75, so a channel at 200 becomes 236.25 and one at 50 becomes 11.25.
     */
    public Bitmap adjustContrast(Bitmap bitmapOriginal, float contrast) {
        contrast += 1;
        float offset = (-(0.5f * contrast) + 0.5f) * 255.0f;
        float[] colorTransform = new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0};

        ColorMatrix colorMatrix = new ColorMatrix(colorTransform);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmapOriginal, 0, 0, paint);
        return finalBitmap;
    }

    /**
     * Creates a white, centred text sticker and indexes it by the sticker view's current child
     * count. It adds the sticker with the view constrained and makes it the current text sticker,
     * so the text tools act on it at once.
     */
    public void addTextSticker(String text) {
        TextSticker textSticker = new TextSticker(FontMania1.this);
        textSticker.setText(text);
        textSticker.setTextColor(Color.parseColor("#ffffff"));
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.refresh();
        textSticker.setIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(textSticker);
        currentTextSticker = textSticker;
    }


}
