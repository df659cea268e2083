package com.jalvifen.android;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.NavigationDrawerManager;
import com.jalvifen.android.view.fragment.MyTradesFragment;

/**
 * The user's trades in two action-bar tabs, open and closed, each a MyTradesFragment in
 * content_frame.
 */
public class MyTradesActivity extends FragmentActivity implements ActionBar.TabListener {

    private NavigationDrawerManager navigationDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trades);

        navigationDrawer = new NavigationDrawerManager(this);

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

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return navigationDrawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawer data is rebound on every resume.
        navigationDrawer.databind();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
