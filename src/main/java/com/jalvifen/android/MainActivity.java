/*
 * Sets the activity_main layout and puts a SearchBoxFragment into the main container; it has no
 * drawer and makes no EasyTracker calls.
 */
package com.jalvifen.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.SearchBoxFragment;

/**
 * Hosts SearchBoxFragment in main, where the fragment then shows a listing's pager.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main, new SearchBoxFragment())
                    .commit();
        }
    }
}
