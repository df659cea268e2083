/*
 * Base for screens that show one fragment beside the navigation drawer. onCreate sets the
 * subclass's layout and builds the NavigationDrawerManager. It then asks createFragment for a new
 * fragment, or after recreation looks up the one the fragment manager restored in content_frame,
 * and either way passes it to handInput before it is shown. Menu items go to the drawer manager
 * first, the drawer is rebound on each resume, and start and stop are reported to EasyTracker.
 */
package com.jalvifen.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.NavigationDrawerManager;

/**
 * A host in the pattern of SearchActivity: a drawer layout whose content_frame holds one fragment.
 */
public abstract class DrawerFragmentActivity extends FragmentActivity {

    /**
     * Created in onCreate before any fragment work; onOptionsItemSelected and onResume both rely
     * on it being set.
     */
    protected NavigationDrawerManager drawerManager;

    protected abstract int getLayoutId();

    /**
     * Called on first creation only; the fragment manager restores the fragment after recreation.
     * Null when the activity fills content_frame itself.
     */
    protected abstract Fragment createFragment();

    /**
     * Hands the host's input to its fragment through the fragment's setter: to the new one, and
     * after recreation to the one the fragment manager restored without it. Nothing by default.
     */
    protected void handInput(Fragment fragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain content_frame, because both the lookup and the replace below
        // target it.
        setContentView(getLayoutId());
        drawerManager = new NavigationDrawerManager(this);

        Fragment fragment = savedInstanceState == null ? createFragment()
                : getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            handInput(fragment);
            if (savedInstanceState == null) {
                // Only a new fragment is committed here, because a restored one is already in
                // content_frame.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer manager sees the item first, and the default handling runs only when it
        // returns false.
        return drawerManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawer data is rebound on every resume.
        drawerManager.databind();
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
