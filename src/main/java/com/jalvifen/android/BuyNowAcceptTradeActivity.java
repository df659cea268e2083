/*
 * Fills DrawerFragmentActivity's two hooks: the activity_buy_now_accept_trade layout and a new
 * BuyNowAcceptTradeFragment, which the base class adds only on first creation.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.BuyNowAcceptTradeFragment;

public class BuyNowAcceptTradeActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_now_accept_trade;
    }

    @Override
    protected Fragment createFragment() {
        return new BuyNowAcceptTradeFragment();
    }
}
