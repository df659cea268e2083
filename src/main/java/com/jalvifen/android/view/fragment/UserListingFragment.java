/*
 * Lists one user's listings: it runs a fixed first-page search for that user's id, keeps the
 * returned ListingExt list in results and binds it to the list view, showing a no-results text
 * when the list is empty. The host must call setUserId before the view is created, because
 * onCreateView starts the request at once with whatever id is stored. results is saved into the
 * instance state; when the fragment is recreated it rebinds from the saved list, or queries again
 * if nothing was saved. Tapping a row opens ListingActivity with that row's listing, and every
 * bind attaches a scroll listener built from the user id and a loading footer.
 */
package com.jalvifen.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvifen.android.ListingActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.ListingExtArrayAdapter;
import com.jalvifen.android.view.adapter.UserListingScrollListener;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.MyListingsResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListingFragment extends Fragment {

    /**
     * Stays 0 until setUserId is called; it is sent as-is with the request and to the scroll
     * listener.
     */
    private int userId;

    private ListView myListingsListView;
    /**
     * Null until the first answer or a restore; databind treats null the same as an empty list.
     */
    private ArrayList<ListingExt> results;
    private TextView noConnection;
    private TextView noResults;
    ProgressBar progress;
    private View footer;

    private ListingExtArrayAdapter adapter;

    public UserListingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mylistings, container, false);
        // Inflated without a parent and handed to the scroll listener; this class does not add it
        // to the list.
        footer = inflater.inflate(R.layout.list_item_footer_loading, null);

        noConnection = (TextView) view.findViewById(R.id.noConnection);
        progress = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
        noResults = (TextView) view.findViewById(R.id.noresults);

        myListingsListView = (ListView) view.findViewById(android.R.id.list);

        // Start search results
        queryCall();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation onCreateView has already started a new query; saved results are bound
        // right away, and if none were saved a second query is started.
        if (savedInstanceState != null) {
            results = (ArrayList<ListingExt>)savedInstanceState.getSerializable("results");
            if (results == null) {
                queryCall();
            } else {
                databind();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // results may be null here, and a restored null makes onActivityCreated query again.
            outState.putSerializable("results", results);
        }
    }

    public void setUserId(int id) {
        userId = id;
    }

    public void queryCall() {
        noConnection.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // Fixed request values: match everything, the first page of 30, collection-free, simple
        // search.
        final String query = "*";
        final int pageNumber = 1;
        final int pageSize = 30;
        final boolean isCollectionFree = true;
        final String searchType = "simple";


        // Query Web API with search query and return Listings
        Api.getListingService().getUserListingsAsync(
                query,
                userId,
                pageNumber,
                pageSize,
                isCollectionFree,
                searchType,
                new Callback<MyListingsResponse>() {

                    @Override
                    public void success(MyListingsResponse listingsResponse, Response response) {
                        // An answer that comes after the screen is gone has nothing to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        results = listingsResponse.getListings();
                        databind();
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Shows the no-connection text; results keep their earlier value.
                        noConnection.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    public void databind() {
        // Set again on every bind; the tapped item's listing is passed on under
        // SHARED_LISTING_OBJECT.
        myListingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListingExt myListingsResult = (ListingExt)myListingsListView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ListingActivity.class);
                intent.putExtra("SHARED_LISTING_OBJECT", myListingsResult.getListing());
                startActivity(intent);
            }
        });

        // A new adapter replaces the old one on every bind.
        adapter = new ListingExtArrayAdapter(getActivity(), results);
        myListingsListView.setAdapter(adapter);

        // Null or empty results hide the list and show the no-results text instead.
        if (results == null || results.size() == 0) {
            noResults.setVisibility(View.VISIBLE);
            myListingsListView.setVisibility(View.GONE);
        } else {
            noResults.setVisibility(View.GONE);
            myListingsListView.setVisibility(View.VISIBLE);
        }

        // A new scroll listener is set on every bind, replacing the one set before.
        myListingsListView.setOnScrollListener(new UserListingScrollListener(getActivity(), userId, footer));
    }
}
