/*
 * Supplies DrawerFragmentActivity with the activity_create_trade layout and a CreateTradeFragment,
 * which the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.CreateTradeFragment;

public class CreateTradeActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_trade;
    }

    @Override
    protected Fragment createFragment() {
        return new CreateTradeFragment();
    }
}
