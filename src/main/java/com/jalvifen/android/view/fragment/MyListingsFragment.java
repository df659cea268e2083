/*
 * Lists the current user's own listings among those the listing service returns as followed
 * listings, and reloads them each time the fragment resumes. queryCall shows the progress bar,
 * filters the answer by the logged-in user's id and hands it to dataBind, which builds the adapter
 * and opens ListingActivity for a tapped row. A failed call shows the no-connection text instead.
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
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.adapter.ListingExtArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.CustomCallback;
import com.jalvifen.model.ListingExt;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyListingsFragment extends Fragment {
    private TextView noResults;
    private TextView noConnection;
    private ArrayList<ListingExt> results;
    private ListingExtArrayAdapter adapter;
    private ListView myListingsListView;
    /**
     * Header progress bar, shown while queryCall waits and hidden on either answer.
     */
    ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mylistings, container, false);
        noConnection = (TextView)view.findViewById(R.id.noConnection);
        progress = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
        noResults = (TextView) view.findViewById(R.id.noresults);
        myListingsListView = (ListView)view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here rather than in onCreateView refreshes the list each time the user returns
        // to this screen, for instance after opening a listing.
        queryCall();
    }

    public void queryCall()
    {
        noConnection.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        Api.getListingService().getFollowedListings(  true, false, 50, false, new CustomCallback<ArrayList<ListingExt>>() {
            @Override
            public void success(ArrayList<ListingExt> listings, Response response) {
                // An answer that comes after the screen is gone has nothing to fill.
                if (getActivity() == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // Keeps only items whose listing user id equals the logged-in user's id. For
                // example, if 20 listings come back and 3 have that owner, the list shows 3 rows;
                // if none match, dataBind shows the no-results text.
                ArrayList<ListingExt> followListings = new ArrayList<>();
                int userId = AuthenticationManager.getUserId();
                for(ListingExt item : listings) {
                    if(item.getListing().getUserId() == userId) {
                        followListings.add(item);
                    }
                }
                results = followListings;

                dataBind();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // The earlier list and its visibility are left as they were; only the
                // no-connection text is added.
                noConnection.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new adapter on every call. A null or empty result hides the list and shows the
     * no-results text; any other shows the list again.
     */
    public void dataBind() {
        // Set on every bind, replacing the previous listener; the tapped row is read back from the
        // list view by position.
        myListingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListingExt myListingsResult = (ListingExt) myListingsListView.getItemAtPosition(position);

                Intent intent = new Intent(MyListingsFragment.this.getActivity(), ListingActivity.class);
                // The listing itself, not the ListingExt wrapper, is passed under
                // SHARED_LISTING_OBJECT.
                intent.putExtra("SHARED_LISTING_OBJECT", myListingsResult.getListing());
                startActivity(intent);
            }
        });
        adapter = new ListingExtArrayAdapter(getActivity(), results);
        myListingsListView.setAdapter(adapter);

        if(results == null || results.size() == 0)
        {
            noResults.setVisibility(View.VISIBLE);
            myListingsListView.setVisibility(View.GONE);
        }
        else
        {
            noResults.setVisibility(View.GONE);
            myListingsListView.setVisibility(View.VISIBLE);
        }

    }
}
