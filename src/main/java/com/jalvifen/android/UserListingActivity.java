/*
 * Hosts a UserListingFragment in the activity_my_listings layout, the same one MyListingsActivity
 * uses. handInput sets the fragment's user id from the USERID extra, or 0 when it is absent.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.UserListingFragment;

public class UserListingActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_listings;
    }

    @Override
    protected Fragment createFragment() {
        return new UserListingFragment();
    }

    @Override
    protected void handInput(Fragment fragment) {
        // ProfileFragment puts the user id as an int.
        ((UserListingFragment) fragment).setUserId(getIntent().getIntExtra("USERID", 0));
    }
}
