/*
 * Drives the main screen's search box against the stub backend that BackendTest runs. A query
 * fills the result list, a tapped row opens the listing pager, and paging to its third page loads
 * the seller's profile. openLevis repeats the first test's steps, so the failure tests can start
 * from an open listing. Those tests stop the server or hold its state lock, so that answers fail
 * or arrive after the screen is destroyed. They then check that the progress dialog closes and
 * that no toast appears.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.ShowListingFragment;
import com.jalvifen.android.view.model.SearchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search box screen (issue 13): search, open a result in the listing pager, page to the seller.
 */
public class SearchBoxTest extends BackendTest {

    @Test
    public void searchThenPageFromTheDetailsToTheSeller() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("jeans");
        activity.findViewById(R.id.searchButton).performClick();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // The list builds its rows only once the search answers, so the test waits until both
        // matching rows exist before it reads them.
        waitFor(() -> list.getChildCount() == 2);

        // The two open jeans listings, newest first: Diesel (seller genbrug), Levi's (seller bo).
        assertEquals(1016L, ((SearchResult) list.getItemAtPosition(0)).getListing().getListingId().longValue());
        assertEquals(1009L, ((SearchResult) list.getItemAtPosition(1)).getListing().getListingId().longValue());
        assertEquals("Levi's Jeans 501", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The second row is clicked by position, so the pager opens on that older listing rather
        // than on the newest.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        // The brand view exists only once the listing fragment has replaced the main content, so
        // its presence shows that the click was handled.
        waitFor(() -> activity.findViewById(R.id.brandTextView) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ShowListingFragment);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.showListingPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Levi's", ((TextView) activity.findViewById(R.id.brandTextView)).getText().toString());

        // Page 2 of the listing pager is the seller's page. Its username and city stay empty until
        // the profile answer arrives, which the wait for a non-empty city covers.
        pager.setCurrentItem(2);
        waitFor(() -> activity.findViewById(R.id.cityTextView) != null
                && ((TextView) activity.findViewById(R.id.cityTextView)).length() > 0);
        assertEquals("bo", ((TextView) activity.findViewById(R.id.usernameTextView)).getText().toString());
        assertEquals("8000 Aarhus", ((TextView) activity.findViewById(R.id.cityTextView)).getText().toString());
    }

    /** Searches for jeans, opens Levi's (seller bo) and returns the listing pager. */
    private static ViewPager openLevis(FragmentActivity activity) {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("jeans");
        activity.findViewById(R.id.searchButton).performClick();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor(() -> activity.findViewById(R.id.brandTextView) != null);
        return (ViewPager) activity.findViewById(R.id.showListingPager);
    }

    @Test
    public void aSellerProfileThatFailsToLoadClosesItsDialog() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = openLevis(activity);
        // The server is stopped after the listing has loaded, so only the seller's profile request
        // fails.
        server.stop();
        pager.setCurrentItem(2);
        // The dialog is shown as soon as the page is selected, before any answer, so it can be
        // checked at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void leavingBeforeTheSellersProfileAnswersClosesItsDialogAndCrashesNothing() {
        // The first round lets the late answer succeed and the second turns it into a refusal. The
        // order matters, because nothing starts the server again once it is stopped.
        for (boolean up : new boolean[] {true, false}) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            ViewPager pager = openLevis(screen.get());
            if (!up) {
                server.stop();
            }
            Dialog loading;
            // Its state held, the server answers only once the screen is gone (a refusal waits in the looper).
            synchronized (server.getState()) {
                pager.setCurrentItem(2);
                loading = ShadowDialog.getLatestDialog();
                assertTrue(loading.isShowing());
                // The screen is destroyed while the lock is still held, so the answer or refusal
                // is handled only after the screen is gone.
                screen.pause().stop().destroy();
            }
            settle();
            assertFalse(loading.isShowing());
        }
        // This is checked after both rounds: neither a late answer nor a refusal on a destroyed
        // screen may raise a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeASearchAnswersClosesItsDialogAndCrashesNothing() {
        for (boolean up : new boolean[] {true, false}) {
            if (!up) {
                server.stop();
            }
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            Dialog searching;
            // Its state held, the server answers only once the screen is gone (a refusal waits in the looper).
            synchronized (server.getState()) {
                // No text is typed, because the click only has to start a request and show its
                // dialog.
                screen.get().findViewById(R.id.searchButton).performClick();
                searching = ShadowDialog.getLatestDialog();
                screen.pause().stop().destroy();
            }
            settle();
            assertFalse(searching.isShowing());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
