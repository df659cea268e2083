/*
 * Puts an AddressSelectorFragment into the drawer host's content frame using the activity_trade
 * layout, and registers itself as a payment screen so that TSApplication.clearPaymentActivities
 * can finish it.
 */
package com.jalvifen.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.AddressSelectorFragment;

/**
 * Hosts AddressSelectorFragment. It is a payment screen: the end of a payment closes it.
 */
public class AddressSelectorActivity extends DrawerFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate on every creation, recreation included, so each instance lands
        // in the list that clearPaymentActivities finishes and empties.
        TSApplication.addPaymentActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade;
    }

    @Override
    protected Fragment createFragment() {
        return new AddressSelectorFragment();
    }
}
