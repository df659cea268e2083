/*
 * Loads further pages of search results as the user nears the end of a list. Each page is appended
 * to the list's adapter, which sits behind a header/footer wrapper. Each onScroll first treats a
 * rise in the row count as a finished request, then starts the next one when the last visible row
 * is close to the end. The loading flag, shared with the callbacks, allows only one request at a
 * time. The footer view is shown while a request runs.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.model.SearchResult;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.SearchResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultScrollListener implements AbsListView.OnScrollListener{
	
	private int visibleThreshold = 5;
	/**
	 * With loading starting true and previousTotal at 0, the first onScroll that sees rows bumps
	 * this to 2, so the first scroll request asks for page 2.
	 */
	private int currentPage = 1;
	private int previousTotal = 0;
	private boolean loading = true;
	private boolean hasNoMore;
	private Activity activity;
	private View footer;
	private String queryText;
	private int category;
	
	public SearchResultScrollListener(Activity activity,int visibleThreshold, String queryText, View footer, int category) {
		super();
		this.visibleThreshold = visibleThreshold;
		this.activity = activity;
		this.footer = footer;
		this.queryText = queryText;
		this.category = category;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (hasNoMore) {
			footer.setVisibility(View.GONE);
		}
		// Growth of the row count ends a request: with previousTotal 20 and totalItemCount 30,
		// loading clears, previousTotal becomes 30 and the page advances.
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}
		// With 30 rows, 8 visible and a threshold of 5, a request fires once firstVisibleItem
		// reaches 17, since 30 - 8 = 22 <= 17 + 5.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// Near the end of the list: fetch the next page of search results
			loading = true;
			footer.setVisibility(View.VISIBLE);
			// visibleThreshold serves both as the trigger distance and as the number of results
			// per page.
			Api.getListingService().search(queryText, currentPage, visibleThreshold, category, "Simple", true, new Callback<SearchResponse>() {

				@Override
				public void success(SearchResponse searchResponse,
						Response response) {
					// The list must have header or footer views so that its adapter is a
					// HeaderViewListAdapter wrapping a SearchResultForListViewArrayAdapter;
					// otherwise these casts throw.
					HeaderViewListAdapter hwlAdapter = ((HeaderViewListAdapter)view.getAdapter());
					SearchResultForListViewArrayAdapter adapter = (SearchResultForListViewArrayAdapter) hwlAdapter.getWrappedAdapter();
					footer.setVisibility(View.GONE);
					ArrayList<ListingExt> listings = searchResponse.getListings();
					// A null or empty result list adds no rows, so loading stays set and no
					// further page is requested.
					if (listings != null) {
						for(ListingExt listingExt : searchResponse.getListings()) {
			            	SearchResult result = new SearchResult(listingExt.getListing());
			            	adapter.add(result);
			            }
					}				
				}

				@Override
				public void failure(RetrofitError error) {
					// INVISIBLE, not GONE: GONE lays the list out, and that layout's onScroll would
					// ask again at once; the next scroll asks again.
					footer.setVisibility(View.INVISIBLE);
					// Clearing loading lets a later scroll retry the same page, because
					// currentPage only advances when rows arrive.
					loading = false;
					Toast.makeText(activity, R.string.NoConnection, Toast.LENGTH_LONG).show();
				}
			});
			
			
		}
	}

}
