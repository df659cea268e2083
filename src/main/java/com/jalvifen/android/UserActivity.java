/*
 * Hosts a ProfileFragment in the activity_profile layout; handInput sets its user from the USERID
 * extra and falls back to the logged-in user's id when the extra is absent.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.fragment.ProfileFragment;

public class UserActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected Fragment createFragment() {
        return new ProfileFragment();
    }

    @Override
    protected void handInput(Fragment fragment) {
        // The replies list puts the user id as a Long; the drawer opens the logged-in user.
        ((ProfileFragment) fragment).setUser(getIntent().getLongExtra("USERID", AuthenticationManager.getUserId()));
    }
}
