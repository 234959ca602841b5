/*
 * Asks for a password in one of two modes chosen with setMode before the dialog is created.
 * Confirmation mode hides the two new-password fields; change mode shows all three. The Cancel and
 * Done buttons come from getNames, and the base dialog reports presses through an inner
 * ConfirmDialog.Callback. On Done, that callback routes to confirmByPassword or changePassword
 * according to the mode. Each checks the input, passes it to the caller's Callback, then
 * dismisses, so setCallback must be called before the user can press Done.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.StringUtils;

public class PasswordDialog extends ConfirmDialog {
    /**
     * Read in onCreate, getTitle and on each Done press; if it is null, Done does nothing.
     */
    private Mode mMode;

    private EditText mCurrentPassword;
    private EditText mNewPassword;
    private EditText mRepeatNewPassword;

    private Callback mCallback;

    public PasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentPassword = (EditText) findViewById(R.id.tt_user_current_password);
        // Masks typed characters in all three fields, whichever of them are visible.
        mCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
        mNewPassword = (EditText) findViewById(R.id.tt_user_new_password);
        mNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        mRepeatNewPassword = (EditText) findViewById(R.id.tt_user_new_repeat_password);
        mRepeatNewPassword.setTransformationMethod(new PasswordTransformationMethod());

        // A null mode matches neither branch, so the fields keep whatever visibility the layout
        // gives them.
        if (mMode == Mode.CONFIRMATION_BY_PASSWORD) {
            mNewPassword.setVisibility(View.GONE);
            mRepeatNewPassword.setVisibility(View.GONE);
        } else if (mMode == Mode.CHANGE_PASSWORD) {
            mNewPassword.setVisibility(View.VISIBLE);
            mRepeatNewPassword.setVisibility(View.VISIBLE);
        }

        // The argument is a ConfirmDialog.Callback, so this call resolves to the inherited
        // setCallback rather than the one declared below. The caller's PasswordDialog.Callback
        // therefore stays in mCallback.
        setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onSelect(int name) {
                // The base dialog reports the button by the string resource id returned from
                // getNames.
                if (name == R.string.tt_cancel) {
                    dismiss();
                } else if (name == R.string.tt_done && mMode == Mode.CHANGE_PASSWORD) {
                    changePassword();
                } else if (name == R.string.tt_done && mMode == Mode.CONFIRMATION_BY_PASSWORD) {
                    confirmByPassword();
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_password;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.tt_black;
    }

    @Override
    protected List<Integer> getNames() {
        // Two buttons, Cancel then Done; the ids here are the values compared in onSelect.
        return Arrays.asList(R.string.tt_cancel, R.string.tt_done);
    }

    /**
     * Method that will be invoked if user has to confirm an action by password
     */
    void confirmByPassword() {
        String password = mCurrentPassword.getText().toString();

        // Empty or null input does nothing; the dialog stays open with no message.
        if (!StringUtils.nullOrEmpty(password)) {
            mCallback.passwordEntered(password);
            dismiss();
        }
    }

    /**
     * Method that will be invoked if user want to change his password
     */
    void changePassword() {
        String op = mCurrentPassword.getText().toString();
        String np = mNewPassword.getText().toString();
        String rnp = mRepeatNewPassword.getText().toString();


        // Emptiness is checked first, then the match; both failures show a message and leave the
        // dialog open.
        if (!op.isEmpty() && !np.isEmpty() && !rnp.isEmpty()) {
            if (!np.equals(rnp)) {
                Application.showMessage("Passwords do not match");
            } else {
                // Reached only when all three fields are non-empty and the two new entries are
                // equal, for example "abc1"/"abc1".
                mCallback.changePassword(op, np);
                dismiss();
            }
        } else {
            Application.showMessage("All Fields is required");
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected int getTitle() {
        // Any mode other than CONFIRMATION_BY_PASSWORD, including null, gets the change-password
        // title.
        return mMode == Mode.CONFIRMATION_BY_PASSWORD ? R.string.tt_user_confirm_by_password : R.string.tt_user_change_password;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public enum Mode {
        CONFIRMATION_BY_PASSWORD, CHANGE_PASSWORD
    }

    /**
     * Each Done press that passes validation calls exactly one of these, chosen by the mode.
     */
    public interface Callback {
        void changePassword(String currentPassword, String newPassword);

        void passwordEntered(String password);
    }
}
