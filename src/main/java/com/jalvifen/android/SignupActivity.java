/*
 * Hosts a SignupFragment in the activity_signup layout and, through handInput, passes it the
 * intent's start data and the class to open when signup completes.
 */
package com.jalvifen.android;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.SignupFragment;
import com.jalvifen.api.dto.TSApiCreateUserStart;

public class SignupActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    protected Fragment createFragment() {
        return new SignupFragment();
    }

    @Override
    protected void handInput(Fragment f) {
        SignupFragment fragment = (SignupFragment) f;
        fragment.loadStartData((TSApiCreateUserStart) getIntent().getSerializableExtra("userstartdata"));
        Class<?> completeClass = (Class<?>) getIntent().getSerializableExtra("intent");
        // A missing class extra gives the fragment a null intent rather than an Intent built from
        // a null class.
        fragment.setCompleteIntent(completeClass == null ? null : new Intent(this, completeClass));
    }
}
