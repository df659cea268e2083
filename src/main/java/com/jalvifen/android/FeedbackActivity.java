/*
 * Supplies DrawerFragmentActivity with the activity_feedback layout and a FeedbackFragment, which
 * the base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.FeedbackFragment;

public class FeedbackActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected Fragment createFragment() {
        return new FeedbackFragment();
    }
}
