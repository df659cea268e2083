/*
 * Offers a simple search box. The button runs search, which shows a progress dialog, empties the
 * list, and calls the listing service's search with fixed extra arguments. On success each listing
 * becomes a SearchResult in a new adapter. Tapping a row then replaces the main container with a
 * ShowListingFragment for that listing. On failure a toast appears. The dialog field is shared by
 * search, both callbacks and onDestroyView, which dismisses it if the view goes before the answer
 * arrives.
 */
package com.jalvifen.android.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.SearchResultForListViewArrayAdapter;
import com.jalvifen.android.view.model.SearchResult;
import com.jalvifen.api.Api;
import com.jalvifen.model.ImageUriSet;
import com.jalvifen.model.Listing;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.SearchResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchBoxFragment extends Fragment {
	
	private Button searchButton;
	private EditText searchEditText;
	/**
	 * Replaced on each search; only the latest dialog is referenced here.
	 */
	private ProgressDialog progressDialog;
	private ListView searchResultListView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_results,
				container, false);
		
		searchButton = (Button) view.findViewById(R.id.searchButton);
		searchEditText = (EditText) view.findViewById(R.id.searchEditText);
		searchResultListView = (ListView) view.findViewById(R.id.searcResultListView);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(v);
			}
		});
		
		return view;
	}

	@SuppressWarnings("deprecation")
	public void search(View v) {

		// The text is sent as typed; a blank box becomes an empty query, not a wildcard.
		String queryText = searchEditText.getText().toString();

		// The dialog stays up until either callback dismisses it, or the view goes.
		progressDialog = ProgressDialog.show(this.getActivity(), "Searching",
				"Searching for " + queryText);
		
		//Clear old results before searching
		searchResultListView.setAdapter(new SearchResultForListViewArrayAdapter(this
				.getActivity(), new ArrayList<SearchResult>()));

		// The query is the only value that changes between calls; 1, 30, 0, "Simple" and true are
		// the same every time.
		Api.getListingService().search(queryText, 1, 30, 0, "Simple", true, new Callback<SearchResponse>(){
			@Override
			public void success(SearchResponse searchResponse, Response response){
				// An answer that comes after the screen is gone has nothing to fill.
				if (getActivity() == null) {
					return;
				}
				ArrayList<SearchResult> results = new ArrayList<SearchResult>();
				
				// A missing listing list is treated as empty, which gives an empty adapter and no
				// error.
				ArrayList<ListingExt> listings = searchResponse.getListings() != null
						? searchResponse.getListings() : new ArrayList<ListingExt>();
				for(ListingExt l: listings){
					Listing listing = l.getListing();
					ArrayList<ImageUriSet> imageUriSets = listing.getImageUriSet();
					String tempIcon = null;
					if (imageUriSets != null && imageUriSets.size() > 0) {
						tempIcon = imageUriSets.get(0).getThumbnail175x175Uri();
					}
					SearchResult searchResult = new SearchResult(
							listing);
					results.add(searchResult);
				}
				// The listener is set after each success and reads the item back from the list by
				// position.
				searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						SearchResult searchResult = (SearchResult) searchResultListView
								.getItemAtPosition(position);

						ShowListingFragment fragment = new ShowListingFragment();
						fragment.setListingResult(searchResult.getListing());
						
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// The transaction is not added to the back stack, so back does not return
						// to these results.
						fragmentTransaction.replace(R.id.main, fragment);
						fragmentTransaction.commit();
					}
				});
				SearchResultForListViewArrayAdapter adapter = new SearchResultForListViewArrayAdapter(
						getActivity(), results);
				searchResultListView.setAdapter(adapter);
				// The dialog is dismissed only after the new adapter is in place.
				progressDialog.dismiss();
			}
			
			public void failure(RetrofitError error){
				if (getActivity() == null) {
					return;
				}
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG)
				.show();
			}
		});
	}
	

	
	/**
	 * If the view goes first, the callbacks return early because the activity is gone and never
	 * dismiss the dialog, so it is dismissed here.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
