/*
 * Does all drawing on the GL thread and only on demand. The UI thread puts the source bitmap, the
 * effect index and the capture flag in volatile fields, and onDrawFrame picks up whatever changed.
 * Each frame uploads the bitmap if it is new, rebuilds the effect if the index moved, runs the
 * effect from texture 0 into texture 1, and draws the result over the whole surface. A capture
 * reads that frame back into PlaceholderImages.bitmap and sends message 1 to the handler. GL
 * objects are created lazily on the first frame of each context.
 */
package best.nameeditorinstyle.nameart.fontmania.new_fx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import effects.GalleryAdapter;
import effects.PlaceholderImages;

/**
 * Draws the source image through the chosen effect of the filter grid, and on request hands the
 * drawn frame to the editor (PlaceholderImages.bitmap, then message 1 to its handler).
 */
public class ImageBlurGLSurfaceView11 extends GLSurfaceView implements GLSurfaceView.Renderer {
    // One per entry of R.array.image_ids, in its order; item 0 draws the image as it is.
    static final String[] EFFECTS = {
            null,
            EffectFactory.EFFECT_GRAYSCALE,
            EffectFactory.EFFECT_SEPIA,
            EffectFactory.EFFECT_NEGATIVE,
            EffectFactory.EFFECT_POSTERIZE,
            EffectFactory.EFFECT_CROSSPROCESS,
            EffectFactory.EFFECT_LOMOISH,
            EffectFactory.EFFECT_DOCUMENTARY,
    };

    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";
    // Full-screen strip; the bitmap's first row is texture row 0, so t = 0 goes at the top.
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    // Set on the UI thread, read on the GL thread.
    public volatile boolean captureRequested;
    /**
     * Index into EFFECTS as chosen on the UI thread; effectId below is the one the GL thread has
     * actually built.
     */
    private volatile int currentEffectId;
    private volatile Bitmap sourceBitmap;
    /**
     * Tells the GL thread to upload sourceBitmap again on its next frame.
     */
    private volatile boolean sourceChanged;
    /**
     * Receives message 1 once a capture is stored. It is set by initialize, so initialize must
     * come before any capture is requested.
     */
    private Handler handler;
    private GalleryAdapter effectAdapter;

    // GL thread only; a new GL context (after a pause) starts them over.
    private final int[] textures = new int[2];
    private boolean glReady;
    private EffectContext effectContext;
    private Effect effect;
    private int effectId;
    private int program;
    private int imageWidth, imageHeight, viewWidth, viewHeight;
    private final FloatBuffer positions = floatBuffer(POSITIONS);
    private final FloatBuffer texCoords = floatBuffer(TEX_COORDS);

    public ImageBlurGLSurfaceView11(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when requestRender is called or the surface changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void initialize(Bitmap bitmap, Handler handler) {
        this.handler = handler;
        setImageSource(bitmap);
    }

    public void setImageSource(Bitmap bitmap) {
        sourceBitmap = bitmap;
        sourceChanged = true;
        requestRender();
    }

    public void setEffectAdapter(GalleryAdapter adapter) {
        effectAdapter = adapter;
    }

    public void setCurrentEffectId(int id) {
        currentEffectId = id;
        // The capture paths pick the effect without going through the grid: keep its mark in step.
        if (effectAdapter != null) {
            effectAdapter.setSelectedPosition(id);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface can come with a new GL context, so everything built on the old one is
        // rebuilt on the next frame.
        glReady = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!glReady) {
            // The effect context, program and textures all belong to the current GL context, so
            // they are created here together. sourceChanged is forced so the bitmap is uploaded
            // into the newly generated texture.
            effectContext = EffectContext.createWithCurrentGlContext();
            effect = null;
            effectId = 0;
            program = buildProgram();
            GLES20.glGenTextures(2, textures, 0);
            sourceChanged = true;
            glReady = true;
        }
        // Read once into a local so one frame uses one bitmap, even if the UI thread swaps it
        // mid-frame.
        Bitmap bitmap = sourceBitmap;
        if (bitmap == null) {
            return;
        }
        if (sourceChanged) {
            sourceChanged = false;
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            setTextureParameters();
        }
        int id = currentEffectId;
        if (id != effectId) {
            if (effect != null) {
                effect.release();
            }
            // Only one effect is alive at a time: the old one is released before its replacement
            // is created. Index 0 maps to null, which means no effect.
            effect = EFFECTS[id] == null ? null : effectContext.getFactory().createEffect(EFFECTS[id]);
            effectId = id;
        }
        int shown = textures[0];
        if (effect != null) {
            // The effect writes into texture 1 and leaves texture 0 untouched, so a switch of
            // effect always starts from the original image.
            effect.apply(textures[0], imageWidth, imageHeight, textures[1]);
            shown = textures[1];
        }
        draw(shown);
        if (captureRequested) {
            // Read right after draw, so the capture is the frame just drawn, with the effect
            // applied.
            PlaceholderImages.bitmap = readFrame();
            captureRequested = false;
            handler.sendEmptyMessage(1);
        }
    }

    private void draw(int texture) {
        // Draws into the screen's framebuffer at full view size; the image is stretched to the
        // view's shape because the positions cover clip space from -1 to 1.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex_sampler"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // glReadPixels starts at the bottom row; RGBA bytes are ARGB_8888's layout in memory.
    private Bitmap readFrame() {
        // Four bytes per pixel, so a 1080x1920 surface needs 8,294,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap upsideDown = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        upsideDown.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        // Scaling y by -1 mirrors the rows, turning the bottom-up read into a top-down bitmap. The
        // unflipped copy is recycled because only the flipped one is returned.
        Bitmap frame = Bitmap.createBitmap(upsideDown, 0, 0, viewWidth, viewHeight, flip, false);
        upsideDown.recycle();
        return frame;
    }

    private static void setTextureParameters() {
        // Linear filtering with no mipmaps and clamped edges let GLES 2.0 sample a texture of any
        // size, not only a power of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int buildProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from native memory in the platform's byte order; resetting the
        // position to 0 makes glVertexAttribPointer start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
