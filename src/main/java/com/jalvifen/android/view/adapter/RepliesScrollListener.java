package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.model.ListingRepliesResult;
import com.jalvifen.api.Api;
import com.jalvifen.model.Listing;
import com.jalvifen.model.ListingReplyExt;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads further replies as the list nears its end. loading starts true, so nothing is requested
 * until the list first grows past previousTotal.
 */
public class RepliesScrollListener implements AbsListView.OnScrollListener{
	
	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;
	private boolean hasNoMore;
	private Activity activity;
	private Listing listing;
	private View footer;
	
	public RepliesScrollListener(Activity activity,int visibleThreshold, Listing listing, View footer) {
		super();
		this.visibleThreshold = visibleThreshold;
		this.activity = activity;
		this.listing = listing;
		this.footer = footer;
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
		// A request counts as finished only when the row count grows. An empty reply leaves
		// loading set, so no further page is requested; a failed one clears it.
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				// currentPage starts at 0, so after the first batch it is 1.
				currentPage++;
			}
		}
		// Example with threshold 5: 20 rows, 8 visible, first at 8 gives 12 <= 13, so fetch.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// Near the end of the list: fetch the next page of replies
			loading = true;
			footer.setVisibility(View.VISIBLE);
			// The threshold is also the page size. With threshold 5 and currentPage 2, this passes
			// 10 and 5.
			Api.getListingService().getRepliesAsync(listing.getListingId(), currentPage * visibleThreshold, visibleThreshold, new Callback<ArrayList<ListingReplyExt>>() {

				@Override
				public void success(ArrayList<ListingReplyExt> replies,
						Response response) {
					// The list must carry a header or footer wrapper around a
					// ListingRepliesArrayAdapter, or these casts throw.
					HeaderViewListAdapter hwlAdapter = ((HeaderViewListAdapter)view.getAdapter());
					ListingRepliesArrayAdapter adapter = (ListingRepliesArrayAdapter) hwlAdapter.getWrappedAdapter();
					footer.setVisibility(View.GONE);
		            for(ListingReplyExt replyExt : replies) {
		            	ListingRepliesResult result = new ListingRepliesResult(replyExt);
		            	adapter.add(result);
		            }
				}

				@Override
				public void failure(RetrofitError error) {
					// INVISIBLE, not GONE: GONE lays the list out, and that layout's onScroll would
					// ask again at once; the next scroll asks again.
					footer.setVisibility(View.INVISIBLE);
					loading = false;
					Toast.makeText(activity, R.string.NoConnection, Toast.LENGTH_LONG).show();
				}
			});
			
			
		}
	}

}
