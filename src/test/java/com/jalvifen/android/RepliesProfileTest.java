/*
 * Exercises the replies tab of a listing, user profiles, a user's listing list and log off against
 * the stub backend's `State`. Helpers open a listing on its replies tab, read the adapter's items
 * (`replies`) or the laid-out row views (`rows`), and open a profile once its main info shows.
 * Tests compare all of these with the server's stored data. Several tests hold the server state's
 * monitor, stop and restart the server, switch tabs or recreate and destroy activities. These
 * check that late, refused or lost answers leave consistent data and crash nothing. Paged lists
 * load two pages of 30 at once and the rest on scrolling.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.model.ListingRepliesResult;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.ListingReplyPublic;
import com.jalvifen.stub.backend.State;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Replies on a listing, user profiles, a user's listings and logging off (issue 6).
 */
public class RepliesProfileTest extends BackendTest {

    /** Opens the listing and selects its Replies tab. */
    private ListingActivity openReplies(int listingId) {
        ListingActivity a = Robolectric.buildActivity(ListingActivity.class, ListingTest.listingIntent(server, listingId)).setup().get();
        ActionBar bar = a.getActionBar();
        // Tab 1 is Replies; other tests use tab 0 for the details and tab 2 for the seller.
        bar.selectTab(bar.getTabAt(1));
        // Runs the fragment transaction the tab switch queued, so the replies view exists before
        // callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The rows' views as the list shows them, after the next frames. */
    private static List<View> rows(ListingActivity a) {
        // Gives the list 100 ms of frames to lay out its rows. Only children holding a message
        // view count, so the footer and loading views are left out, and a missing list yields an
        // empty result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) a.findViewById(R.id.repliesListView);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.messageTextView) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The replies the list holds, in its order (the footer left out). */
    private static List<ListingRepliesResult> replies(ListingActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.findViewById(R.id.repliesListView);
        List<ListingRepliesResult> out = new ArrayList<ListingRepliesResult>();
        // The adapter's count includes the footer views at its end, so subtracting them leaves
        // only reply items. A missing list or adapter gives an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add((ListingRepliesResult) list.getAdapter().getItem(i));
        }
        return out;
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.messageTextView)).getText().toString();
    }

    /** Opens UserActivity with the extra as the replies list puts it, and waits for the profile. */
    private UserActivity openProfile(Intent intent) {
        final UserActivity u = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // The main info block turning visible is the signal that the profile answer has been
        // shown.
        waitFor(() -> u.findViewById(R.id.mainInfo).getVisibility() == View.VISIBLE);
        return u;
    }

    @Test
    public void repliesShowNewestFirst() {
        final ListingActivity a = openReplies(1001);
        final List<State.ListingReply> seeded = server.getState().getReplies(1001);
        // The seeded replies are in the server's newest-first order, so comparing index by index
        // also checks the screen's order.
        waitFor(() -> replies(a).size() == seeded.size());
        List<ListingRepliesResult> shown = replies(a);
        for (int i = 0; i < seeded.size(); i++) {
            assertEquals(seeded.get(i).getMessage(), shown.get(i).getMessage());
            assertEquals(server.getState().getUser(seeded.get(i).getUserId()).getUserName(), shown.get(i).getUsername());
        }
        List<View> rows = rows(a);
        assertEquals("Yes, it is still available.", message(rows.get(0)));
        assertEquals("anna", ((TextView) rows.get(0).findViewById(R.id.usernameTextView)).getText().toString());
        // Row 2 is the oldest of the three seeded replies.
        assertEquals("Is it still available?", message(rows.get(2)));
    }

    @Test
    public void aListingWithoutRepliesShowsNoReplies() {
        final ListingActivity a = openReplies(1003);
        waitFor(() -> a.findViewById(R.id.noreplies).getVisibility() == View.VISIBLE);
        // With no replies the list is hidden, not shown empty.
        assertEquals(View.GONE, a.findViewById(R.id.repliesListView).getVisibility());
    }

    @Test
    public void postingAReplyStoresItAndShowsItFirstAndAnEmptyOneSendsNothing() {
        loginAs("carla");
        final ListingActivity a = openReplies(1001);
        waitFor(() -> replies(a).size() == 3);

        ((EditText) a.findViewById(R.id.replyEditText)).setText("Can you send it to Odense?");
        a.findViewById(R.id.replyButton).performClick();
        waitFor(() -> server.getState().getReplies(1001).size() == 4);
        // The server keeps the newest reply first, so index 0 is the one just sent.
        State.ListingReply stored = server.getState().getReplies(1001).get(0);
        assertEquals("Can you send it to Odense?", stored.getMessage());
        assertEquals(server.getState().findUserByName("carla").getId(), stored.getUserId());
        // Waits for the list to refresh, not just for the server to store the reply.
        waitFor(() -> replies(a).size() == 4 && message(rows(a).get(0)).equals("Can you send it to Odense?"));
        assertEquals(a.getString(R.string.ReplyCreated), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.replyEditText));

        // The field is empty after the send, so this click must be refused locally with the
        // prompt.
        a.findViewById(R.id.replyButton).performClick();
        assertEquals(a.getString(R.string.EnterReply),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Half a second of looper time would let a wrongly sent request reach the server before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, server.getState().getReplies(1001).size());
    }

    @Test
    public void replyWhenLoggedOutOpensLogin() {
        ListingActivity a = openReplies(1001);
        ((EditText) a.findViewById(R.id.replyEditText)).setText("Hello");
        a.findViewById(R.id.replyButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Nothing reaches the server while logged out; the seed's three replies stay.
        assertEquals(3, server.getState().getReplies(1001).size());
    }

    @Test
    public void tappingAReplyOpensThatUsersProfile() {
        final ListingActivity a = openReplies(1001);
        waitFor(() -> replies(a).size() == 3);
        // Row 2 is the oldest reply, written by the user fetched below.
        rows(a).get(2).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
        // The replies list passes the user id as a `Long`, whereas the profile's listings button
        // passes an `Integer`.
        assertTrue(started.getExtras().get("USERID") instanceof Long);

        State.User bo = server.getState().findUserByName("bo");
        UserActivity u = openProfile(started);
        // The expected dates use the same pattern as the profile, formatted from the server's
        // epoch millis.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        assertEquals(bo.getUserName(), text(u, R.id.usernameTextView));
        assertEquals("Male", text(u, R.id.genderTextView));
        assertEquals(String.valueOf(bo.getBirthYear()), text(u, R.id.birthYearTextView));
        assertEquals(bo.getCity(), text(u, R.id.homeTextView));
        assertEquals(format.format(new Date(bo.getMemberSince())), text(u, R.id.userSinceTextView));
        assertEquals(format.format(new Date(bo.getLastOnline())), text(u, R.id.lastOnlineTextView));
        assertEquals(u.getString(R.string.No), text(u, R.id.isOnlineTextView));
        int[] counts = new int[3];
        for (State.Evaluation e : server.getState().getEvaluations(bo.getId())) {
            if (!e.isAsBuyer()) {
                // Only evaluations received as seller count. Kind Positive goes to slot 0, Neutral
                // to slot 1 and any other kind to slot 2, so two Positive and one Negative would
                // give [2, 0, 1].
                counts["Positive".equals(e.getKind()) ? 0 : "Neutral".equals(e.getKind()) ? 1 : 2]++;
            }
        }
        assertEquals(String.valueOf(counts[0]), text(u, R.id.reviewsPositive));
        assertEquals(String.valueOf(counts[1]), text(u, R.id.reviewsNeutral));
        assertEquals(String.valueOf(counts[2]), text(u, R.id.reviewsNegative));
        assertEquals(bo.isValidated() ? View.VISIBLE : View.GONE, u.findViewById(R.id.validated).getVisibility());
        assertEquals(bo.isVip() ? View.VISIBLE : View.GONE, u.findViewById(R.id.vip).getVisibility());
        assertEquals(R.drawable.usermale,
                shadowOf(((ImageView) u.findViewById(R.id.profileImageView)).getDrawable()).getCreatedFromResId());
        // No one is logged in, so the profile is someone else's and offers no log off.
        assertEquals(View.GONE, u.findViewById(R.id.logoffButton).getVisibility());
    }

    @Test
    public void profileAndItsListingsKeepTheirUserWhenRecreatedAndListExactlyThatUsersOpenListings() {
        int bo = server.getState().findUserByName("bo").getId();
        ActivityController<UserActivity> profile = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("USERID", Long.valueOf(bo))).setup();
        waitFor(() -> "bo".equals(text(profile.get(), R.id.usernameTextView)));
        // Re-created (the phone turned), it shows the same user, logged out without log off.
        UserActivity u = profile.recreate().get();
        waitFor(() -> "bo".equals(text(u, R.id.usernameTextView)));
        assertEquals(View.GONE, u.findViewById(R.id.logoffButton).getVisibility());
        u.findViewById(R.id.userListingButton).performClick();
        Intent started = shadowOf(u).getNextStartedActivity();
        assertEquals(UserListingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().get("USERID") instanceof Integer);

        ActivityController<UserListingActivity> listings = Robolectric.buildActivity(UserListingActivity.class, started).setup();
        waitFor(() -> ((ListView) listings.get().findViewById(android.R.id.list)).getAdapter() != null);
        // Re-created after its first load, the screen must fetch or restore the same user's
        // listings.
        final UserListingActivity l = listings.recreate().get();
        final ListView list = (ListView) l.findViewById(android.R.id.list);
        // The header progress bar hiding is taken as the end of loading, so the count read next is
        // complete.
        waitFor(() -> list.getAdapter() != null && l.findViewById(R.id.pbHeaderProgress).getVisibility() == View.GONE);
        List<Long> shown = new ArrayList<Long>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((ListingExt) list.getAdapter().getItem(i)).getListing().getListingId());
        }
        List<Long> open = new ArrayList<Long>();
        for (State.Listing listing : server.getState().getOpenListingsOf(bo)) {
            open.add((long) listing.getId());
        }
        assertEquals(open, shown);
        // 1021 is this user's closed listing, which the open-listings list must leave out.
        assertFalse(shown.contains(1021L));
    }

    @Test
    public void logOffClearsTheLoginAndTheTokenStopsWorking() {
        loginAs("anna");
        String token = AuthenticationManager.getToken();
        // An intent without a user id opens the logged-in user's own profile, which the username
        // check confirms.
        UserActivity u = openProfile(new Intent());
        assertEquals("anna", text(u, R.id.usernameTextView));
        View logoff = u.findViewById(R.id.logoffButton);
        assertEquals(View.VISIBLE, logoff.getVisibility());

        logoff.performClick();
        // User id 0 is the logged-out state the other checks build on.
        waitFor(() -> AuthenticationManager.getUserId() == 0);
        assertEquals("", AuthenticationManager.getToken());
        // Log off must also end the session on the server, not just locally.
        assertFalse(server.getState().isTokenValid(token));
        Intent started = shadowOf(u).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // `FLAG_ACTIVITY_CLEAR_TOP` makes the search screen replace the stacked screens above it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aUsersListingsSaveAStateTheSystemCanParcel() {
        ActivityController<UserListingActivity> listings = Robolectric.buildActivity(UserListingActivity.class,
                new Intent().putExtra("USERID", server.getState().findUserByName("bo").getId())).setup();
        final ListView list = (ListView) listings.get().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Bundle state = new Bundle();
        listings.saveInstanceState(state);
        // As the system keeps it when the screen stops.
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel, as the system does, fails if the saved state holds a
        // value that cannot be parcelled.
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() > 0);
        parcel.recycle();
    }

    @Test
    public void switchingTabRightAfterSendingAReplyStoresItAndCrashesNothing() {
        loginAs("carla");
        final ListingActivity a = openReplies(1001);
        waitFor(() -> replies(a).size() == 3);
        // Once stored, once refused (the server gone): the answer comes after the tab is left.
        for (boolean up : new boolean[] {true, false}) {
            if (!up) {
                server.stop();
            }
            ((EditText) a.findViewById(R.id.replyEditText)).setText("Can you send it to Odense?");
            a.findViewById(R.id.replyButton).performClick();
            ActionBar bar = a.getActionBar();
            // Tab 0 is selected right after sending, so the reply's answer reaches a replies
            // fragment that is no longer shown.
            bar.selectTab(bar.getTabAt(0));
            a.getSupportFragmentManager().executePendingTransactions();
            settle();
            bar.selectTab(bar.getTabAt(1));
            a.getSupportFragmentManager().executePendingTransactions();
        }
        // Exactly 4: the seed's three plus the first round's reply, and nothing from the refused
        // round.
        assertEquals(4, server.getState().getReplies(1001).size());
    }

    @Test
    public void leavingAUsersListingsBeforeTheyArriveCrashesNothing() {
        int bo = server.getState().findUserByName("bo").getId();
        // The server, its state held, answers only once the screen is gone.
        synchronized (server.getState()) {
            Robolectric.buildActivity(UserListingActivity.class, new Intent().putExtra("USERID", bo)).setup()
                    .pause().stop().destroy();
        }
        // The held answer is only delivered now, after the screen was destroyed; the test passes
        // if nothing throws.
        settle();
    }

    @Test
    public void aUsersListingsRecreatedBeforeTheyArriveShowThem() {
        int bo = server.getState().findUserByName("bo").getId();
        ActivityController<UserListingActivity> listings;
        // The server, its state held, answers only once the screen is re-created.
        synchronized (server.getState()) {
            listings = Robolectric.buildActivity(UserListingActivity.class, new Intent().putExtra("USERID", bo)).setup();
            // The first instance's request is held, so the answer comes after the re-creation and
            // must still fill the new instance's list.
            listings.recreate();
        }
        final ListView list = (ListView) listings.get().findViewById(android.R.id.list);
        // Five is this user's number of open listings in the seed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void leavingAProfileBeforeItOrTheLogOffAnswersCrashesNothing() {
        loginAs("anna");
        ListingActivity a = Robolectric.buildActivity(ListingActivity.class, ListingTest.listingIntent(server, 1001)).setup().get();
        ActionBar bar = a.getActionBar();
        // The seller tab left for the details before the profile arrives (the server's state held).
        synchronized (server.getState()) {
            // Tab 2 starts loading the seller's profile, and tab 0 leaves it while the server is
            // held.
            bar.selectTab(bar.getTabAt(2));
            a.getSupportFragmentManager().executePendingTransactions();
            bar.selectTab(bar.getTabAt(0));
            a.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
        // Log off tapped, then the profile left before the server answers: once done, once refused.
        for (boolean up : new boolean[] {true, false}) {
            // Logs in again for each round, since the first round's log off cleared the login.
            loginAs("anna");
            ActivityController<UserActivity> profile = Robolectric.buildActivity(UserActivity.class).setup();
            waitFor(() -> profile.get().findViewById(R.id.mainInfo).getVisibility() == View.VISIBLE);
            if (!up) {
                server.stop();
            }
            synchronized (server.getState()) {
                profile.get().findViewById(R.id.logoffButton).performClick();
                profile.pause().stop().destroy();
            }
            settle();
            // When the server was up the log off went through and user id 0 remains. When it was
            // stopped the log off failed, so the login must stay.
            assertEquals(up, AuthenticationManager.getUserId() == 0);
        }
    }

    @Test
    public void aNextPageOfRepliesLostWithTheServerHidesTheFooterSaysSoAndTheNextScrollAsksAgain() throws Exception {
        // 61 replies on 1003: two pages of 30 come at once, the last reply on scrolling.
        loginAs("carla");
        // Replies are created one at a time through the API as the logged-in user, each waiting
        // for its stored answer.
        for (int i = 0; i < 61; i++) {
            ListingReplyPublic reply = new ListingReplyPublic();
            reply.setListingId(1003L);
            reply.setMessage("Reply " + i);
            AtomicReference<String> stored = new AtomicReference<String>();
            Api.getListingService().createReply(reply, callback(stored));
            waitFor(() -> stored.get() != null);
        }
        final ListingActivity a = openReplies(1003);
        waitFor(() -> replies(a).size() == 60);
        ListView list = (ListView) a.findViewById(R.id.repliesListView);
        // Position 60 comes right after the 60 loaded replies, which is the loading footer. Its
        // view is kept to check that it hides.
        View footer = list.getAdapter().getView(60, null, list);
        int port = server.getPort();
        server.stop();
        // Selecting the footer asks for the third page, which fails with the server stopped.
        list.setSelection(60);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(a.getString(R.string.NoConnection), ShadowToast.getTextOfLatestToast());
        assertFalse(footer.isShown());

        server.start(port);
        list.setSelection(0);
        // Scrolling away and back asks again for the page lost before.
        list.setSelection(60);
        waitFor(() -> replies(a).size() == 61);
        // Still one toast: the retry succeeded without a second error.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aNextPageOfAUsersListingsLostWithTheServerSaysSoAndTheNextScrollAsksAgain() throws Exception {
        // 61 open listings of bo: two pages of 30 come at once, the oldest on scrolling.
        State.User bo = server.getState().findUserByName("bo");
        String token = server.getState().openSession(bo);
        // 56 new dresses plus the user's 5 seeded open listings give 61 rows: 60 at once and 1 on
        // scrolling.
        for (int i = 0; i < 56; i++) {
            createDress(token, i);
        }
        UserListingActivity l = Robolectric.buildActivity(UserListingActivity.class,
                new Intent().putExtra("USERID", bo.getId())).setup().get();
        final ListView list = (ListView) l.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 60);
        int port = server.getPort();
        server.stop();
        // Selecting row 59, the last loaded, asks for the third page while the server is stopped.
        list.setSelection(59);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(l.getString(R.string.NoConnection), ShadowToast.getTextOfLatestToast());

        server.start(port);
        list.setSelection(0);
        list.setSelection(59);
        waitFor(() -> list.getAdapter().getCount() == 61);
        // Row 60 is the oldest open listing, 1007, which last came from the seed's newest-first
        // order.
        assertEquals(1007L, ((ListingExt) list.getAdapter().getItem(60)).getListing().getListingId().longValue());
    }
}
