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

import java.io.FileInputStream;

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

    /** Decodes with the largest power-of-two sample size that keeps both sides at least the screen's. */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    // Read through a stream of our own: decodeFile closes its descriptor in a way the host JVM
    // (Robolectric on Java 17) refuses.
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
