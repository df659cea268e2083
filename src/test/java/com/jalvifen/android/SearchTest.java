/*
 * Exercises the search screen against the stub backend: the "*" search it runs on opening, typed
 * searches, the category filter reached through nested selector screens, paging by scrolling, the
 * gallery grid, a lost connection and recreation. Results are read through ids, which skips the
 * list's footer. Counts taken on the adapter itself therefore include that footer, while counts on
 * ids do not. open and searchScreenWith31Listings wait for a known number of rows, so every test
 * starts after the automatic page requests have settled.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.SearchResultForGridViewArrayAdapter;
import com.jalvifen.android.view.model.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen (issue 4): text search, category filter, paging and the grid.
 */
public class SearchTest extends BackendTest {

    /**
     * The screen once its "*" search has settled: the first page, then the second, which the list
     * asks for as soon as it shows the first (its threshold is the page size, 15).
     */
    private Activity open() {
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // There are 20 open listings at 15 to a page. The first page gives 15 rows and the second,
        // asked for at once, the other 5, so a count of 20 means both pages have arrived.
        waitFor(() -> ids(list.getAdapter()).size() == 20);
        return activity;
    }

    /** The listing ids the list or grid shows, in order (the list's footer left out). */
    private static List<Long> ids(ListAdapter adapter) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The footer is not a SearchResult, so it is skipped here instead of failing the cast.
            if (adapter.getItem(i) instanceof SearchResult) {
                ids.add(((SearchResult) adapter.getItem(i)).getListing().getListingId());
            }
        }
        return ids;
    }

    @Test
    public void textSearchListsExactlyTheMatchingListings() {
        Activity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("dress");
        activity.findViewById(R.id.searchButton).performClick();
        // Five adapter items are the four matching listings plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 5);

        // The open seeded listings with "dress" in a text field, newest first.
        assertEquals(Arrays.asList(1020L, 1012L, 1006L, 1001L), ids(list.getAdapter()));
        // The row is built straight from the adapter, so its fields can be read without the list
        // having laid it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ganni Midi dress", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("L", ((TextView) row.findViewById(R.id.sizeTextView)).getText().toString());
        // The header progress bar is hidden again once the search has answered.
        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
    }

    @Test
    public void categoryChosenInTheSelectorNarrowsTheResults() {
        Activity activity = open();
        Button categoryButton = (Button) activity.findViewById(R.id.categoryButton);
        categoryButton.performClick();
        ShadowActivity.IntentForResult toRoot = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(toRoot.intent.getBooleanExtra("SHOWALL", false));

        // Root level: "All", then Women, Men, Kids. Men has sub-categories, so a level opens.
        Activity root = Robolectric.buildActivity(CategorySelectorActivity.class, toRoot.intent).setup().get();
        ListView rootList = (ListView) root.findViewById(R.id.categories);
        // The adapter may be set before its rows are laid out, so the wait asks for both the
        // adapter and the four rows.
        waitFor(() -> rootList.getAdapter() != null && rootList.getChildCount() == 4);
        assertEquals("Men", rootList.getAdapter().getItem(2));
        // Men sits at position 2, after "All" and Women. Picking a category that has children
        // starts another selector level instead of finishing.
        rootList.performItemClick(rootList.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult toMen = shadowOf(root).getNextStartedActivityForResult();

        // "All" on the Men level chooses Men itself.
        Activity men = Robolectric.buildActivity(CategorySelectorActivity.class, toMen.intent).setup().get();
        ListView menList = (ListView) men.findViewById(R.id.categories);
        assertEquals(Arrays.asList("All", "Shirts", "Men's shoes", "Jeans"), Arrays.asList(
                menList.getAdapter().getItem(0), menList.getAdapter().getItem(1),
                menList.getAdapter().getItem(2), menList.getAdapter().getItem(3)));
        // Position 0 is "All", which finishes this level with Men as the choice.
        menList.performItemClick(menList.getChildAt(0), 0, 0);
        assertTrue(men.isFinishing());
        // Each level hands the result back (by request code: both intents look alike to receiveResult).
        shadowOf(root).callOnActivityResult(toMen.requestCode, shadowOf(men).getResultCode(), shadowOf(men).getResultIntent());
        assertTrue(root.isFinishing());
        // The root level's result then reaches the search screen, whose list changes to the
        // filtered results.
        shadowOf(activity).callOnActivityResult(toRoot.requestCode, shadowOf(root).getResultCode(), shadowOf(root).getResultIntent());

        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // Seven adapter items are six listings plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("Men", categoryButton.getText().toString());
        // Shirts, shoes and jeans of the men's categories; the closed 1021 is left out.
        assertEquals(Arrays.asList(1017L, 1016L, 1011L, 1009L, 1008L, 1007L), ids(list.getAdapter()));
    }

    @Test
    public void scrollingToTheEndAppendsTheSecondPage() {
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // The wait asks for at least 15, because the second page may or may not have been
        // requested yet. The first row is the newest listing.
        waitFor(() -> ids(list.getAdapter()).size() >= 15);
        assertEquals(1020L, (long) ids(list.getAdapter()).get(0));
        // Selecting the last adapter position brings the footer into view, which makes the list
        // ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> ids(list.getAdapter()).size() == 20);

        List<Long> ids = ids(list.getAdapter());
        // Page 2 holds the five oldest of the 20 open listings.
        assertEquals(Arrays.asList(1005L, 1004L, 1003L, 1002L, 1001L), ids.subList(15, 20));
        // A set of the 20 ids keeps size 20 only if no listing came twice, so this catches a page
        // that was appended twice.
        assertEquals(20, new HashSet<Long>(ids).size());
    }

    /** Eleven new dresses make 31 open listings; the search screen once its first 30 rows show. */
    private Activity searchScreenWith31Listings() throws Exception {
        // The session is opened directly on the server state, giving createDress a token without
        // going through the app's login.
        String bo = server.getState().openSession(server.getState().findUserByName("bo"));
        for (int i = 0; i < 11; i++) {
            createDress(bo, i);
        }
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // With 31 listings at 15 a page, 15 + 15 arrive at once and the last 1 waits for a scroll,
        // so the wait stops at 30.
        waitFor(() -> ids(list.getAdapter()).size() == 30);
        return activity;
    }

    @Test
    public void aNewSearchListsOnlyItsOwnRowsNotThePreviousSearchsNextPage() throws Exception {
        // Eleven new listings give "*" a third page, which its listener would ask for on an empty list.
        Activity activity = searchScreenWith31Listings();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("jeans");
        activity.findViewById(R.id.searchButton).performClick();
        // 1016 is the first jeans result, so seeing it means the new search's page has been shown.
        waitFor(() -> ids(list.getAdapter()).contains(1016L));
        // Half a second more gives a stray third "*" page time to arrive and be appended, had one
        // been requested. The exact list below would then catch it.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList(1016L, 1009L), ids(list.getAdapter()));
    }

    @Test
    public void galleryItemThenKeyboardSearchShowsTheGridAndAListSearchEmptiesIt() {
        Activity activity = open();
        // The options menu as the activity fills it, then its gallery item chosen.
        Menu menu = new RoboMenu(activity);
        // RoboMenu takes the place of the menu the platform would pass, so the activity's own code
        // fills it.
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem gallery = menu.findItem(R.id.menu_item_gallery);
        assertNotNull(gallery);
        assertTrue(activity.onOptionsItemSelected(gallery));

        EditText box = (EditText) activity.findViewById(R.id.searchEditText);
        box.setText("jeans");
        // The search is started from the keyboard action instead of the button, and grid mode has
        // to handle that path too.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView grid = (GridView) activity.findViewById(R.id.searchResultGridView);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        assertTrue(grid.getAdapter() instanceof SearchResultForGridViewArrayAdapter);
        assertEquals(Arrays.asList(1016L, 1009L), ids(grid.getAdapter()));
        assertTrue(grid.isShown());
        assertEquals("Diesel Slim jeans",
                ((TextView) grid.getChildAt(0).findViewById(R.id.descriptionTextView)).getText().toString());
        // The list was emptied for the grid search, and the grid is for a list search.
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // The footer is skipped when counting, so zero means the list holds no result row at all.
        assertEquals(0, ids(list.getAdapter()).size());
        // Choosing the gallery item a second time switches the screen back to the list.
        assertTrue(activity.onOptionsItemSelected(gallery));
        activity.findViewById(R.id.searchButton).performClick();
        waitFor(() -> ids(list.getAdapter()).size() == 2);
        // The grid in turn has been emptied for the list search.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void searchIconWithTheServerGoneShowsNoConnection() {
        Activity activity = open();
        server.stop();
        EditText box = (EditText) activity.findViewById(R.id.searchEditText);
        // A touch released on the search icon at the right end of the box.
        int x = box.getWidth() - box.getPaddingRight() - 2;
        // For a box 300 wide with right padding 40, x is 258, and y is half the height. Only
        // ACTION_UP is sent, with downTime and eventTime 0 and no meta keys.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, box.getHeight() / 2, 0));
        View noConnection = activity.findViewById(R.id.noConnection);
        // With the server stopped the search fails, and the no-connection view becomes visible.
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        // The progress bar is hidden after a failure as well as after a success.
        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsItsSearchsResults() {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.searcResultListView);
        waitFor(() -> ids(list.getAdapter()).size() == 20);
        ((EditText) screen.get().findViewById(R.id.searchEditText)).setText("jeans");
        screen.get().findViewById(R.id.searchButton).performClick();
        waitFor(() -> ids(list.getAdapter()).size() == 2);

        Activity again = screen.recreate().get();
        // recreate rebuilds the activity from its saved state. settle lets any restored or
        // repeated request finish before the results are read.
        settle();
        assertEquals(Arrays.asList(1016L, 1009L), ids(((ListView) again.findViewById(R.id.searcResultListView)).getAdapter()));
        assertEquals("jeans", text(again, R.id.searchEditText));
    }

    @Test
    public void leavingTheGridBeforeItsSearchAnswersCrashesNothing() {
        // The gallery chosen while the first search runs; the server, its state held, answers only
        // once the screen is gone.
        synchronized (server.getState()) {
            // Creating the screen, switching it to the grid and destroying it all happen while the
            // server is blocked. The first search's answer can therefore only arrive on a
            // destroyed screen.
            ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
            Menu menu = new RoboMenu(screen.get());
            screen.get().onCreateOptionsMenu(menu);
            screen.get().onOptionsItemSelected(menu.findItem(R.id.menu_item_gallery));
            screen.pause().stop().destroy();
        }
        // settle lets the held answer arrive now. The test passes if handling it throws nothing.
        settle();
    }

    @Test
    public void aNextPageLostWithTheServerHidesTheFooterSaysSoAndTheNextScrollAsksAgain() throws Exception {
        // 31 open listings: two pages come at once, the third on scrolling.
        Activity activity = searchScreenWith31Listings();
        ListView list = (ListView) activity.findViewById(R.id.searcResultListView);
        // Position 30 comes after the 30 listing rows, so this is the footer. It is taken before
        // the failure so that its visibility can be checked afterwards.
        View footer = list.getAdapter().getView(30, null, list);
        // The port is kept so that the server can come back on the same address the app calls.
        int port = server.getPort();
        server.stop();
        // Scrolling to the footer asks for the third page, which fails because the server is
        // stopped.
        list.setSelection(30);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.NoConnection), ShadowToast.getTextOfLatestToast());
        assertFalse(footer.isShown());

        server.start(port);
        // Scrolling away and back to the footer runs the end-of-list check again, which is what
        // makes a new page request.
        list.setSelection(0);
        list.setSelection(30);
        waitFor(() -> ids(list.getAdapter()).size() == 31);
        // There is still only one toast, because the retried page succeeded without a second
        // message.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
