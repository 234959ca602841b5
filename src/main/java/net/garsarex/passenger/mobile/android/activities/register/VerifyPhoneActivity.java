/*
 * First registration step; unlike the later steps it extends BaseActivity, since it starts the
 * chain and reads no user from extras. It asks the server to send a verification code to the typed
 * phone number. On success it builds a new user holding just that phone and passes it in intent
 * extras to the code-entry screen; on failure the server message is shown. The sign-in button
 * returns to a sign-in screen already in the task.
 */
package net.garsarex.passenger.mobile.android.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BaseActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    // Enter phone number
    private EditText mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup view
        setContentView(R.layout.activity_verify_phone);

        // Enter phone number
        mPhoneNumber = (EditText) findViewById(R.id.tt_verify_phone_phone_number);

        // On click interface
        findViewById(R.id.t_register_verify_phone).setOnClickListener(this);

        // Setup sing-in button
        findViewById(R.id.t_sing_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.t_sing_in: {
                Intent i = new Intent(this, SignInActivity.class);
                // CLEAR_TOP closes the activities above an existing sign-in screen in the task
                // rather than adding another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            }

            case R.id.t_register_verify_phone: {
                sendVerificationCode();
                break;
            }
        }
    }


    private void sendVerificationCode() {
        // A number made only of spaces is rejected, e.g. "   " trims to length 0; any other
        // non-empty text is sent as typed, without trimming.
        if (mPhoneNumber.getText() != null && mPhoneNumber.getText().toString().trim().length() < 1) {
            showMessage("Please enter your mobile number");
        } else {
            RequestParams params = new RequestParams();
            params.add("Phone", mPhoneNumber.getText().toString());

            TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.sendVerificationCode(), params, new ServiceResponseHandler("Sending code ...") {
                @Override
                public void onSuccess(Object ttResponse) {
                    // The parent handler's success step runs before the notice and the navigation.
                    super.onSuccess(ttResponse);
                    VerifyPhoneActivity.this.showMessage("Verification code was sent");

                    User user = new User();
                    // The phone is read from the field again when the reply arrives, rather than
                    // captured when the request was made.
                    user.setPhone(mPhoneNumber.getText().toString());

                    Intent intent = new Intent(VerifyPhoneActivity.this, AcceptVerificationCodeActivity.class);
                    intent.putExtras(RegisterActivity.getParams(user));
                    VerifyPhoneActivity.this.startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    VerifyPhoneActivity.this.showMessage(message);
                }
            }, this);
        }
    }
}
