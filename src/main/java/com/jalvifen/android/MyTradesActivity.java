/*
 * Uses the drawer host without a fragment of its own and fills content_frame through two
 * action-bar tabs instead. Each tab carries a Boolean tag, TRUE for open trades and FALSE for
 * closed ones. onTabSelected passes that tag to a new MyTradesFragment.
 */
package com.jalvifen.android;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.MyTradesFragment;

/**
 * The user's trades in two action-bar tabs, open and closed, each a MyTradesFragment in
 * content_frame.
 */
public class MyTradesActivity extends DrawerFragmentActivity implements ActionBar.TabListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_trades;
    }

    /**
     * Returning null makes the base onCreate skip both handInput and its own transaction, which
     * leaves content_frame to the tabs.
     */
    @Override
    protected Fragment createFragment() {
        // The selected tab puts its fragment into content_frame.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adding the first tab selects it and calls onTabSelected, so super.onCreate must already
        // have set the layout that holds content_frame.
        super.onCreate(savedInstanceState);

        ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText(getResources().getString(R.string.TradeStatusOpen))
                .setTabListener(this).setTag(Boolean.TRUE));
        bar.addTab(bar.newTab().setText(getResources().getString(R.string.TradeStatusClosed))
                .setTabListener(this).setTag(Boolean.FALSE));

        setTitle(getResources().getString(R.string.MyTrades));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Each selection builds a new fragment in content_frame, for the open or closed trades.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new MyTradesFragment((Boolean) tab.getTag()))
                .commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    /**
     * Reselecting a tab keeps the fragment it already shows.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
