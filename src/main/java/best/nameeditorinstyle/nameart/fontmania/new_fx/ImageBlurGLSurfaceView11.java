package best.nameeditorinstyle.nameart.fontmania.new_fx;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import effects.GalleryAdapter;

// SKELETON: to be written (issue 8)
public class ImageBlurGLSurfaceView11 extends GLSurfaceView {
    public boolean captureRequested;

    public ImageBlurGLSurfaceView11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Bitmap bitmap, Handler handler) {
    }

    public void setImageSourceee(Bitmap bitmap) {
    }

    public void setEffectAdapter(GalleryAdapter adapter) {
    }

    public void setCurrentEffectId(int id) {
    }
}
