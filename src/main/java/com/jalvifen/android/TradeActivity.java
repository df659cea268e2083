/*
 * Hosts a TradeFragment in the activity_trade layout and, through handInput, gives it the
 * TSApiTrade serialized in the intent's trade extra, on first creation and after recreation alike.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.TradeFragment;
import com.jalvifen.api.dto.TSApiTrade;

public class TradeActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade;
    }

    @Override
    protected Fragment createFragment() {
        return new TradeFragment();
    }

    @Override
    protected void handInput(Fragment fragment) {
        ((TradeFragment) fragment).setTrade((TSApiTrade) getIntent().getSerializableExtra("trade"));
    }
}
