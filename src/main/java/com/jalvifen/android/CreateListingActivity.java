/*
 * Supplies DrawerFragmentActivity with the activity_create_listing layout and a
 * CreateListingFragment, which the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.CreateListingFragment;

public class CreateListingActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_listing;
    }

    @Override
    protected Fragment createFragment() {
        return new CreateListingFragment();
    }
}
