/*
 * Loads further pages of personal shopper recommendations as the list nears its end, adding the
 * listings to the ListingExtArrayAdapter behind the ListView. onScroll treats a rise in
 * totalItemCount as the end of the pending load, then advances currentPage. When the rows left
 * below the visible ones drop to visibleThreshold or fewer, it requests another page. loading is
 * shared between onScroll and the callbacks and keeps at most one request outstanding.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.api.Api;
import com.jalvifen.api.CustomCallback;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.RecommandationResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalShopperScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 10;
	/**
	 * Starts at 1, the page the fragment loaded, so the first items to arrive move it to 2 and the
	 * first request asks for page 2.
	 */
	private int currentPage = 1;
	private int previousTotal = 0;
	/**
	 * True at start, so the fragment's first page of items counts as a completed load.
	 */
	private boolean loading = true;
	private Activity activity;

	public PersonalShopperScrollListener(Activity activity, int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage = currentPage + 1;
			}
		}

		// Example: 20 rows, 6 visible, first visible row 4, threshold 10: 20 - 6 = 14 and 4 + 10 =
		// 14, so a request goes out.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			loading = true;

			// The threshold doubles as the page size, the fragment's page size.
			Api.getListingService().getPersonalShopper(currentPage, visibleThreshold, new CustomCallback<RecommandationResponse>() {

				@Override
				public void success(RecommandationResponse recommandationResponse, Response response) {
					// Requires a ListView whose adapter is a HeaderViewListAdapter wrapping a
					// ListingExtArrayAdapter; any other setup fails these casts.
					HeaderViewListAdapter hwlAdapter = (HeaderViewListAdapter) ((ListView) view).getAdapter();
					ListingExtArrayAdapter adapter = (ListingExtArrayAdapter) hwlAdapter.getWrappedAdapter();
					for (ListingExt listingExt : recommandationResponse.getListings()) {
						adapter.add(listingExt);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// Runs CustomCallback's own failure handling before loading is cleared, so the
					// next scroll retries the same page.
					super.failure(error);
					loading = false;
					AlertHelper.showAlert(activity, "Error", "Error fetching recommandation");
				}
			});
		}
	}
}
