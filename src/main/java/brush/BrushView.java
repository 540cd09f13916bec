/*
 * A drawing view that turns each touch gesture into a Stroke and redraws every stored stroke on
 * each pass. ACTION_DOWN, ACTION_MOVE and ACTION_UP drive startStroke, continueStroke and
 * endStroke in that order; the gesture being drawn lives in the field path and is shown live until
 * endStroke stores it and sets path back to null. A stroke is drawn either as a plain line with
 * its Paint (colour, or CLEAR for erasing) or as a bitmap stamp repeated along the path (magic or
 * text brush). Mode flags are set separately by public setters, and onDraw and endStroke check
 * them in a fixed priority. Undo and redo move strokes between two stacks, and each new stroke
 * empties the redo stack.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import best.nameeditorinstyle.nameart.R;

import java.util.Vector;

public class BrushView extends View {

	/**
	 * Committed strokes in drawing order; the last element is what undo removes.
	 */
	private Vector<Stroke> strokes;
	/**
	 * Undone strokes; the last element is what redo restores.
	 */
	private Vector<Stroke> redoStrokes;
	private Context context;

	private boolean painting;
	
	private float lastX;
	private float lastY;
	
	/**
	 * Never set in the constructor, so both start at 0 and the widths start at the base value.
	 */
	private float paintSizePercent;
	private float eraserSizePercent;
	private float paintWidth;
	private float eraserWidth;
	
	private int   magicAlpha;
	private int   paintAlpha;


	private boolean erasing;
	private boolean magicBrush;
	private boolean textBrush;

	private float  magicScale = 1.0f;
	private float  textScale = 1.0f;

	/**
	 * Non-null only between startStroke and endStroke; onDraw uses this to decide whether to draw
	 * a live gesture.
	 */
	Path path;
	private int paintColor = 0xFFFF0000;
	/**
	 * Handed by reference to each Stroke, so after a paint or erase stroke endStroke builds a new
	 * Paint to keep later setter changes off stored strokes.
	 */
	private Paint paint;

	private Bitmap magicBitmap; //current magic brush stamp
	private Bitmap textBitmap;

	public BrushView(Context context) {
		super(context);
		this.context = context;

		strokes = new Vector<Stroke>();
		redoStrokes  = new Vector<Stroke>();

		paint = new Paint();

		magicBitmap = BitmapCache.loadBitmap(context, R.drawable.mg1);
	    textBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sampletext);
	    // Fits the sample text stamp to a quarter of the screen before it is ever drawn.
	    textBitmap=scaleToScreen(textBitmap);
		
		// With the percentages still 0, both widths equal xdpiToPx(5); e.g. at xdpi 480 that is 15
		// px, and setSize(100) later gives 15 + 75 = 90 px.
		paintWidth = BrushUtils.xdpiToPx(context, 5) + BrushUtils.xdpiToPx(context, 25) * paintSizePercent / 100.0f;
		eraserWidth = BrushUtils.xdpiToPx(context, 5) + BrushUtils.xdpiToPx(context, 25) * eraserSizePercent / 100.0f;
		
		magicAlpha   = 255;
		paintAlpha   = 255;
		
		setLayerType(LAYER_TYPE_SOFTWARE, new Paint());
		
	}
	/**
	 * Copies the current mode's width and alpha onto paint before the path begins; if painting and
	 * erasing are both set, painting wins.
	 */
	private void startStroke(float x, float y) {
		Log.d("Toch Start", "Touch Start");
		if (painting) {
			paint.setStrokeWidth(paintWidth);
			paint.setAlpha(paintAlpha);
		} else if (erasing) {
			paint.setStrokeWidth(eraserWidth);
		}

		path = new Path();
		path.moveTo(x, y);

		lastX = x;
		lastY = y;
	}

	/**
	 * Needs a prior startStroke, since it extends path; moves shorter than 4 px on both axes are
	 * skipped to keep the curve smooth.
	 */
	private void continueStroke(float x, float y) {
		float deltaX = Math.abs(x - lastX);
		float deltaY = Math.abs(y - lastY);

		if (deltaX >= 4 || deltaY >= 4) {
			// The previous point is the control point and the midpoint the end point; e.g. last
			// (0,0), new (10,2) gives quadTo(0,0,5,1).
			path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);

			lastX = x;
			lastY = y;
		}
	}

	/**
	 * Draws the path down to the last touch point in order to ensure that the
	 * path is drawn down to the very last touched point. Otherwise, the path
	 * would be cut off since continueStroke skips touch points that are
	 * within a given distance to their neighboring touch coordinates
	 * (to ensure smooth drawing).
	 */
	private void endStroke() {
		path.lineTo(lastX, lastY);

		// The stroke snapshots the current flags, both scales and magicAlpha, so later setter
		// calls do not change it.
		Stroke stroke = new Stroke(path, paint, magicBrush, textBrush, magicScale, textScale, magicAlpha);

		if (magicBrush) {
			stroke.setMagicBitmap(magicBitmap);
		}

		if (textBrush) {
			stroke.setTextBitmap(textBitmap);
		}

		strokes.add(stroke);
		// Any new stroke drops the redo history, so redo cannot reinsert strokes after a newer
		// one.
		redoStrokes.removeAllElements();

		// In magic or text mode paint is not replaced, because those strokes draw stamps and never
		// use their Paint.
		if (painting) {
			configurePaint();
		} else if (!magicBrush && !textBrush && erasing) {
			configureEraser();
		}

		// Clearing path stops onDraw from drawing this gesture a second time as a live stroke.
		path = null;
	}

	/**
	 * Places the stamp every scaled bitmap width along the path, starting half a width in, so
	 * stamps sit edge to edge; e.g. width 40 at scale 0.5 puts centres at 10, 30, 50 px, and a
	 * path shorter than 10 px gets no stamp.
	 */
	private void drawMagicStamps(Canvas canvas, Path path, Bitmap magicBitmap, float magicscale, int alph) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setAlpha(alph);
		
		float w = (magicBitmap.getWidth() / 2f) * magicscale;
		float h = (magicBitmap.getHeight() / 2f) * magicscale;

		PathMeasure pm = new PathMeasure(path, false);

		float p = (magicBitmap.getWidth() * magicscale) / 2f;
		float[] coords = new float[2];
		float[] tan = new float[2];
		float angle = 0f;

		while (p < pm.getLength()) {
			pm.getPosTan(p, coords, tan);

			angle = (float) (Math.atan2(tan[1], tan[0]) * 180D / Math.PI);

			canvas.save();
			// Moving to point minus half size and rotating about (w,h) turns the stamp about its
			// centre, which lands on the path point.
			canvas.translate(coords[0] - w, coords[1] - h);
			canvas.rotate(angle, w, h);
			canvas.scale(magicscale, magicscale);
			canvas.drawBitmap(magicBitmap, 0.0F, 0.0F, paint);
			canvas.restore();

			// dpToPx(0) is always 0, so magic stamps leave no gap.
			p += magicBitmap.getWidth() * magicscale + BrushUtils.dpToPx(0, getContext());
		}
	}

	/**
	 * Same placement as drawMagicStamps, but with no alpha setting and a one-dp gap between
	 * stamps; e.g. densityDpi 320 adds 2 px.
	 */
	private void drawTextStamps(Canvas canvas, Path path, Bitmap textBitmap, float textscale) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		float w = (textBitmap.getWidth() / 2f) * textscale;
		float h = (textBitmap.getHeight() / 2f) * textscale;

		PathMeasure pm = new PathMeasure(path, false);

		float p = (textBitmap.getWidth() * textscale) / 2f;
		float[] coords = new float[2];
		float[] tan = new float[2];
		float angle = 0f;

		while (p < pm.getLength()) {
			pm.getPosTan(p, coords, tan);

			angle = (float) (Math.atan2(tan[1], tan[0]) * 180D / Math.PI);

			canvas.save();
			canvas.translate(coords[0] - w, coords[1] - h);
			canvas.rotate(angle, w, h);
			canvas.scale(textscale, textscale);
			canvas.drawBitmap(textBitmap, 0.0F, 0.0F, paint);
			canvas.restore();

			p += textBitmap.getWidth() * textscale + BrushUtils.dpToPx(1, getContext());
		}
	}

	/**
	 * CLEAR makes stroked pixels transparent, so the colour set here has no visible effect;
	 * replaying strokes in order lets an erase remove only what earlier strokes drew.
	 */
	private void configureEraser() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		int colour = 0;

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		paint.setColor(colour);
	}

	private void configurePaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(paintColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setShader(null);
	}

	/**
	 * Width is base plus a share of 25 units: 0% gives 5 units and 100% gives 30 units in
	 * xdpi-scaled pixels.
	 */
	private void setEraserSizePercentage(float sizePercentage) {
		eraserSizePercent = sizePercentage;

		eraserWidth = BrushUtils.xdpiToPx(context, 5) + BrushUtils.xdpiToPx(context, 25) * eraserSizePercent / 100.0f;
	}

	private void setPaintSizePercentage(float sizePercentage) {
		paintSizePercent = sizePercentage;

		paintWidth = BrushUtils.xdpiToPx(context, 5) + BrushUtils.xdpiToPx(context, 25) * paintSizePercent / 100.0f;
	}
	 /**
	  * Does nothing when nothing has been undone.
	  */
	 public void redo(){
		  if(redoStrokes.size()>0){
		   
		   strokes.add(redoStrokes.remove(redoStrokes.size()-1));
		   invalidate();
		  }
	 }
	 /**
	  * Sets the longer side to a quarter of the screen along that axis and keeps the aspect ratio;
	  * e.g. 400x200 on a 1080 px wide screen becomes 270x135, and a square uses the width.
	  */
	 public Bitmap scaleToScreen(Bitmap src){

		    int width = src.getWidth();
	 		int height = src.getHeight();
	 		int newWidth;
	 		int newHeight;

	 		float widthAspect;
	 		float heightAspect;

	 		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight =  displayMetrics.heightPixels;
			
	 		if (height > width) {
	 			newHeight = screenHeight /4;
	 			heightAspect = (float)width / (float)height;
	 			newWidth = (int)(newHeight * heightAspect);

	 		} else if (width > height) {
	 			newWidth = screenWidth /4;
	 			widthAspect = (float)height / (float)width;
	 			newHeight = (int)(newWidth * widthAspect);

	 		} else {
	 			newWidth = screenWidth /4;
	 			newHeight = newWidth;
	 		}

	 		return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
	 }
	 public void undo(){
		  if(strokes.size()>0){
		   
		   redoStrokes.add(strokes.remove(strokes.size()-1));
		   invalidate();
		  }
	 }

	/**
	 * Replays every stored stroke on each pass, so the drawing is rebuilt from strokes alone.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < strokes.size(); i++) {
			Path path = strokes.get(i).getPath();

			// Stored strokes check magic before text, while the live gesture below checks painting
			// and erasing first.
			if (strokes.get(i).isMagicEnabled()) {
				drawMagicStamps(canvas, path,strokes.get(i).getMagicBitmap(), strokes.get(i).getMagicScale(),strokes.get(i).getAlpha());
			} else if (strokes.get(i).isTextEnabled()) {
				drawTextStamps(canvas, path, strokes.get(i).getTextBitmap(), strokes.get(i).getTextScale());
			} else {
				canvas.drawPath(path, strokes.get(i).getPaint());
			}

		}

		if (path != null) {

		// If user isn't painting or erasing, draw using chosen brush graphic stamp
			if (painting || erasing) {
				canvas.drawPath(path, paint);
			} else if (magicBrush) {
				drawMagicStamps(canvas, path, magicBitmap,magicScale,magicAlpha);
			} else if (textBrush) {
				drawTextStamps(canvas, path, textBitmap, textScale);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no mode on, false on ACTION_DOWN means this view gets no further events for that
		// gesture.
		super.onTouchEvent(event);

		float touchX = event.getX();
		float touchY = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startStroke(touchX, touchY);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(touchX, touchY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endStroke();
			invalidate();
			break;
		}

		// Returning false disables this listener for future touches
		if (painting || erasing || magicBrush || textBrush) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turning erasing off leaves the eraser Paint in place until setPainting(true) or a paint
	 * stroke replaces it.
	 */
	public void setErase(boolean isErase) {
		erasing = isErase;
		if (erasing) {
			configureEraser();
		}
	}

	public void setMagicBrush(boolean magicBrush){
		this.magicBrush = magicBrush;
		if(magicBrush== true && magicBitmap == null){
			setMagicBrushStyle(R.drawable.mg1);

		}
	}
	/**
	 * Changes the current paint directly so the next stroke uses the colour, and keeps it for the
	 * next configurePaint.
	 */
	public void setPaintColor(int colour) {
		paintColor = colour;
		paint.setColor(paintColor);
	}

	public void setPainting(boolean isPainting) {
		painting = isPainting;
		if (painting) {
			configurePaint();
		}
	}

	/**
	 * Applies to the eraser if erasing, else to the brush if painting, and otherwise does nothing.
	 */
	public void setSize(float newSize) {
		if (erasing) {
			setEraserSizePercentage(newSize);
		} else if (painting) {
			setPaintSizePercentage(newSize);
		}
	}
	 /**
	  * magicAlpha also shows at once on a live magic gesture; paintAlpha takes effect at the next
	  * startStroke.
	  */
	 public void setalphaa(int alpha){

		    if(magicBrush){
		    	magicAlpha=alpha;
		    }
		    else if(painting){
		    	paintAlpha=alpha;
		    }
		     
		    invalidate();
		   
		    }
	 /**
	  * Affects the live gesture and later strokes only; stored strokes keep the scale they were
	  * made with.
	  */
	 public void setmagicscaleval(float scale){

		    magicScale=scale;
		   
		    invalidate();
		   
		    }
	 public void settextBrush(boolean textBrush)
	 {
		 	this.textBrush = textBrush;
			if(textBrush== true && textBitmap == null){
				setTextBrushStyle(scaleToScreen(BitmapFactory.decodeResource(getResources(),R.drawable.sampletext)));
	
			}
	 }
	 public void settextscaleval(float scale){

		    textScale=scale;
		   
		    invalidate();
		   
		    }
	 @Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		 super.onSizeChanged(width, height, oldWidth, oldHeight);
	 }

	/**
	 * Goes through BitmapCache, so picking the same style again does not decode again.
	 */
	public void setMagicBrushStyle(int resId) {

		magicBitmap = BitmapCache.loadBitmap(context, resId);
	}

	public void setTextBrushStyle(Bitmap textbitmap) {
		this.textBitmap = textbitmap;
	}
	
}
