/*
 * Gives the app tests a fresh local backend for every test, plus the helpers they share: logging
 * in through a server session, reading views and dialogs, making calls and waiting for their
 * answers. Answers travel from Retrofit's own thread to the main looper, so tests must drive that
 * looper through waitFor or settle before checking results. Because startBackend builds a new
 * server before every test and stopBackend stops it afterwards, each test starts from the server's
 * seeded state.
 */
package com.jalvifen.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.stub.backend.BackendServer;
import com.jalvifen.stub.backend.State;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts the backend replacement on a free port of 127.0.0.1 for each test and points the app's
 * setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        server.start(0);
        // Port 0 lets the server pick a free port, so the address is built from the port the
        // server reports rather than a fixed one.
        System.setProperty("jalvifen.api", "http://127.0.0.1:" + server.getPort());
        // The login store keeps the preferences of the first application it saw; each test has
        // its own application.
        Field pref = AuthenticationManager.class.getDeclaredField("pref");
        pref.setAccessible(true);
        pref.set(null, null);
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("jalvifen.api");
    }

    /**
     * Logs the app in as a seeded user with a session the server opened for it.
     */
    protected void loginAs(String userName) {
        // The session the server opens becomes the app's token, and the same name and id are
        // stored with it, so the app's requests are accepted as that user.
        State.User user = server.getState().findUserByName(userName);
        AuthenticationManager.setToken(server.getState().openSession(user));
        AuthenticationManager.setUsername(userName);
        AuthenticationManager.setUserId(user.getId());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The message of the alert shown last, or "" when none was shown.
     */
    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a shown dialog without a message into the text "null", not "".
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * A callback that keeps the answer of a call that a test makes itself.
     */
    protected static <T> Callback<T> callback(final AtomicReference<T> into) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                into.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                // Thrown while the main looper runs the callback, so the error surfaces in the
                // test's waitFor or idle call.
                throw new AssertionError(error);
            }
        };
    }

    /**
     * Runs the main looper until the condition holds: Retrofit answers on its own thread and then
     * posts the callback to the main looper.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The 20 s limit is counted on the monotonic clock. The condition is checked after each
        // idle run, so a condition that already holds returns without sleeping.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                fail("condition not met within 20 s");
            }
            try {
                // A short sleep between runs gives answers still on the network thread time to
                // reach the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, so the answers on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Reuses waitFor with a condition on time alone, so the looper keeps being idled for the
        // whole second.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Creates an open dress listing (category 11) as the session's user; returns its id. */
    protected int createDress(String token, int n) throws Exception {
        // Calls the listing service directly over HTTP with the given token, so a test can seed
        // listings without opening any screen.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/TsListingService.svc/CreateListing").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Token", token);
        c.setRequestProperty("Content-Type", "application/json");
        String body = "{\"CategoryId\":11,\"ItemType\":\"Dress\",\"BrandCaption\":\"Brand " + n
                + "\",\"ItemSize\":\"M\",\"ItemColor\":\"Blue\",\"Price\":100}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Takes the digits after "ListingId": from the answer. The dot does not match line breaks,
        // so the answer must be one line; otherwise other text remains and parseInt throws.
        return Integer.parseInt(answer.replaceAll(".*\"ListingId\":(\\d+).*", "$1"));
    }
}
