/*
 * Shows the signed-in user's profile and lets them edit it, change their password, delete their
 * account or sign out. The user is loaded from storage in onCreate and shown in disabled fields.
 * The single menu item toggles between view mode and edit mode, and the mIsViewMode flag records
 * which one is active. Leaving edit mode copies the fields into mAuthenticatedUser and posts them
 * to the server. Password-related actions go through a PasswordDialog whose callback forwards to
 * this activity's own Callback methods, which send the requests.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.dialogs.PasswordDialog;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class ProfileInfoEditActivity extends BaseActivity implements PasswordDialog.Callback {

    /**
     * Starts true so the profile opens read-only; menu and back handling both branch on it.
     */
    private boolean mIsViewMode = true;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPhone;
    private Menu mMenu;
    /**
     * Loaded from storage in onCreate; edits are written into this object before the update
     * request is sent.
     */
    private User mAuthenticatedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tt_edit_profile);
        setContentView(R.layout.activity_profile_info_edit);
        mFirstName = (EditText) findViewById(R.id.tt_profile_info_firstname);
        mLastName = (EditText) findViewById(R.id.tt_profile_info_lastname);
        mEmail = (EditText) findViewById(R.id.tt_profile_info_email);
        mPhone = (EditText) findViewById(R.id.tt_profile_info_phone);
        findViewById(R.id.tt_account_info_edit_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileInfoEditActivity.this.onDeleteAccountClicked();
            }
        });
        findViewById(R.id.tt_profile_info_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileInfoEditActivity.this.onChangePasswordClicked();
            }
        });

        // restoreFromStorage returns the object that is kept, so the instance created on the first
        // line is only used to call it.
        mAuthenticatedUser = new User();
        mAuthenticatedUser = mAuthenticatedUser.restoreFromStorage();
        mFirstName.setText(mAuthenticatedUser.getFirstName());
        mLastName.setText(mAuthenticatedUser.getLastName());
        mEmail.setText(mAuthenticatedUser.getEmail());
        mPhone.setText(mAuthenticatedUser.getPhone());

        // Runs before onCreateOptionsMenu, so mMenu is still null here and the menu item keeps the
        // icon from its resource until the next mode switch.
        viewMode();

        findViewById(R.id.tt_profile_info_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.account_info_edit_done:
                // In edit mode the item acts as "done": it saves and returns to view mode. In view
                // mode it only switches to edit mode.
                if (!mIsViewMode) {
                    mAuthenticatedUser.setFirstName(getText(mFirstName));
                    mAuthenticatedUser.setLastName(getText(mLastName));
                    mAuthenticatedUser.setEmail(getText(mEmail));
                    mAuthenticatedUser.setPhone(getText(mPhone));
                    onProfileEditDone(mAuthenticatedUser);
                    // Switches back at once rather than waiting for the server reply, so the
                    // fields are read-only while the update is still in flight.
                    viewMode();
                } else editMode();
                break;
            default:
                processed = false;
        }
        return processed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept so viewMode and editMode can swap the done item's icon later.
        mMenu = menu;
        getMenuInflater().inflate(
                R.menu.menu_profile_info_edit,
                menu
        );
        return true;
    }

    void logout() {
        // Sends no parameters. Stored data is only cleared when the server confirms.
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.signOutCustomer(), null, new ServiceResponseHandler("Signing out...") {
            @Override
            public void onSuccessWithResponse(TTResponse ttResponse) {
                super.onSuccessWithResponse(ttResponse);
                // Removing the stored ticket before opening SignInActivity means later requests
                // from this app no longer carry the old session key.
                new Ticket().removeFromStorage();
                startActivityAndClearHistory(SignInActivity.class);
                finish();
            }

            @Override
            public void onFailure(String message) {
                showMessage(message);
            }
        }, ProfileInfoEditActivity.this);
    }

    void viewMode() {
        mFirstName.setEnabled(false);
        mLastName.setEnabled(false);
        mEmail.setEnabled(false);
        mPhone.setEnabled(false);
        // Null until the options menu has been created; see the call at the end of onCreate.
        if (mMenu != null)
            mMenu.findItem(R.id.account_info_edit_done).setIcon(R.drawable.ic_edit_holo_dark);
        mIsViewMode = true;
        // The container is visible only in view mode; editMode makes it INVISIBLE, which hides it
        // but keeps its layout space.
        findViewById(R.id.ttp_user_view_container).setVisibility(View.VISIBLE);
    }

    void editMode() {
        mFirstName.setEnabled(true);
        mLastName.setEnabled(true);
        mEmail.setEnabled(true);
        mPhone.setEnabled(true);
        if (mMenu != null)
            mMenu.findItem(R.id.account_info_edit_done).setIcon(R.drawable.ic_done_holo_dark);
        mIsViewMode = false;
        findViewById(R.id.ttp_user_view_container).setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the Ticket key from storage, so it relies on a ticket having been saved at sign-in.
     * The user is persisted only on success. On failure the stored copy keeps the old values while
     * the in-memory user and the fields keep the new ones.
     */
    public void onProfileEditDone(final User user) {
        RequestParams params = new RequestParams();
        params.put("Email", user.getEmail());
        params.put("MobilePhone", user.getPhone());
        params.put("FirstName", user.getFirstName());
        params.put("LastName", user.getLastName());
        params.put("Country", "GE");
        params.put("Ticket", new Ticket().restoreFromStorage().getKey());
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.updateCustomer(), params, new ServiceResponseHandler("Updating profile info") {
            @Override
            public void onSuccessWithResponse(TTResponse ttResponse) {
                super.onSuccessWithResponse(ttResponse);
                user.saveInStorage();
            }

            @Override
            public void onFailure(String message) {
                showMessage("Failed to update profile: " + message);
            }
        }, ProfileInfoEditActivity.this);
    }

    public void onDeleteAccountClicked() {
        // Non-cancelable, so the dialog is only closed by the dismiss in the callback. Only
        // passwordEntered is wired up, and the dialog dismisses after the request has been
        // started.
        final PasswordDialog dialog = new PasswordDialog(this);
        dialog.setMode(PasswordDialog.Mode.CONFIRMATION_BY_PASSWORD);
        dialog.setCallback(new PasswordDialog.Callback() {
            @Override
            public void passwordEntered(String password) {
                ProfileInfoEditActivity.this.passwordEntered(password);
                dialog.dismiss();
            }

            @Override
            public void changePassword(String currentPassword, String newPassword) {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void passwordEntered(String password) {
        RequestParams parameters = new RequestParams();
        parameters.put("Password", password);
        // Success is handled in onSuccess(Object), unlike the other requests here. It removes the
        // stored user and broadcasts FINISH_REASON_ACCOUNT_DELETE rather than navigating directly.
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.removeCustomer(), parameters, new ServiceResponseHandler("Deleting account...") {
            @Override
            public void onSuccess(Object userObject) {
                super.onSuccess(userObject);
                mAuthenticatedUser.removeFromStorage();
                sendFinishBroadcast(FINISH_REASON_ACCOUNT_DELETE);
            }

            @Override
            public void onFailure(String message) {
                showMessage("Unable to delete account: " + message);
            }
        }, this);
    }

    /**
     * Mirrors the delete flow, but in CHANGE_PASSWORD mode only changePassword is forwarded and
     * passwordEntered does nothing.
     */
    public void onChangePasswordClicked() {
        final PasswordDialog dialog = new PasswordDialog(this);
        dialog.setMode(PasswordDialog.Mode.CHANGE_PASSWORD);
        dialog.setCallback(new PasswordDialog.Callback() {
            @Override
            public void passwordEntered(String password) {

            }

            @Override
            public void changePassword(String currentPassword, String newPassword) {
                ProfileInfoEditActivity.this.changePassword(currentPassword, newPassword);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void changePassword(String currentPassword, String newPassword) {
        RequestParams params = new RequestParams();
        params.put("OldPassword", currentPassword);
        params.put("NewPassword", newPassword);
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.changePassword(), params, new ServiceResponseHandler("Changing password...") {
            @Override
            public void onSuccessWithResponse(TTResponse ttResponse) {
                super.onSuccessWithResponse(ttResponse);
                // Shows the server's own message on success. Nothing is stored locally.
                showMessage(ttResponse.getMessage());
            }

            @Override
            public void onFailure(String message) {
                showMessage(message);
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode without resetting the fields, so the typed text stays on
        // screen unsent. A second press leaves the activity.
        if (!mIsViewMode) viewMode();
        else
            super.onBackPressed();
    }

}
