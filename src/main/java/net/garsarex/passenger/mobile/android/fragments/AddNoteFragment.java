/*
 * Shows an editable note, prefilled from the fragment arguments, and hands the current text to the
 * host activity when the user presses cancel or done. create stores the starting text under
 * "note", and onCreateView reads it back into the text field. onAttach keeps the activity as
 * listener only if it implements Callbacks. Both buttons first hide the soft keyboard and then
 * pass the field's text, read through the inherited getText, to the listener.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.garsarex.passenger.mobile.android.R;

public class AddNoteFragment extends BaseFragment {

    /**
     * Puts the note in the arguments bundle rather than a field, because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static AddNoteFragment create(String note) {
        AddNoteFragment f = new AddNoteFragment();
        Bundle args = new Bundle();
        args.putString("note", note);
        f.setArguments(args);
        return f;
    }

    /**
     * Both methods get the text as it is at the moment of the press, so cancel also hands back any
     * unsaved edit.
     */
    public interface Callbacks {
        public void onNoteCancel(String note);

        public void onNoteDone(String note);
    }

    private Callbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Callbacks still gets a working view, but a button press
        // then only hides the keyboard.
        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_add_note, null);
        final EditText note = (EditText) v.findViewById(R.id.tt_add_note_text);

        v.findViewById(R.id.tt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (mCallbacks != null) {
                    mCallbacks.onNoteCancel(getText(note));
                }
            }
        });

        v.findViewById(R.id.tt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (mCallbacks != null) {
                    mCallbacks.onNoteDone(getText(note));
                }
            }
        });

        // Arguments are null when the fragment was built without create, and the field then keeps
        // whatever text the layout gives it.
        Bundle args = getArguments();
        if (args != null) {
            note.setText(args.getString("note"));
        }
        return v;
    }

    /**
     * Hides the keyboard for the window the given view belongs to; here that is the pressed
     * button, which shares its window with the text field.
     */
    private void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
