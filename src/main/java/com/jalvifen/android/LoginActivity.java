/*
 * Supplies DrawerFragmentActivity with the activity_login layout and a LoginFragment, which the
 * base class adds on first creation only.
 */
package com.jalvifen.android;

import android.support.v4.app.Fragment;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.LoginFragment;

public class LoginActivity extends DrawerFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
