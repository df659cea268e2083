package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends BackendTest {

    private Activity login(String userName, String password) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(userName);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheTokenAndUserIdTheServerGave() {
        final Activity activity = login("anna", "anna123");
        waitFor(() -> activity.isFinishing());

        String token = AuthenticationManager.getToken();
        assertEquals(server.getState().findUserByName("anna").getId(),
                server.getState().userForToken(token).getId());
        assertEquals(server.getState().findUserByName("anna").getId(), AuthenticationManager.getUserId());
        assertEquals("anna", AuthenticationManager.getUsername());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStoresNothing() {
        final Activity activity = login("anna", "wrong");
        // The progress dialog is an AlertDialog too; wait for the alert that replaces it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong user name or password.", shadowOf(alert).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(AuthenticationManager.getToken().isEmpty());
        assertEquals(0, AuthenticationManager.getUserId());
    }
}
