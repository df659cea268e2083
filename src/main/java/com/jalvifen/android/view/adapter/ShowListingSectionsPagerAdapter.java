/*
 * Serves a three-page pager for one listing: details, replies and seller. getItem builds a new
 * fragment for positions 0 to 2 and gives each the listing passed to the constructor. getPageTitle
 * returns a fixed title for the same positions. getCount must stay in step with both switches.
 */
package com.jalvifen.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvifen.android.view.fragment.ListingDetailsFragment;
import com.jalvifen.android.view.fragment.ListingRepliesFragment;
import com.jalvifen.android.view.fragment.ListingSellerFragment;
import com.jalvifen.model.Listing;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of
 * the sections/tabs/pages.
 */
public class ShowListingSectionsPagerAdapter extends FragmentPagerAdapter {

    private Listing listing;
    
    public ShowListingSectionsPagerAdapter(FragmentManager fm, Listing listing) {
        super(fm);
        this.listing = listing;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall through and return null.
        Fragment fragment = null;
    	switch (position) {
        case 0: {
            // Each fragment receives the listing through its setter right after construction.
            fragment = new ListingDetailsFragment();
            ((ListingDetailsFragment)fragment).setListing(listing);
            break;
        }
        case 1: {
            fragment = new ListingRepliesFragment();
            ((ListingRepliesFragment)fragment).setListing(listing);
            break;
        }
        case 2: {
            fragment = new ListingSellerFragment();
            ((ListingSellerFragment)fragment).setListing(listing);
            break;
        }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This must match the cases in getItem and getPageTitle; raising it without a new case
        // gives a null fragment and title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Details";
            case 1: {                
                return "Replies";
            }
            case 2: {                
                return "Seller";
            }
            // Positions without a page get no title.
            default:
                return null;
        }
    }
}
