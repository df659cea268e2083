/*
 * Fills DrawerFragmentActivity's two hooks: the activity_buy_now_decline_trade layout and a new
 * BuyNowDeclineTradeFragment, which the base class adds only on first creation.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.BuyNowDeclineTradeFragment;

public class BuyNowDeclineTradeActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_now_decline_trade;
    }

    @Override
    protected Fragment createFragment() {
        return new BuyNowDeclineTradeFragment();
    }
}
