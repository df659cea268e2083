/*
 * Checks that the launcher intent opens the search screen, that search results load from a backend
 * and that the drawer has entries. When no backend address is given, it starts a local
 * BackendServer on a free port and points the system property at it; the finally block removes
 * both again. An address that is already given is left in place and used. At the end, the texts of
 * the visible screen are printed.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.SearchResultsFragment;
import com.jalvifen.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does. Run alone with -Djalvifen.api=... (README), it uses that
 * backend and prints the first screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSearchScreenWithItsDrawer() throws Exception {
        BackendServer server = null;
        // Only a missing property starts a local server. Otherwise server stays null, which tells
        // the finally block that there is nothing to stop or clear.
        if (System.getProperty("jalvifen.api") == null) {
            server = new BackendServer().start(0);
            System.setProperty("jalvifen.api", server.getBaseUrl());
        }
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof TSApplication);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull(launch);
            assertEquals(SearchActivity.class.getName(), launch.getComponent().getClassName());

            Activity activity = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
            final ListView results = (ListView) activity.findViewById(R.id.searcResultListView);
            // The wait needs more than one row, not just an adapter, so the search answer must
            // have arrived before the drawer is checked.
            BackendTest.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);

            assertTrue(((SearchResultsFragment) ((android.support.v4.app.FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.content_frame)) != null);
            DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            ListView drawer = (ListView) activity.findViewById(R.id.drawer);
            assertTrue(drawer.getAdapter().getCount() > 0);
            drawerLayout.openDrawer(drawer);

            StringBuilder screen = new StringBuilder(activity.getTitle() + "\n");
            texts(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("jalvifen.api");
            }
        }
    }

    /**
     * Walks the view tree depth first and appends the text of each shown, non-empty TextView, one
     * per line. Children of a hidden group are still visited, but isShown leaves them out.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
