/*
 * Lists the listings the logged-in user follows, leaving out the user's own, and opens one in
 * ListingActivity when tapped. onCreateView shows the spinner and sends the request each time the
 * view is created. The success callback filters the list, installs the adapter and click listener,
 * and shows the no-results text when nothing is left. The failure callback lets CustomCallback
 * handle the error first, then shows the no-connection text.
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
import java.util.Iterator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListingsImFollowingFragment extends Fragment {
	private ListView listingsListView;
	private TextView noResults;
	private TextView noConnection;
	/**
	 * Package-private, unlike the other views, and shown from the start so the spinner covers the
	 * wait for the request.
	 */
	ProgressBar progress;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_listings_im_following, container, false);
		noResults = (TextView)v.findViewById(R.id.noresults);
		progress =(ProgressBar) v.findViewById(R.id.pbHeaderProgress);
		progress.setVisibility(View.VISIBLE);
		noConnection = (TextView)v.findViewById(R.id.noConnection);
		listingsListView  = (ListView)v.findViewById(android.R.id.list);
		noConnection.setVisibility(View.GONE);
		
		// The request is sent each time the view is created.
		Api.getListingService().getFollowedListings(true, false, 10, false, new CustomCallback<ArrayList<ListingExt>>() {
			public void success(ArrayList<ListingExt> listings, Response response) {
				// An answer that comes after the screen is gone has nothing to fill.
				if (getActivity() == null) {
					return;
				}
				progress.setVisibility(View.GONE);
				
				ArrayList<ListingExt> followListings = new ArrayList<ListingExt>();
				// Each listing whose owner id equals the current user id is dropped: for user 7,
				// listings owned by 7 and 12 leave only the one owned by 12.
				int userId = AuthenticationManager.getUserId();
				for (Iterator<ListingExt> i = listings.iterator(); i.hasNext();) {
					ListingExt item = i.next();
				    if (item.getListing().getUserId().longValue() != userId) {
				    	followListings.add(item);	
				    }
				}
				
				listingsListView.setAdapter(
						new ListingExtArrayAdapter(getActivity(), followListings));
				
				listingsListView.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								// The tapped row's item is the ListingExt from the adapter; only
								// its Listing is passed on.
								ListingExt myListingsResult = (ListingExt)listingsListView.getItemAtPosition(position);
								
								Intent intent = new Intent(getActivity(), ListingActivity.class);
								// ListingActivity has to read the listing back under this same
								// key.
								intent.putExtra("SHARED_LISTING_OBJECT", myListingsResult.getListing());
								startActivity(intent);
							}
				});
				
				// Checked after filtering, so a list holding only the user's own listings also
				// shows the no-results text.
				if (followListings.size() == 0) {
					noResults.setVisibility(View.VISIBLE);
				}
			}
			
			public void failure(RetrofitError error) {
				super.failure(error);
				noConnection.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			};
		});
		
		return v;
	}
}
