/*
 * Reads the image path, the aspect pair and finishval from the starting intent. It decodes the
 * image downsampled to about screen size and hands it to the CropFrameView. Done stores the crop
 * in the static croppedBitmap, the slot BgSelection also fills, and then either returns to the
 * caller or opens the editor with this screen left beneath it. An image that cannot be decoded
 * ends the screen with a toast before any view is set up.
 */
package best.nameeditorinstyle.nameart.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.nameeditorinstyle.nameart.R;
import best.nameeditorinstyle.nameart.fontmania.FontMania1;

import bitmaps.BitmapLoader;

/**
 * Crops the picked image (path in "jiji") to a frame of aspectX:aspectY. The result is handed on
 * through croppedBitmap: with finishval 0 the editor is opened on it, with finishval 1 the caller
 * gets RESULT_OK and reads it itself.
 */
public class CropImage11 extends AppCompatActivity {
    public static Bitmap croppedBitmap;
    CropFrameView cropView;
    int finishval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        // Missing extras default to finishval 0, which opens the editor, and to a square 1:1
        // frame.
        finishval = intent.getIntExtra("finishval", 0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Bitmap bitmap = decodeSampled(intent.getStringExtra("jiji"), displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Can't open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = (CropFrameView) findViewById(R.id.crop_view);
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before either branch, so both the caller and the editor find the new
                // crop in place.
                croppedBitmap = cropView.getCroppedBitmap();
                if (finishval == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), FontMania1.class));
                }
            }
        });
        findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** Decoded sampled down as far as the screen allows, as the editor's art is. */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions into options and allocates no pixels.
        // BitmapLoader.sampleSize uses those dimensions to set the reduction for the second, real
        // decode.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapLoader.sampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }
}
