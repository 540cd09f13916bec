/*
 * Shows an HSV colour picker in a dialog, with a vertical hue strip, a saturation/value square
 * and, when hasAlpha is set, a vertical alpha strip. All state lives in the hsv array and the
 * alpha field. Each touch handler maps the touch position into that state, moves the matching
 * cursor and repaints the new-colour preview. Cursors need measured sizes, so a one-shot layout
 * listener places them after the first layout. Confirm passes getCurrentColor to the listener and
 * dismisses the dialog, while cancel only dismisses; show must be called to display it.
 */
package best.nameeditorinstyle.nameart.nameart.colorselection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import best.nameeditorinstyle.nameart.R;

public class AmbilWarnaDialog {

    final OnColorSelectedListener      listener;
    final Dialog                        dialog;
    final View                          overlayView;
    final ImageView                     alphaCursor;
    final View                          hueView;
    final AmbilWarnaSquare              satBriView;
    final ImageView                     satBriCursor;
    final ImageView                     hueCursor;
    final View                          oldColorView;
    final View                          newColorView;
    final ViewGroup                     containerView;
    /**
     * Holds hue in degrees from 0 to 360, then saturation and value from 0 to 1, in the layout
     * Color.colorToHSV and HSVToColor use.
     */
    final float[]                       hsv             		= new float[3];
    private final boolean                             hasAlpha;
    final ImageView alphaCheckeredView;
    Button confirmButton;
    Button cancelButton;
    View rootView;
    /**
     * Alpha from 0 to 255, kept apart from hsv because HSVToColor always yields an opaque colour.
     */
    int alpha;
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public AmbilWarnaDialog(Activity activity, Context context, int color, boolean hasAlpha, OnColorSelectedListener listener) {
        this.hasAlpha = hasAlpha;
        this.listener = listener;

        // For example 0x00FF0000 becomes 0xFFFF0000; with no alpha touch handler registered, the
        // listener then always receives opaque colours.
        if (!hasAlpha)
            color |= 0xff000000; // always set full alpha value

        Color.colorToHSV(color, hsv);

        alpha = Color.alpha(color);

        dialog = new Dialog(activity, R.style.DialogSlideAnimationTopDown);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ambilwarna_dialog2, null));

        hueView = rootView.findViewById(R.id.ambilwarna_viewHue);
        satBriView = (AmbilWarnaSquare) rootView.findViewById(R.id.ambilwarna_viewSatBri);
        hueCursor = (ImageView) rootView.findViewById(R.id.ambilwarna_cursor);
        oldColorView = rootView.findViewById(R.id.ambilwarna_oldColor);
        newColorView = rootView.findViewById(R.id.ambilwarna_newColor);
        satBriCursor = (ImageView) rootView.findViewById(R.id.ambilwarna_target);
        containerView = (ViewGroup) rootView.findViewById(R.id.ambilwarna_viewContainer);
        overlayView = rootView.findViewById(R.id.ambilwarna_overlay);
        alphaCursor = (ImageView) rootView.findViewById(R.id.ambilwarna_alphaCursor);
        alphaCheckeredView = (ImageView) rootView.findViewById(R.id.ambilwarna_alphaCheckered);
        confirmButton = (Button) rootView.findViewById(R.id.button1);
        cancelButton = (Button) rootView.findViewById(R.id.button2);
        overlayView.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);
        alphaCursor.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);
        alphaCheckeredView.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);
        satBriView.setHue(getHue());
        // Both previews start at the initial colour; only the new one changes while the user
        // drags.
        oldColorView.setBackgroundColor(color);
        newColorView.setBackgroundColor(color);

        confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));

        hueView.setOnTouchListener((view, event) -> onHueTouch(view, event));
        if (hasAlpha)
            alphaCheckeredView.setOnTouchListener((view, event) -> onAlphaTouch(view, event));
        satBriView.setOnTouchListener((view, event) -> onSatBriTouch(view, event));

        // Views are not measured yet at this point, so the cursor is placed from zero sizes; the
        // layout listener below repeats this with real sizes.
        updateHueCursor();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                updateHueCursor();
                if (hasAlpha)
                    updateAlphaCursor();

                updateSatBriCursor();
                if (hasAlpha)
                    updateOverlay();
                // Removing the listener makes it run once; left attached, it would run again on
                // every layout pass.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    private void onConfirmClicked(View view) {
        listener.onColorSelected(this, getCurrentColor());
        dialog.dismiss();
    }

    private boolean onHueTouch(View view, MotionEvent event) {
        // Only down, move and up are consumed; any other action, such as cancel, returns false and
        // leaves the colour unchanged.
        if ((event.getAction() != MotionEvent.ACTION_MOVE) && (event.getAction() != MotionEvent.ACTION_DOWN)
                && (event.getAction() != MotionEvent.ACTION_UP))
            return false;

        float y = event.getY();
        if (y < 0.f)
            y = 0.f;
        if (y > hueView.getMeasuredHeight())
            y = hueView.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
        // The top maps to 360, which is folded to 0, and the hue falls as y grows: on a 360 px
        // strip, y 90 gives 270 and y 180 gives 180.
        float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
        if (hue == 360.f)
            hue = 0.f;
        // Must run before satBriView.setHue, which reads the new hue back through getHue.
        setHue(hue);

        // update view
        satBriView.setHue(getHue());
        updateHueCursor();
        newColorView.setBackgroundColor(getCurrentColor());
        // Rebuilds the alpha strip's gradient for the new hue.
        updateOverlay();

        return true;
    }

    private boolean onAlphaTouch(View view, MotionEvent event) {
        if ((event.getAction() != MotionEvent.ACTION_MOVE) && (event.getAction() != MotionEvent.ACTION_DOWN)
                && (event.getAction() != MotionEvent.ACTION_UP))
            return false;

        float y = event.getY();
        if (y < 0.f)
            y = 0.f;
        if (y > alphaCheckeredView.getMeasuredHeight())
            y = alphaCheckeredView.getMeasuredHeight() - 0.001f; // to avoid
                                                                        // looping
                                                                        // from
                                                                        // end to
                                                                        // start.

        int alpha = Math.round(255.f - 255.f / alphaCheckeredView.getMeasuredHeight() * y);
        // The top gives 255 and the bottom nearly 0: on a 255 px strip, y 127.5 gives 127.5, which
        // rounds to 128. The local alpha shadows the field, and setAlpha copies it there.
        setAlpha(alpha);

        updateAlphaCursor();
        int a = alpha;
        int rgb = getCurrentColor() & 0x00ffffff;
        newColorView.setBackgroundColor(a << 24 | rgb);
        return true;
    }

    private boolean onSatBriTouch(View view, MotionEvent event) {
        if ((event.getAction() != MotionEvent.ACTION_MOVE) && (event.getAction() != MotionEvent.ACTION_DOWN)
                && (event.getAction() != MotionEvent.ACTION_UP))
            return false;

        float x = event.getX();
        float y = event.getY();

        // Unlike the hue and alpha strips, both axes clamp to the full size inclusive, so the
        // right and bottom edges are reachable.
        if (x < 0.f)
            x = 0.f;
        if (x > satBriView.getMeasuredWidth())
            x = satBriView.getMeasuredWidth();
        if (y < 0.f)
            y = 0.f;
        if (y > satBriView.getMeasuredHeight())
            y = satBriView.getMeasuredHeight();

        // Saturation grows from left to right and value falls from top to bottom: on a 200 by 200
        // square, a touch at (50, 150) gives saturation 0.25 and value 0.25.
        setSaturation(1.f / satBriView.getMeasuredWidth() * x);
        setValue(1.f - (1.f / satBriView.getMeasuredHeight() * y));

        // update view
        updateSatBriCursor();
        newColorView.setBackgroundColor(getCurrentColor());
        return true;
    }

    private void updateOverlay() {
        // Runs from the opaque current colour at the top to fully transparent at the bottom,
        // matching the alpha strip, where the top means 255.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.HSVToColor(hsv), 0 });
        overlayView.setBackgroundDrawable(gradientDrawable);
    }

    @SuppressWarnings("deprecation")
    int getCurrentColor() {
        // HSVToColor returns an opaque colour, so its alpha byte is masked off and replaced: alpha
        // 128 with pure red gives 0x80FF0000.
        int rgb = Color.HSVToColor(hsv) & 0x00ffffff;
        return alpha << 24 | rgb;
    }

    protected void updateAlphaCursor() {
        // Inverse of onAlphaTouch: alpha 255 puts the cursor at the top of the strip and 0 at its
        // bottom.
        float y = alphaCheckeredView.getMeasuredHeight()
                - (getAlpha() * alphaCheckeredView.getMeasuredHeight() / 255.f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alphaCursor.getLayoutParams();
        // Centres the cursor on the strip's left edge and on y, with margins measured from the
        // container's padding; the cast requires the cursor to sit in a RelativeLayout.
        layoutParams.leftMargin = (int) (alphaCheckeredView.getLeft() - Math.floor(alphaCursor.getMeasuredWidth() / 2) - containerView
                .getPaddingLeft());

        layoutParams.topMargin = (int) (alphaCheckeredView.getTop() + y - Math.floor(alphaCursor.getMeasuredHeight() / 2) - containerView
                .getPaddingTop());
        alphaCursor.setLayoutParams(layoutParams);
    }

    protected void updateHueCursor() {
        // Inverse of onHueTouch: hue 90 on a 360 px strip gives y 270. Hue 0 would land at the
        // bottom, so it moves to the top, where a touch also produces 0.
        float y = hueView.getMeasuredHeight() - (getHue() * hueView.getMeasuredHeight() / 360.f);
        if (y == hueView.getMeasuredHeight())
            y = 0.f;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hueCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2) - containerView
                .getPaddingLeft());

        layoutParams.topMargin = (int) (hueView.getTop() + y - Math.floor(hueCursor.getMeasuredHeight() / 2) - containerView
                .getPaddingTop());
        hueCursor.setLayoutParams(layoutParams);
    }

    protected void updateSatBriCursor() {
        // Inverse of onSatBriTouch: saturation 0.25 and value 0.25 on a 200 px square put the
        // cursor centre at (50, 150).
        float x = getSaturation() * satBriView.getMeasuredWidth();
        float y = (1.f - getValue()) * satBriView.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) satBriCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (satBriView.getLeft() + x - Math.floor(satBriCursor.getMeasuredWidth() / 2) - containerView
                .getPaddingLeft());

        layoutParams.topMargin = (int) (satBriView.getTop() + y - Math.floor(satBriCursor.getMeasuredHeight() / 2) - containerView
                .getPaddingTop());
        satBriCursor.setLayoutParams(layoutParams);
    }

    private float getAlpha() {
        return this.alpha;
    }

    private float getHue() {
        return hsv[0];
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getValue() {
        return hsv[2];
    }

    private void onCancelClicked(View view) {
        this.dialog.dismiss();
    }

    private void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    private void setHue(float hue) {
        this.hsv[0] = hue;
    }

    private void setSaturation(float saturation) {
        this.hsv[1] = saturation;
    }

    private void setValue(float value) {
        this.hsv[2] = value;
    }

    public void show() {
        this.dialog.show();
    }

    public interface OnColorSelectedListener {

        /**
         * Receives the dialog and the chosen ARGB colour, and is called just before the dialog is
         * dismissed.
         */
        void onColorSelected(AmbilWarnaDialog ambiwarnaDialog, int color);

    }
}
