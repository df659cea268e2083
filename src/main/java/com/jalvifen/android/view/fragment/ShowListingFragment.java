/*
 * Shows one listing as swipeable sections. setListingResult must be called before the view is
 * created, because onCreateView passes the stored listing to a ShowListingSectionsPagerAdapter
 * bound to the pager.
 */
package com.jalvifen.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.ShowListingSectionsPagerAdapter;
import com.jalvifen.model.Listing;

public class ShowListingFragment extends Fragment {

	private ViewPager viewPager;
	private Listing listing;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_listing, container, false);
		
		// Uses the fragment manager that holds this fragment, not the child one; the listing is
		// null if it was never set.
		ShowListingSectionsPagerAdapter sectionsPagerAdapter = new ShowListingSectionsPagerAdapter(getFragmentManager(), listing);
		viewPager = (ViewPager) view.findViewById(R.id.showListingPager);
		viewPager.setAdapter(sectionsPagerAdapter);
		
		return view;
	}
	
	public void setListingResult(Listing listing){
		this.listing = listing;
	}
	
}
