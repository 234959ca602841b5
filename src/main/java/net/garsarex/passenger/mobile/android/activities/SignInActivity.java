/*
 * Signs the user in by running the validator on two required fields from the sign-in button and,
 * once both pass, posting the username and password to the sign-in endpoint. The returned ticket
 * string is saved to storage, then customer info is requested, and MainActivity opens with history
 * cleared only after that succeeds. The register button opens phone verification instead.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.mobsandgeeks.saripaar.annotation.Required;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.register.VerifyPhoneActivity;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class SignInActivity extends BaseActivity {

    /**
     * Checked first, before the password, by the validator the sign-in button triggers.
     */
    @Required(order = 1)
    private EditText mUsername;

    @Required(order = 2)
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        mUsername = (EditText) findViewById(R.id.tt_sign_in_email_textField);
        mPassword = (EditText) findViewById(R.id.tt_sign_in_password_textField);

        findViewById(R.id.tt_sign_in_sign_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On sign button (click) event
                mValidator.validate();
            }
        });

        findViewById(R.id.tt_sign_in_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the register button is pressed
                Intent intent = new Intent(SignInActivity.this, VerifyPhoneActivity.class);
                // If VerifyPhoneActivity is already in the task, the activities above it are
                // cleared and it is brought forward instead of a new copy stacking.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs only after mValidator.validate passes both required fields; it sends the credentials
     * with a progress bar labelled "Signing in".
     */
    @Override
    public void onValidationSucceeded() {

        // The user has entered a valid username and password

        RequestParams params = new RequestParams();

        params.put("Username", getText(mUsername));
        params.put("Password", getText(mPassword));

        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.signIn(), params,
                new ServiceResponseHandler<String>(String.class, "Signing in") {
                    @Override
                    public void onSuccess(String ticket) {
                        // The ticket is stored before the customer-info request is made.
                        Ticket userTicket = new Ticket(ticket);
                        userTicket.saveInStorage();

                        fetchUserInfoAndStartMainActivity();
                    }

                    @Override
                    public void onFailure(String message) {
                        // The progress shown for the request is closed before the error message
                        // appears.
                        dismissProgress();
                        showMessage(message);
                    }
                }, this);
    }

    /**
     * Requests the customer's info from the server and then opens {@link MainActivity}.
     */
    private void fetchUserInfoAndStartMainActivity() {

        CommonAction commonAction = new CommonAction();
        commonAction.getCustomerInfo(this, new CommonAction.ActionManager<Void>() {

            @Override
            public void onActionCompleted(Void data) {
                // Opens the main screen only once customer info has loaded; on error, the message
                // is shown and the user stays on this screen.
                startActivityAndClearHistory(MainActivity.class);
                finish();
            }

            @Override
            public void onActionCompletedWithError(String message) {
                showMessage(message);
            }
        });
    }

}
