/*
 * Builds the drawer's rows as an ArrayList subclass. The constructor fills it at once, and
 * databind can be called again to rebuild it from the current login state. Labels are looked up
 * through the Resources passed in, and icons are drawable ids.
 */
package com.jalvifen.android.view.model;

import android.content.res.Resources;

import com.jalvifen.android.CreateListingActivity;
import com.jalvifen.android.FeedbackActivity;
import com.jalvifen.android.ListingFollowActivity;
import com.jalvifen.android.LoginActivity;
import com.jalvifen.android.MainActivity;
import com.jalvifen.android.MyListingsActivity;
import com.jalvifen.android.MyTradesActivity;
import com.jalvifen.android.PersonalShopperActivity;
import com.jalvifen.android.SearchActivity;
import com.jalvifen.android.UserActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;

import java.util.ArrayList;

/**
 * The drawer rows. The rows that act as the user are listed only while a user is logged in (a
 * stored user id, as everywhere in the app); otherwise Login takes the place of the profile row.
 */
public class MenuListItemCollection extends ArrayList<MenuListItem> {

	/**
	 * Kept so that every later databind call can look the labels up again.
	 */
	private Resources resources;

	public MenuListItemCollection(Resources resources) {
		this.resources = resources;
		databind();
	}

	/**
	 * Rebuilds the rows from the current login state.
	 */
	public void databind() {
		// Clearing first keeps a repeated call from appending a second copy of every row; logged
		// in, the list ends with nine rows, logged out with four.
		clear();

		add(new MenuListItem(R.drawable.search, resources.getString(R.string.Search), SearchActivity.class));
		// Reuses the search icon of the row above but opens MainActivity instead of
		// SearchActivity.
		add(new MenuListItem(R.drawable.search, resources.getString(R.string.SearchInListings), MainActivity.class));

		// The user id is read fresh on each call, so the rows always follow the login state at the
		// moment databind runs, not at construction.
		if (AuthenticationManager.getUserId() != 0) {
			add(new MenuListItem(R.drawable.createlisting, resources.getString(R.string.CreateListing), CreateListingActivity.class));
			add(new MenuListItem(R.drawable.mylistings, resources.getString(R.string.MyListings), MyListingsActivity.class));
			add(new MenuListItem(R.drawable.listingsfollowed, resources.getString(R.string.ListingsImFollowing), ListingFollowActivity.class));
			add(new MenuListItem(R.drawable.personalshopper, resources.getString(R.string.PersonalShopper), PersonalShopperActivity.class));
			add(new MenuListItem(R.drawable.mytrades, resources.getString(R.string.MyTrades), MyTradesActivity.class));
			// UserActivity opened without a USERID extra shows the logged-in user's own profile.
			add(new MenuListItem(R.drawable.user, resources.getString(R.string.User), UserActivity.class));
		} else {
			// Reuses the profile row's user icon for the Login row.
			add(new MenuListItem(R.drawable.user, resources.getString(R.string.Login), LoginActivity.class));
		}
		// Feedback needs no login.
		add(new MenuListItem(R.drawable.comments, resources.getString(R.string.FeedbackGive), FeedbackActivity.class));
	}
}
