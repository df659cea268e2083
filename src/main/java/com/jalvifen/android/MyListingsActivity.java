/*
 * Supplies DrawerFragmentActivity with the activity_my_listings layout and a MyListingsFragment,
 * which the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.MyListingsFragment;

public class MyListingsActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_listings;
    }

    @Override
    protected Fragment createFragment() {
        return new MyListingsFragment();
    }
}
