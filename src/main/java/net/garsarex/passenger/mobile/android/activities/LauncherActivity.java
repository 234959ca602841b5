/*
 * Entry screen that routes on the stored session. If a Ticket can be restored from storage, it
 * goes straight to MainActivity and finishes itself so Back does not return here. Otherwise it
 * hides the spinner, shows the sign-in choices, and sends taps either to sign-in or, for new
 * users, to the demo tour.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mSignInContainer;

    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        mSignInContainer = (LinearLayout) findViewById(R.id.sign_container);
        mLoading = (ProgressBar) findViewById(R.id.loading);

        // restoreFromStorage returns a Ticket instead of filling this one, so its result replaces
        // the empty instance. Null means no ticket is saved.
        Ticket ticket = new Ticket();
        ticket = ticket.restoreFromStorage();
        if (ticket == null) {
            mSignInContainer.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            findViewById(R.id.tt_launcher_im_new).setOnClickListener(this);
            findViewById(R.id.tt_launcher_sign_in).setOnClickListener(this);
        } else {
            startActivity(MainActivity.class);
            finish();
        }
    }

    /**
     * Each button only starts the next screen. This activity stays on the back stack, so the user
     * can come back to the choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_launcher_sign_in:
                startActivity(SignInActivity.class);
                break;
            case R.id.tt_launcher_im_new:
                startActivity(DemoTourActivity.class);
                break;
        }
    }
}
