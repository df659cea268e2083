/*
 * Checks the listing screens tied to the logged-in user and closing a listing, all against the
 * stub backend's `State`. The screens are own open listings, followed listings and the paged
 * personal shopper list. Expected ids are either read from `State` or written out from the seed in
 * display order, newest first. The helpers `rows` and `ids` unwrap the `HeaderViewListAdapter` a
 * footer brings and map each row to its listing id, so the tests compare whole id lists. Some
 * tests hold the server state's monitor, stop and restart the server, or send raw HTTP calls, to
 * decide when or whether an answer reaches a screen.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.SearchResponse;
import com.jalvifen.stub.backend.State;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * My listings, listings I follow, the personal shopper and closing a listing (issue 9).
 */
public class MyListingsTest extends BackendTest {

    @Test
    public void myListingsShowsExactlyTheOwnOpenListingsAndTappingOneOpensIt() {
        loginAs("bo");
        Activity a = Robolectric.buildActivity(MyListingsActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        // Child views only exist once the answer has filled the adapter and the list has laid out,
        // so this waits for the first rows to be drawn.
        waitFor(() -> list.getChildCount() > 0);

        // Not the listings bo follows (1001, 1013) nor his closed 1021.
        List<Integer> own = new ArrayList<Integer>();
        for (State.Listing l : server.getState().getOpenListingsOf(server.getState().findUserByName("bo").getId())) {
            own.add(l.getId());
        }
        // Pins the seed: own open listings newest first, 1011 down to 1007. The next line then
        // holds the screen to the same order.
        assertEquals(Arrays.asList(1011, 1010, 1009, 1008, 1007), own);
        assertEquals(own, ids(list));
        assertEquals("Flannel shirt Jack & Jones", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Position 0 is the newest own listing, 1011, so the started intent must carry that
        // listing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1011L, ((com.jalvifen.model.Listing) started.getSerializableExtra(ListingActivity.SHARED_LISTING_OBJECT)).getListingId().longValue());
    }

    @Test
    public void followScreenShowsExactlyTheFollowedListingsOfOthers() {
        loginAs("bo");
        Activity a = Robolectric.buildActivity(ListingFollowActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);

        // The server's answer also holds bo's own five listings; the screen drops them.
        assertEquals(Arrays.asList(1013, 1001), ids(list));
        // Compared as sets against the server so the check does not hang on order, which the line
        // above already pins.
        assertEquals(server.getState().getFollowedListingIds(server.getState().findUserByName("bo").getId()), new HashSet<Integer>(ids(list)));
    }

    @Test
    public void personalShopperShowsThePickAndScrollingAppendsPage2WithoutRepeats() throws Exception {
        // 60 new dresses of bo: with anna's six seeded picks, more than the page of 50.
        String bo = server.getState().openSession(server.getState().findUserByName("bo"));
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < 60; i++) {
            // Inserting at index 0 keeps the list newest first. After the loop it runs dress 59,
            // 58 … 0.
            expected.add(0, createDress(bo, i));
        }
        // Others' open listings in the categories anna owns or follows in, not followed: newest first.
        expected.addAll(Arrays.asList(1020, 1018, 1015, 1013, 1011, 1009));
        loginAs("anna");

        Activity a = Robolectric.buildActivity(PersonalShopperActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        // A first page of 50 holds dresses 59 down to 10.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() >= 50);
        assertEquals(expected.subList(0, 50), ids(list).subList(0, 50));

        // Selecting row 49, the last of the first page, is what asks for the next page of 66 − 50
        // = 16 rows.
        list.setSelection(49);
        waitFor(() -> rows(list).getCount() >= 66);
        // Running the looper for another second lets any extra page request land, so a repeated
        // page would show up in the exact comparison below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(expected, ids(list));
    }

    @Test
    public void closingAnOwnListingTakesItOutOfSearchAndMyListings() {
        loginAs("bo");
        ActivityController<MyListingsActivity> mine = Robolectric.buildActivity(MyListingsActivity.class).setup();
        // The first row of the own listings is 1011, the listing closed and checked below.
        ListingActivity listing = openFirstOwnListing(mine.get());

        listing.findViewById(R.id.closeListingButton).performClick();
        AlertDialog soldHere = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(listing.getString(R.string.WasItSoldOnJalvifen), shadowOf(soldHere).getTitle().toString());
        // Choosing the first item stores sold answer 1 on the server, as asserted below.
        shadowOf(soldHere).clickOnItem(0);
        waitFor(() -> listing.isFinishing());

        assertEquals(listing.getString(R.string.ListingClosed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.getState().getListing(1011).isOpen());
        assertEquals(Integer.valueOf(1), server.getState().getListing(1011).getSoldAnswer());
        final AtomicReference<SearchResponse> found = new AtomicReference<SearchResponse>();
        // A failure rethrows and never sets `found`, so the wait below cannot pass on an error
        // answer.
        Api.getListingService().search("Flannel", 1, 15, 0, "Simple", true, new Callback<SearchResponse>() {
            @Override
            public void success(SearchResponse r, Response response) {
                found.set(r);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> found.get() != null);
        // The closed listing's title no longer matches anything, so search no longer returns
        // closed listings.
        assertEquals(0, found.get().getListings().size());

        // Back on my listings: it reloads on resume.
        mine.pause().resume();
        final ListView list = (ListView) mine.get().findViewById(android.R.id.list);
        waitFor(() -> !ids(list).contains(1011));
        // The four remaining own listings keep their newest-first order.
        assertEquals(Arrays.asList(1010, 1009, 1008, 1007), ids(list));
    }

    @Test
    public void closingSomeoneElsesListingIsRefusedWithTheAlert() {
        loginAs("anna");
        // Opens the first own listing of this user, which is 1006 as checked below.
        ListingActivity listing = openFirstOwnListing(Robolectric.buildActivity(MyListingsActivity.class).setup().get());
        // The screen still takes anna for the owner, but the session is now bo's: the server
        // decides whose listing it is.
        AuthenticationManager.setToken(server.getState().openSession(server.getState().findUserByName("bo")));

        listing.findViewById(R.id.closeListingButton).performClick();
        // The other answer to the sold question; the server refuses the close whatever the answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        final String failed = listing.getString(R.string.FailedToCloseListing);
        // `String.valueOf` turns a missing title into "null", so the wait keeps polling instead of
        // throwing until the failure alert appears.
        waitFor(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The server's refusal text is shown verbatim.
        assertEquals("Only the listing's owner can close it.", shadowOf(alert).getMessage().toString());
        assertTrue(server.getState().getListing(1006).isOpen());
        assertFalse(listing.isFinishing());
    }

    /** Taps the first row of my listings and opens the listing screen it starts. */
    private ListingActivity openFirstOwnListing(Activity mine) {
        final ListView list = (ListView) mine.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The intent the row click queued is used to build the listing screen itself, since
        // Robolectric only records started activities.
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return listing;
    }

    /** The list's own rows, without the loading footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Without a footer the adapter comes back as it is. It may still be null before the first
        // answer, so callers wait for an adapter first.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each item is taken to be a `ListingExt` and reduced to its listing id as an int.
            ids.add(((ListingExt) rows(list).getItem(i)).getListing().getListingId().intValue());
        }
        return ids;
    }

    @Test
    public void refreshFetchesThePickOnlyOnceTheReloadHasAnswered() throws Exception {
        // The session is opened before logging in as the other user, so the new dress below is
        // created by this session's owner.
        String bo = server.getState().openSession(server.getState().findUserByName("bo"));
        loginAs("anna");
        Activity a = Robolectric.buildActivity(PersonalShopperActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The six seeded picks before any change.
        assertEquals(Arrays.asList(1020, 1018, 1015, 1013, 1011, 1009), ids(list));
        // The new dress is the newest listing, so a fresh pick lists it first.
        int dress = createDress(bo, 1);

        // The old adapter is kept so the wait below can tell when the refresh has put a new one in
        // place.
        final ListAdapter before = list.getAdapter();
        a.findViewById(R.id.refreshButton).performClick();
        // The looper is not run: the reload's answer waits in it while bo closes his 1011, so a pick
        // fetched only after that answer leaves 1011 out.
        Thread.sleep(1000);
        // A raw HTTP POST with the session token closes 1011 outside the app, while the app's
        // reload answer is still waiting.
        HttpURLConnection close = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/v2/listings/1011/close?soldOnJalvifen=0").openConnection();
        close.setRequestMethod("POST");
        close.setRequestProperty("Token", bo);
        assertEquals(200, close.getResponseCode());
        assertFalse(server.getState().getListing(1011).isOpen());
        waitFor(() -> list.getAdapter() != before);
        // Both effects must show: the new dress first and 1011 missing, which only holds if the
        // pick was fetched after the close.
        assertEquals(Arrays.asList(dress, 1020, 1018, 1015, 1013, 1009), ids(list));
    }

    @Test
    public void leavingListingScreensBeforeTheirListingsArriveCrashesNothing() {
        loginAs("anna");
        for (Class<? extends Activity> screen : Arrays.asList(PersonalShopperActivity.class,
                MyListingsActivity.class, ListingFollowActivity.class)) {
            // The server, its state held, answers only once the screen is gone.
            synchronized (server.getState()) {
                // Each screen is taken all the way to destroyed while the server is held, so its
                // answer can only arrive afterwards.
                Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            }
        }
        long end = System.currentTimeMillis() + 1000;
        // Waits one second of wall time so the held answers reach the destroyed screens; the test
        // passes if nothing throws meanwhile.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void personalShopperNextPageLostWithTheServerSaysSoAndTheNextScrollAsksAgain() throws Exception {
        String bo = server.getState().openSession(server.getState().findUserByName("bo"));
        // 95 new dresses and anna's six picks: two pages of 50 come at once, the last on scrolling.
        for (int i = 0; i < 95; i++) {
            createDress(bo, i);
        }
        loginAs("anna");
        Activity a = Robolectric.buildActivity(PersonalShopperActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        // Exactly 100 rows confirms both pages loaded and the third has not been asked for.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 100);
        // The port is kept so the restarted server answers at the same address the app uses.
        int port = server.getPort();
        server.stop();
        // Scrolling to the last row asks for the third page, which fails because the server is
        // stopped.
        list.setSelection(99);
        waitFor(() -> "Error fetching recommandation".equals(latestDialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        server.start(port);
        list.setSelection(0);
        // Scrolling away and back fires the scroll handling again, so the lost page is asked for a
        // second time.
        list.setSelection(99);
        waitFor(() -> rows(list).getCount() == 101);
        // Exactly one dialog overall: the error for the lost page, with none from the retry or the
        // first two pages.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }
}
