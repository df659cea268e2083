/*
 * Covers sign-up and feedback against the stub backend. openSignupForm presses Sign up on the
 * login screen, waits for the form's start intent, which carries data from the server, and builds
 * the form from it. signUp fills every field and submits, and awaitAlert waits for the message
 * that follows. Each test then checks the server's State: users, sessions, recorded unfinished
 * sign-ups and stored feedback. The last test holds the state lock so that the feedback answer
 * arrives after its screen is destroyed.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.stub.backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignupFeedbackTest extends BackendTest {

    /**
     * Presses Sign up on the login screen and opens the form it starts, with the start data the
     * server gave.
     */
    private ActivityController<SignupActivity> openSignupForm() {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signupButton).performClick();
        // A one-slot array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // The login screen starts the form only after the server has answered, so the started
        // intent is polled for.
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(SignupActivity.class.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume on the form with that intent.
        return Robolectric.buildActivity(SignupActivity.class, started[0]).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills the form for the user name, agrees to the terms and presses Sign up.
     */
    private static void signUp(Activity form, String userName) {
        type(form, R.id.usernameEditText, userName);
        type(form, R.id.passwordEditText, "secret1");
        // Both password fields match, so only the case under test can make the sign-up fail.
        type(form, R.id.repeatPasswordEditText, "secret1");
        type(form, R.id.emailEditText, userName + "@example.com");
        type(form, R.id.nameEditText, "Dora Dam");
        type(form, R.id.addressEditText, "Vestergade 3");
        type(form, R.id.zipCodeEditText, "8000");
        type(form, R.id.cityEditText, "Aarhus");
        // The terms box is ticked here, because without it the form refuses before sending
        // anything.
        form.findViewById(R.id.agrees).performClick();
        form.findViewById(R.id.signupButton).performClick();
    }

    /** The latest alert once it is not a progress dialog (those are AlertDialogs too). */
    private static AlertDialog awaitAlert() {
        // ProgressDialog extends AlertDialog, so without this check a waiting spinner would be
        // taken for the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signingUpWithANewNameCreatesTheUserAndLogsInAsThatUser() {
        final Activity form = openSignupForm().get();
        signUp(form, "dora");
        // The form finishes only on success, which ends the wait.
        waitFor(() -> form.isFinishing());

        State.User dora = server.getState().findUserByName("dora");
        assertNotNull(dora);
        assertEquals("dora@example.com", dora.getEmail());
        // The app's stored user id and its token must both belong to the new user. The token is
        // checked against the server's sessions.
        assertEquals(dora.getId(), AuthenticationManager.getUserId());
        assertEquals(dora.getId(), server.getState().userForToken(AuthenticationManager.getToken()).getId());
    }

    @Test
    public void aTakenNameShowsTheServersError() {
        int users = server.getState().getUsers().size();
        signUp(openSignupForm().get(), "bo");

        assertEquals("That user name is taken.", shadowOf(awaitAlert()).getMessage().toString());
        // The user count is unchanged, so the refusal created nothing.
        assertEquals(users, server.getState().getUsers().size());
        // The app's user id stays 0, so no login happened.
        assertEquals(0, AuthenticationManager.getUserId());
    }

    @Test
    public void withoutAgreeingToTheTermsNothingIsSent() {
        Activity form = openSignupForm().get();
        type(form, R.id.usernameEditText, "dora");
        // Only a name is typed and the box is left unticked. The terms check comes before anything
        // is sent.
        form.findViewById(R.id.signupButton).performClick();

        assertEquals(form.getString(R.string.AgreeToTermsAndConditions), shadowOf(awaitAlert()).getMessage().toString());
        assertNull(server.getState().findUserByName("dora"));
    }

    @Test
    public void leavingTheFormWithANameTypedRecordsTheUnfinishedSignup() {
        ActivityController<SignupActivity> form = openSignupForm();
        type(form.get(), R.id.nameEditText, "Dora Dam");
        // The form is only paused and stopped, not destroyed. Stopping it with a name typed is
        // what sends the unfinished sign-up.
        form.pause().stop();

        waitFor(() -> server.getState().getSignups().size() == 1);
        // The call was made with a null callback: let its answer reach the app too.
        final long until = System.nanoTime() + 500_000_000L;
        // 500,000,000 ns is half a second.
        waitFor(() -> System.nanoTime() > until);
        assertEquals("Dora Dam", server.getState().getSignups().get(0).getName());
        // The e-mail field was never typed in, so it is sent as an empty string.
        assertEquals("", server.getState().getSignups().get(0).getEmail());
    }

    @Test
    public void sendingFeedbackStoresItAndShowsTheThanks() {
        loginAs("anna");
        final Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(activity, R.id.feedbackTitle, "Search");
        type(activity, R.id.feedbackText, "Please add a size filter");
        activity.findViewById(R.id.sendFeedback).performClick();

        AlertDialog thanks = awaitAlert();
        assertEquals(activity.getString(R.string.FeedbackReceived), shadowOf(thanks).getMessage().toString());
        State.Feedback stored = server.getState().getFeedback().get(0);
        assertEquals("Please add a size filter", stored.getBody());
        assertEquals("Search", stored.getTitle());
        // The stored feedback carries the logged-in user's id.
        assertEquals(Integer.valueOf(server.getState().findUserByName("anna").getId()), stored.getUserId());
        // Dismissing the thanks dialog closes the screen.
        thanks.dismiss();
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void aReCreatedFormKeepsItsStartDataAndOneWithoutItClosesInsteadOfCrashing() {
        // A form recreated from its start intent keeps the server's data and stays open.
        assertFalse(openSignupForm().recreate().get().isFinishing());
        // Built without an intent, the form has no start data and finishes itself.
        assertTrue(Robolectric.buildActivity(SignupActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theBlankEntryBetweenTheCountryListsShowsTheServersRefusal() {
        Activity form = openSignupForm().get();
        Spinner countries = (Spinner) form.findViewById(R.id.countrySpinner);
        // Every blank entry is selected in turn, so the last blank one ends up chosen. signUp does
        // not touch the spinner, so that choice is what the form sends.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("".equals(countries.getItemAtPosition(i))) {
                countries.setSelection(i);
            }
        }
        signUp(form, "dora");

        assertEquals("Please choose a country.", shadowOf(awaitAlert()).getMessage().toString());
        assertNull(server.getState().findUserByName("dora"));
    }

    @Test
    public void leavingTheFeedbackScreenBeforeTheAnswerComesCrashesNothing() throws Exception {
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        type(screen.get(), R.id.feedbackText, "Please add a size filter");
        synchronized (server.getState()) {
            // The server answers only once the test lets go of its state: the screen is left first.
            screen.get().findViewById(R.id.sendFeedback).performClick();
            screen.pause().stop().destroy();
            // Idling inside the lock runs what the click and the lifecycle posted, while the
            // server's answer is still held back.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Once the answer waits on the main looper, let it reach the app that has left the screen.
        for (long end = System.nanoTime() + 20_000_000_000L; shadowOf(Looper.getMainLooper()).isIdle() && System.nanoTime() < end; ) {
            // The loop sleeps 10 ms at a time while the main looper is idle, for at most 20 s
            // (20,000,000,000 ns). Work appearing on the looper means the answer has been posted.
            Thread.sleep(10);
        }
        // This runs the answer on the destroyed screen. Reaching the next line means it threw
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback was stored even though the screen was left before the answer came.
        assertEquals("Please add a size filter", server.getState().getFeedback().get(0).getBody());
    }
}
