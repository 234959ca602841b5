package net.garsarex.passenger.mobile.android.activities.register;

import android.os.Bundle;

import net.garsarex.android.core.models.GsonFactory;
import net.garsarex.passenger.mobile.android.activities.BaseActivity;
import net.garsarex.passenger.mobile.android.model.User;

/**
 * User have a few panels in registration process.
 * So this activity receive data and provide data to the next page.
 */
public class RegisterActivity extends BaseActivity {

    // Useful user information
    protected User mUser = new User();

    /**
     * The key is the user's storage id, and onCreate reads it back under the same id, so both
     * sides must use the same User type.
     */
    public static Bundle getParams(final User user) {
        Bundle b = new Bundle();
        b.putString(user.getStorageID(), user.toJsonString());
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras carrying the user under its storage id; starting a registration step
        // without them fails here.
        mUser = GsonFactory.getInstance().fromJson(getIntent().getExtras().getString(mUser.getStorageID()), User.class);
    }
}
