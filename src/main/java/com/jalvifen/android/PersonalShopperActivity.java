/*
 * Supplies DrawerFragmentActivity with the activity_personal_shopper layout and a
 * PersonalShopperFragment, which the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.PersonalShopperFragment;

public class PersonalShopperActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_shopper;
    }

    @Override
    protected Fragment createFragment() {
        return new PersonalShopperFragment();
    }
}
