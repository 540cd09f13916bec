package best.nameeditorinstyle.nameart.crop;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written (issue 4)
public class CropImage11 extends AppCompatActivity {
    public static Bitmap croppedBitmap;
}
