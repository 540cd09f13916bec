/*
 * An AppCompat edit text that tells one registered listener when the back key is released, along
 * with the current text. It checks for this before the input method handles the key.
 */
package best.nameeditorinstyle.nameart.fontmania;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {

    private EditTextImeBackListener imeBackListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half is reported, so one back press fires the listener once. With no
        // listener set, nothing is reported.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                imeBackListener.onImeBack(this, this.getText().toString());
            }
        }
        // Returns whatever the view's own key dispatch returns, so that result decides whether the
        // event counts as handled.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        imeBackListener = listener;
    }

}
