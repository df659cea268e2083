/*
 * Hosts search results: on first creation it places a SearchResultsFragment in content_frame, and
 * after recreation it leaves that to the fragment manager. An ACTION_SEARCH intent only shows the
 * query in a toast. The gallery menu item flips the fragment's gallery mode, and every other item
 * goes to NavigationDrawerManager, which is rebound on each resume. Both SearchResultReceiver
 * callbacks have empty bodies.
 */
package com.jalvifen.android;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.NavigationDrawerManager;
import com.jalvifen.android.view.fragment.SearchResultsFragment;
import com.jalvifen.model.ListingExt;
import com.jalvifen.providers.SearchResultReceiver;

import java.util.ArrayList;

public class SearchActivity extends FragmentActivity implements SearchResultReceiver {

    NavigationDrawerManager drawer;
    private NavigationDrawerManager drawerManager;
    /**
     * Assigned only on first creation, when this activity adds the fragment itself.
     */
    private SearchResultsFragment searchTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        drawerManager = new NavigationDrawerManager(this);

        Intent intent = getIntent();

        // The query is only echoed in a toast by doMySearch.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);;
            doMySearch(query);
        }

        if (savedInstanceState == null) {
            searchTabFragment = new SearchResultsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, searchTabFragment)
                    .commit();
        }

        setTitle(getResources().getString(R.string.Search));
    }

    private void doMySearch(String query) {
        Toast.makeText(this, "Searched for " + query, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch(item.getItemId())
        {
            case R.id.menu_item_gallery:
                // Flips the fragment's current gallery setting, so each tap toggles it.
                searchTabFragment.setGallery(!searchTabFragment.getGallery());
                break;

            default:
                // Items other than gallery return whatever the drawer manager reports.
                result = drawerManager.onOptionsItemSelected(item);
        }

        return result;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // The menu holds the gallery item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public void onSearchResultReceived(ArrayList<ListingExt> listExt) {
    }

    @Override
    public void onSearchFailed(String message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        drawerManager.databind();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
