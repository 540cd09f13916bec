/*
 * Callback that takes the edit text whose back key was released and its text.
 */
package best.nameeditorinstyle.nameart.fontmania;

interface EditTextImeBackListener {
    void onImeBack(EditTextBackEvent ctrl, String text);
}
