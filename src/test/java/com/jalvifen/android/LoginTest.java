/*
 * Drives the login screen under Robolectric against the stub backend and checks what
 * `AuthenticationManager` keeps afterwards. `login` fills both fields and clicks, then returns at
 * once. Each test then waits on a visible result: the activity finishing, or an alert replacing
 * the progress dialog. A successful login must store the token the server issued, plus the
 * matching user id and name. A refused login, or one whose follow-up user fetch fails, must leave
 * an empty token and user id 0. The last two tests call the API services directly and keep the
 * answer in an `AtomicReference` filled by `callback`.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.LoginResponse;
import com.jalvifen.model.UserMe;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends BackendTest {

    /**
     * The click only starts the asynchronous request, so callers must wait for its effect
     * themselves.
     */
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
        // The login screen finishing is the only signal used here that the whole login, including
        // the user fetch, went through.
        waitFor(() -> activity.isFinishing());

        String token = AuthenticationManager.getToken();
        // Resolving the stored token through the server's state proves the app kept the session
        // the server handed out, not just some non-empty string.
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
        // The alert shows the server's error text verbatim, not a local string.
        assertEquals("Wrong user name or password.", shadowOf(alert).getMessage().toString());
        assertFalse(activity.isFinishing());
        // `getToken` must give an empty string rather than null here, or `isEmpty` would throw
        // instead of failing the assertion.
        assertTrue(AuthenticationManager.getToken().isEmpty());
        assertEquals(0, AuthenticationManager.getUserId());
    }

    @Test
    public void whenTheUserCannotBeFetchedAfterTheLoginTheErrorShowsAndNoHalfLoginStays() throws Exception {
        final Activity activity;
        synchronized (server.getState()) {
            // The server answers only once the test lets go of its state: the click's own work runs first.
            activity = login("anna", "anna123");
            // With the server blocked on its state, idling runs the click's queued main-thread
            // work first, so the request is in flight before the server can answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The login's answer waits on the main looper; the server goes away before the app asks who logged in.
        for (long end = System.nanoTime() + 20_000_000_000L; shadowOf(Looper.getMainLooper()).isIdle() && System.nanoTime() < end; ) {
            Thread.sleep(10);
        }
        // Stopping the server here makes the user fetch, which only starts once the queued login
        // answer runs, fail with no connection.
        server.stop();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals(activity.getString(R.string.NoConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The token from the login answer must not survive a failed user fetch, so the test checks
        // for an empty token and user id 0 after the failure.
        assertTrue(AuthenticationManager.getToken().isEmpty());
        assertEquals(0, AuthenticationManager.getUserId());
    }

    @Test
    public void theUserServiceLoginGetsASessionFromItsFormBody() {
        AtomicReference<LoginResponse> answer = new AtomicReference<LoginResponse>();
        // The response's result is taken as the session token and checked by resolving it on the
        // server's side.
        Api.getUserService().login("anna", "anna123", "android", false, callback(answer));
        waitFor(() -> answer.get() != null);
        assertEquals(server.getState().findUserByName("anna").getId(), server.getState().userForToken(answer.get().getResult()).getId());
    }

    @Test
    public void theLoggedInUserCarriesTheBuyerNeutralReviewCount() {
        loginAs("carla");
        AtomicReference<ApiResponse<UserMe>> me = new AtomicReference<ApiResponse<UserMe>>();
        Api.getNewApiService().me(callback(me));
        waitFor(() -> me.get() != null);
        // Counts the seeded evaluations this user got as a buyer with kind Neutral, the figure the
        // `me` answer must report.
        long neutral = server.getState().getEvaluations(AuthenticationManager.getUserId()).stream()
                .filter(e -> e.isAsBuyer() && "Neutral".equals(e.getKind())).count();
        // Guards against a seed with no such evaluations, where the equality below would pass as 0
        // equals 0.
        assertTrue(neutral > 0);
        assertEquals(neutral, me.get().getResult().getUserEvaluation().getBuyerNeutralReviewsCount());
    }
}
