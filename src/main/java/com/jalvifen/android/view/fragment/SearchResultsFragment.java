/*
 * Runs listing searches and shows the first page of results in either a list or a grid, chosen by
 * the gallery flag. A search starts from the search button, the keyboard's search action, the text
 * field's right drawable, a category picked in CategorySelectorActivity, or the first creation of
 * the view. Each one goes through queryCall, which clears both views and sends the query with the
 * current category; on success it rebuilds results and calls databind. In list mode databind also
 * attaches a SearchResultScrollListener built from the page size, query, footer and category.
 * onSaveInstanceState saves results, query and scroll position, and onActivityCreated restores
 * them.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvifen.android.CategorySelectorActivity;
import com.jalvifen.android.ListingActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.RightDrawableOnTouchListener;
import com.jalvifen.android.view.adapter.SearchResultForGridViewArrayAdapter;
import com.jalvifen.android.view.adapter.SearchResultForListViewArrayAdapter;
import com.jalvifen.android.view.adapter.SearchResultScrollListener;
import com.jalvifen.android.view.model.SearchResult;
import com.jalvifen.api.Api;
import com.jalvifen.model.Listing;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.SearchResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultsFragment extends Fragment {
	/**
	 * Used both for the first request and for the list's scroll listener.
	 */
	private static final int PAGE_SIZE = 15;

	private Button searchButton;
	private Button categoryButton;
	private EditText searchEditText;

	private ListView searchResultListView;
	private GridView searchResultGridView;
	/**
	 * The loading row; it is added to the list only once, in onCreateView.
	 */
	private View footer;

	private SearchResultForListViewArrayAdapter adapter;
	private SearchResultForGridViewArrayAdapter gridAdapter;
	/**
	 * The last query sent, with a blank box stored as "*"; category changes send it again.
	 */
	private String queryText;
	/**
	 * Null until the first successful search; it is saved and restored across recreation.
	 */
	private ArrayList<SearchResult> results;

	/**
	 * The activity captured at view creation; the list adapter is built with it.
	 */
	private Activity me;
	private TextView noConnection;
	ProgressBar progress;
	/**
	 * The search button resets this to false, so button searches always show the list.
	 */
	private boolean isGalleryView;
	/**
	 * -1 until a category is picked; a picked id of 0 is also turned into -1.
	 */
	int category = -1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_search_results,
				container, false);
		me = this.getActivity();

		searchButton = (Button) view.findViewById(R.id.searchButton);
		categoryButton = (Button) view.findViewById(R.id.categoryButton);
		searchEditText = (EditText) view.findViewById(R.id.searchEditText);
		searchResultListView = (ListView) view
				.findViewById(R.id.searcResultListView);
		noConnection = (TextView) view.findViewById(R.id.noConnection);
		searchResultGridView = (GridView) view
				.findViewById(R.id.searchResultGridView);
		progress = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
		// Added before queryCall or databind set any adapter; older ListView versions accept
		// footers only before setAdapter.
		footer = inflater.inflate(R.layout.list_item_footer_loading,
				null);
		searchResultListView.addFooterView(footer);

		// Touching the right-hand drawable runs a search and hides the keyboard; returning true
		// consumes the touch.
		searchEditText.setOnTouchListener(new RightDrawableOnTouchListener(
				searchEditText) {
			@Override
			public boolean onDrawableTouch(MotionEvent event) {
				search(view);
				view.clearFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				return true;
			}
		});

		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the search action is handled; returning false for others leaves
						// them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search(view);
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							handled = true;
						}
						return handled;
					}
				});

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isGalleryView = false;
				search(v);
			}
		});

		categoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CategorySelectorActivity.class);
				i.putExtra("SHOWALL", true);
				// The request code 3 is matched in onActivityResult.
				startActivityForResult(i, 3);
			}
		});

		// A search runs on the first view creation. After recreation onActivityCreated rebinds the
		// saved results, or sends the saved query again.
		if (savedInstanceState == null) {
			this.search(view);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// results is still null if no search has succeeded yet; a restore then sends the saved
		// query again instead of rebinding.
		if (outState != null) {
			outState.putSerializable("results", results);
		}
		queryText = searchEditText.getText().toString();
		outState.putString("querytext", queryText);
		int topListItemIndex;
		View topView;
		if (this.getGallery()) {
			topListItemIndex = searchResultGridView.getFirstVisiblePosition();
			topView = searchResultGridView.getChildAt(0);
		} else {
			topListItemIndex = searchResultListView.getFirstVisiblePosition();
			topView = searchResultListView.getChildAt(0);
		}

		// The top child's pixel offset, or 0 when nothing is shown, so restoring puts the same row
		// at the same spot.
		int top = (topView == null) ? 0 : topView.getTop();

		outState.putInt("listtop", top);
		outState.putInt("listindex", topListItemIndex);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			// resultCode is not checked. Without data, the label and the previous category are
			// kept.
			case 3:
				// With no data returned, the current label and the previous category are kept.
				String catName = categoryButton.getText().toString();
				if(data != null){
					catName = data.getStringExtra("categoryName");
					category =  data.getIntExtra("categoryId", -1);
				}
						
		        categoryButton.setText(catName);
		        
		        // For example, picking id 0 sends -1 on this call and all later ones.
		        if(category == 0){
					category = -1;
				}
		       // Sends the last query again, not the box's current text, with the new category; a
		       // blank one such as "  " becomes "*".
		       if(queryText.isEmpty() || queryText == null || queryText.equals("") || queryText.trim().length() == 0){
		    	   queryText = "*";
		       }
		       queryCall(queryText);
			}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a recreated fragment has saved state; a first creation has already searched in
		// onCreateView.
		if (savedInstanceState != null) {
			queryText = savedInstanceState.getString("querytext");
			results = (ArrayList<SearchResult>) savedInstanceState
					.getSerializable("results");
			// No saved results means no search had succeeded, so the saved query is sent again.
			if (results == null) {
				queryCall(queryText);
			} else {
				databind();
			}

			// The grid restores only the first visible index; the pixel offset is applied to the
			// list alone.
			int listIndex = savedInstanceState.getInt("listindex");
			int listTop = savedInstanceState.getInt("listtop");
			if (this.getGallery()) {
				searchResultGridView.setSelection(listIndex);
			} else {
				searchResultListView.setSelectionFromTop(listIndex, listTop);
			}

			searchEditText.setText(queryText);
			progress.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the box into the queryText field before sending, so later databind calls and category
	 * changes use it; for example "" or "   " becomes "*".
	 */
	public void search(View v) {
		queryText = searchEditText.getText().toString();
		if(queryText.isEmpty() || queryText == null || queryText.equals("") || queryText.trim().length() == 0){
	    	   queryText = "*";
		}
		
		queryCall(queryText);

	}

	/**
	 * Expects results to be set; whether it binds the list or the grid is decided by the gallery
	 * flag at call time. A tap on either opens ListingActivity with the listing under
	 * SHARED_LISTING_OBJECT.
	 */
	public void databind() {
		if (!this.isGalleryView) {
			searchResultListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							SearchResult searchResult = (SearchResult) searchResultListView
									.getItemAtPosition(position);
	
							Intent i = new Intent(getActivity(),
									ListingActivity.class);
							i.putExtra("SHARED_LISTING_OBJECT",
									searchResult.getListing());
							startActivity(i);
						}
					});
	
			adapter = new SearchResultForListViewArrayAdapter(me, results);
			searchResultListView.setAdapter(adapter);
			// A new scroll listener is made on each bind, using the queryText field, not a
			// parameter.
			searchResultListView.setOnScrollListener(new SearchResultScrollListener(
					this.getActivity(), PAGE_SIZE, queryText, footer, category));
		} else {
			searchResultGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							SearchResult searchResult = (SearchResult) searchResultGridView
									.getItemAtPosition(position);
	
							Intent i = new Intent(getActivity(),
									ListingActivity.class);
							i.putExtra("SHARED_LISTING_OBJECT",
									searchResult.getListing());
							startActivity(i);
						}
					});
			gridAdapter = new SearchResultForGridViewArrayAdapter(
					this.getActivity(), results);
			searchResultGridView.setAdapter(gridAdapter);
		}
	}

	/**
	 * The parameter shadows the field and is not stored here; callers set the queryText field
	 * first, and databind reads the field.
	 */
	public void queryCall(String queryText) {
		this.noConnection.setVisibility(View.GONE);
		// The list and the grid are emptied at once so old results are not shown while the
		// request runs, and the old query's paging listener goes with them.
		progress.setVisibility(View.VISIBLE);
		// Clear old results before searching
		searchResultListView.setOnScrollListener(null);
		searchResultListView
				.setAdapter(new SearchResultForListViewArrayAdapter(this
						.getActivity(), new ArrayList<SearchResult>()));
		searchResultGridView.setAdapter(new SearchResultForGridViewArrayAdapter(
				this.getActivity(), new ArrayList<SearchResult>()));

		// Sends the query with 1, PAGE_SIZE and the current category.
		Api.getListingService().search(queryText, 1, PAGE_SIZE, category,
				"Simple", true, new Callback<SearchResponse>() {
					@Override
					public void success(SearchResponse searchResponse,
							Response response) {
						// An answer that comes after the screen is gone has nothing to fill.
						if (getActivity() == null) {
							return;
						}
						// A fresh list replaces the old one; a missing listing list leaves it
						// empty, and an empty view is bound.
						results = new ArrayList<SearchResult>();

						ArrayList<ListingExt> listings = searchResponse
								.getListings();
						if (listings != null) {
							for (ListingExt l : listings) {
								Listing listing = l.getListing();

								SearchResult searchResult = new SearchResult(
										listing);
								results.add(searchResult);
							}
						}
						databind();
						progress.setVisibility(View.GONE);

					}

					@Override
					public void failure(RetrofitError error) {
						// The list and grid stay empty, as queryCall cleared them before the
						// request.
						noConnection.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * Takes effect at the next databind; nothing is rebound here, and a null argument throws when
	 * it is unboxed.
	 */
	public void setGallery(Boolean isGallery) {
		this.isGalleryView = isGallery;
	}

	public Boolean getGallery() {
		return this.isGalleryView;
	}

}
