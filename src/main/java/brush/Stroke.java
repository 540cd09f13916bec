/*
 * Holds what onDraw needs to redraw one finished gesture: its path, its paint, which stamp mode
 * was on, the stamp bitmaps and scales, and the alpha. BrushView fills it once in endStroke and
 * afterwards only reads it. The given objects are stored as references, so a change to a shared
 * Paint or Path would show on this stroke too.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class Stroke 
	{
		private Path path;
		private Paint paint;
		
		private boolean magicEnabled;
		private boolean textEnabled;
		/**
		 * Null unless setMagicBitmap was called, which BrushView does only for magic strokes.
		 */
		private Bitmap magicBitmap;
		
		private float magicScale;
		/**
		 * Null unless setTextBitmap was called, which BrushView does only for text strokes.
		 */
		private Bitmap textBitmap;
		private float textScale;
		/**
		 * Read by onDraw only for magic stamps; plain strokes carry their alpha inside the Paint.
		 */
		private int alpha;

		/**
		 * Bitmaps are not taken here, so a stroke with either stamp flag set needs its bitmap
		 * setter called before it is drawn.
		 */
		public Stroke(Path path, Paint paint, boolean magicEnabled, boolean textEnabled, float magicscale , float textscale , int alph) {
			this.setPaint(paint);
			this.setPath(path);
			this.setMagicEnabled(magicEnabled);
			this.setTextEnabled(textEnabled);
			this.setMagicScale(magicscale);
			this.setTextScale(textscale);
			this.setAlpha(alph);
		}

		public int getAlpha() {
			return alpha;
		}

		public Bitmap getMagicBitmap() {
			return magicBitmap;
		}
		
		public float getMagicScale(){
			return magicScale;
		}
		

		public Path getPath() {
			return path;
		}

		public Paint getPaint() {
			return paint;
		}

		public Bitmap getTextBitmap() {
			return textBitmap;
		}
		
		public float getTextScale(){
			return textScale;
		}
		public boolean isMagicEnabled() {
			return magicEnabled;
		}
		

		public boolean isTextEnabled() {
			return textEnabled;
		}

		public void setMagicEnabled(boolean magicEnabled) {
			this.magicEnabled = magicEnabled;
		}

		public void setTextEnabled(boolean textEnabled) {
			this.textEnabled = textEnabled;
		}
		public void setAlpha(int alph){
			this.alpha = alph;
		}

		public void setMagicBitmap(Bitmap magicBitmap) {
			this.magicBitmap = magicBitmap;
		}

		public void setMagicScale(float magicscale) {
			this.magicScale = magicscale;
		}
		
		public void setPaint(Paint paint) {
			this.paint = paint;
		}

		public void setPath(Path path) {
			this.path = path;
		}

		public void setTextBitmap(Bitmap textBitmap) {
			this.textBitmap = textBitmap;
		}
		public void setTextScale(float textscale){
			this.textScale = textscale;
		}
		

	}
