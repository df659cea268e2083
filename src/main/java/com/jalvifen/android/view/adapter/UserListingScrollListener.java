/*
 * Pages in a user's listings as the list nears its end, adding each ListingExt straight to the
 * list's adapter. onScroll treats a larger row count as a finished request. It asks for the next
 * page once the last visible row is within 30 rows of the end. The callbacks hide the footer, and
 * on failure they clear the loading flag so that a later scroll retries.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.MyListingsResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListingScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Always 30, since the constructor takes no threshold; the page size of 30 in the request is a
	 * separate literal, so changing one does not change the other.
	 */
	private int visibleThreshold = 30;
	/**
	 * With loading starting true, the first onScroll that sees any rows moves this to 2, so the
	 * first request asks for page 2.
	 */
	private int currentPage = 1;
	private int previousTotal = 0;
	private boolean loading = true;
	private boolean hasNoMore;
	private Activity activity;
	private View footer;
	private int userId;

	public UserListingScrollListener(Activity activity, int userId,
			View footer) {
		super();
		this.activity = activity;
		this.footer = footer;
		this.userId = userId;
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
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}
		// With 60 rows and 10 visible, a request fires once firstVisibleItem reaches 20, since 60
		// - 10 = 50 <= 20 + 30.
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// Near the end of the list: fetch the next page of the user's listings
			loading = true;
			footer.setVisibility(View.VISIBLE);
			Api.getListingService().getUserListingsAsync("*", userId, currentPage, 30, true, "simple",
					new Callback<MyListingsResponse>() {

						@Override
						public void success(MyListingsResponse listingsResponse,
								Response response) {
							
							// The list's adapter must itself be a ListingExtArrayAdapter, set
							// without header or footer wrapping, for this cast to hold.
							ListingExtArrayAdapter adapter = ((ListingExtArrayAdapter)view.getAdapter());
							
							footer.setVisibility(View.GONE);
							ArrayList<ListingExt> listings = listingsResponse.getListings();
							// A null or empty page adds nothing, so loading stays set and paging
							// stops.
							if (listings != null) {
								for (ListingExt listingExt : listingsResponse.getListings()) {									
									adapter.add(listingExt);
								}
							}

						}

						@Override
						public void failure(RetrofitError error) {
							// INVISIBLE, not GONE: GONE lays the list out, and that layout's onScroll would
							// ask again at once; the next scroll asks again.
							footer.setVisibility(View.INVISIBLE);
							// The page number has not advanced, so a retry asks for the same page.
							loading = false;
							Toast.makeText(activity, R.string.NoConnection, Toast.LENGTH_LONG).show();
						}
					});

		}
	}

}
