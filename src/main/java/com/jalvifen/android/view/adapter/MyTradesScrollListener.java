/*
 * Loads further pages of the user's trades as the list nears its end, appending them to the
 * MyTradesArrayAdapter behind the list. onScroll first treats a rise in totalItemCount as the end
 * of the pending load and advances currentPage. When fewer than visibleThreshold rows remain below
 * the visible ones, it requests the next page. loading is shared between onScroll and the
 * callback.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.widget.AbsListView;

import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiTrade;
import com.jalvifen.api.dto.TSApiTradeResult;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyTradesScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 10;
	/**
	 * Starts at 1, so the first rise in the total moves it to 2 and the first request asks for
	 * page 2.
	 */
	private int currentPage = 1;
	private int previousTotal = 0;
	/**
	 * Starts true so the first items that fill the list count as a finished load.
	 */
	private boolean loading = true;
	private Activity activity;
	/**
	 * Sent unchanged to the trades service as its open flag.
	 */
	private boolean isOpen;

	public MyTradesScrollListener(Activity activity, int visibleThreshold, boolean isOpen) {
		this.visibleThreshold = visibleThreshold;
		this.activity = activity;
		this.isOpen = isOpen;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (loading) {
			// A load counts as finished only when the total grows. An empty page leaves loading
			// true, so no more requests are sent; a failed call clears it.
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage = currentPage + 1;
			}
		}

		// Example: 30 rows, 8 visible, first visible row 12, threshold 10: 30 - 8 = 22 and 12 + 10
		// = 22, so 22 <= 22 and a request is sent.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			loading = true;

			int myUserId = AuthenticationManager.getUserId();
			Api.getNewApiService().trades(myUserId,  this.isOpen, currentPage, new Callback<ApiResponse<TSApiTradeResult>>() {

				@Override
				public void success(ApiResponse<TSApiTradeResult> trades, Response response) {
					if (trades != null) {
						ArrayList<TSApiTrade> results = trades.getResult().getItems();
						// The list's adapter must be the MyTradesArrayAdapter itself; a wrapped
						// adapter fails this cast.
						MyTradesArrayAdapter adapter = (MyTradesArrayAdapter) view.getAdapter();
						for (TSApiTrade result : results) {
							adapter.add(result);
						}
					}

				}

				@Override
				public void failure(RetrofitError error) {
					// Clearing loading lets the next scroll retry the same page, since currentPage
					// did not advance.
					loading = false;
					AlertHelper.showAlert(activity, "Error", "Error fetching trades");
				}
			});
		}
	}
}
