/*
 * Full-screen editor for a free-text note, prefilled with the note passed to show(String). Cancel
 * and done each report the text to the registered Callback, close the dialog and hide the
 * keyboard. The keyboard is asked to appear when the window opens.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;

public class AddNoteDialog extends FullScreenDialog {

    private String mNote;
    private Callback mCallbacks;

    public AddNoteDialog(Context context) {
        super(context);
    }

    @Override
    protected int getView() {
        return R.layout.view_add_note;
    }

    /**
     * The note must be stored before show, since onCreate copies it into the text field.
     */
    public void show(String note) {
        mNote = note;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText note = (EditText) findViewById(R.id.tt_add_note_text);
        note.setText(mNote);
        findViewById(R.id.tt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports the text trimmed, while done reports it as typed. setCallbacks
                // must have been called first, because mCallbacks is used without a null check.
                mCallbacks.onNoteCancel(note.getText().toString().trim());
                dismiss();
                hideKeyboard(v);
            }
        });

        findViewById(R.id.tt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onNoteDone(note.getText().toString());
                dismiss();
                hideKeyboard(v);
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void hideKeyboard(View v) {
        // Hides the keyboard using the window token of the view that was clicked, after the dialog
        // has been dismissed.
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public interface Callback{
        void onNoteCancel(String note);
        void onNoteDone(String note);
    }

    public void setCallbacks(Callback callbacks) {
        mCallbacks = callbacks;
    }
}
