/*
 * Supplies DrawerFragmentActivity with the activity_listing_follow layout and a
 * ListingsImFollowingFragment, which the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.ListingsImFollowingFragment;

public class ListingFollowActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listing_follow;
    }

    @Override
    protected Fragment createFragment() {
        return new ListingsImFollowingFragment();
    }
}
