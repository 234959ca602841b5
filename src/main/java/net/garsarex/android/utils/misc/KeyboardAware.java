/*
 * Shows and hides the soft keyboard for a view's window, and turns key-up events into callbacks
 * for a character, back or delete.
 */
package net.garsarex.android.utils.misc;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardAware {

    private Context mContext;
    private InputMethodManager mInputMethodManager;


    public KeyboardAware(Context context) {
        mContext = context;
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    public void openKeyBoard(View v) {
        mInputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

    }

    public void closeKeyBoard(View v) {
        mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    public interface KeyBoardListener {
        public void onCharacter(char character);
        public void onBack();
        public void onDelete();
    }

    /**
     * Returns false after handling delete or a character on key-up. Back, key-down and every other
     * action return true.
     */
    public boolean dispatchKeyEvent(KeyEvent event, KeyBoardListener keyBoardListener) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                keyBoardListener.onDelete();
                return false;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                keyBoardListener.onBack();
            } else {
                // getUnicodeChar gives 0 for keys with no printable character, so onCharacter can
                // receive '\0', for example from arrow keys.
                char character = (char) event.getUnicodeChar();
                keyBoardListener.onCharacter(character);
                return false;
            }
        }

        return true;
    }

}
