/*
 * Robolectric tests for the navigation drawer of SearchActivity and for RouteHandler's app-link
 * resolution. The two helpers read the drawer's ListView: labels asks the adapter to draw every
 * row and collects the label text, and tap clicks one row and reports which activity class it
 * started. Rows are found by the index of their label rather than a fixed position, so the tests
 * rely on row order only where they check that the search-box row follows Search directly.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.RouteHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The navigation drawer and app links (issue 12).
 */
public class DrawerTest extends BackendTest {

    @Test
    public void loggedOutTheDrawerListsSearchSearchBoxAndLoginAndEachStartsItsScreen() {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> labels = labels(a);
        assertTrue(labels.contains(a.getString(R.string.Search)));
        assertTrue(labels.contains(a.getString(R.string.Login)));
        assertFalse(labels.contains(a.getString(R.string.MyTrades)));

        assertEquals(SearchActivity.class.getName(), tap(a, labels.indexOf(a.getString(R.string.Search))));
        // The search-box row must sit right after Search: if Search is at index 2,
        // SearchInListings must be at 3.
        assertEquals(labels.indexOf(a.getString(R.string.Search)) + 1, labels.indexOf(a.getString(R.string.SearchInListings)));
        assertEquals(MainActivity.class.getName(), tap(a, labels.indexOf(a.getString(R.string.SearchInListings))));
    }

    @Test
    public void afterLoggingInTheDrawerListsMyTradesAndProfileAndMyTradesStartsMyTradesActivity() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        // The login happens after setup, so the rows drawn at setup still show the logged-out set
        // until the next resume.
        loginAs("anna");
        // The rows are rebuilt on every resume.
        c.pause().resume();
        Activity a = c.get();
        List<String> labels = labels(a);
        assertTrue(labels.contains(a.getString(R.string.MyTrades)));
        assertTrue(labels.contains(a.getString(R.string.User)));
        assertTrue(labels.contains(a.getString(R.string.SearchInListings)));
        assertFalse(labels.contains(a.getString(R.string.Login)));

        assertEquals(MyTradesActivity.class.getName(), tap(a, labels.indexOf(a.getString(R.string.MyTrades))));
    }

    @Test
    public void resolveGivesTheListingScreenWithTheLinkAndNullForAnUnknownHost() {
        // TSApplication registered the routes when the app started.
        Intent intent = RouteHandler.Resolve(RuntimeEnvironment.getApplication(), "http://listing/1001");
        assertEquals(ListingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://listing/1001", intent.getStringExtra("APP_LINK"));

        // A host with no registered route yields null rather than an intent, so callers must check
        // the result.
        assertNull(RouteHandler.Resolve(RuntimeEnvironment.getApplication(), "http://nosuchroute/1001"));
    }

    /** The labels of the drawer's rows as its adapter draws them. */
    private static List<String> labels(Activity a) {
        ListView drawer = (ListView) a.findViewById(R.id.drawer);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build each row from scratch, so
            // the labels come from the adapter itself and not from whatever rows the ListView has
            // laid out.
            labels.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    /** Taps a drawer row; returns the class of the activity it started. */
    private static String tap(Activity a, int position) {
        ListView drawer = (ListView) a.findViewById(R.id.drawer);
        // The position also serves as the row id, and the drawer's click listener receives the
        // same view, position and id a real tap would give it.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // getNextStartedActivity removes the intent it returns, so each tap is read once; a tap
        // that started nothing would fail here on a null intent.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
