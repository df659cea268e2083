/*
 * Loads one user's profile by id and writes its image and details into the seller view. setListing
 * or setUser must store the id before onCreateView, because onCreateView calls databind at once;
 * databind shows a modal progress dialog and requests the user. The success callback fills the
 * views from getView() and closes the dialog, and the failure callback closes it and shows a
 * toast. onDestroyView also closes the dialog, so it does not outlive the view.
 */
package com.jalvifen.android.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.api.Api;
import com.jalvifen.model.Listing;
import com.jalvifen.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListingSellerFragment extends Fragment {
	private ProgressDialog progressDialog;
	
	/**
	 * Narrowed from the long ids with safeLongToInt; it stays 0 if neither setter is called first.
	 */
	private int userId;
	private Tracker tracker;
	
	static final String TAG = "ListingSellerFragment";
	
	public void setListing(Listing listing) {
		this.userId = safeLongToInt(listing.getUserId());
	}
	
	public void setUser(long userId) {
		this.userId = safeLongToInt(userId);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listing_seller, container, false);
		
		// The request starts before the view is returned, so its answer comes later and reads the
		// view through getView() instead of the local variable.
		this.databind();
		
		
		
		tracker = EasyTracker.getInstance(getActivity());
		return view;
	}
	
	public void databind() {
		Log.i(TAG, "databind");
		// Kept in a field so the callbacks and onDestroyView can dismiss the same dialog.
		progressDialog = ProgressDialog.show(getActivity(), "Loading Data", "Please wait..."); 

		Api.getUserService().get(this.userId, new Callback<User>() {
			public void success(User arg0, Response arg1) {
				Log.i(TAG, "arg0: " + arg0 + ", arg1: "+ arg1);
				// An answer that comes after the view is gone has nothing to fill.
				if (getView() == null) {
					return;
				}

				// The dialog is dismissed only after every field has been filled.
				doSuccessAction(arg0);
				progressDialog.dismiss();
			}

			public void doSuccessAction(User user) {
				Log.i(TAG, "doSuccessAction");
				
				// Put all the data in the view
				
				// Profile image
				ImageView profileImageView = (ImageView)getView().findViewById(R.id.profileImageView);
				// The loader is initialised with the activity before each display call.
				TSImageLoader.init(getActivity());
				TSImageLoader.displayImage(user.primaryProfileImageUrl, profileImageView);
				
				// Username
				TextView usernameTextView = (TextView)getView().findViewById(R.id.usernameTextView);
				usernameTextView.setText(user.userName);
				
				// Is VIP?
				TextView isVipTextView = (TextView)getView().findViewById(R.id.isVipTextView);
				String isVip = (user.isVip) ? "VIP" : "Not VIP";
				isVipTextView.setText(isVip);
				
				// Gender
				TextView isFemaleTextView = (TextView)getView().findViewById(R.id.isFemaleTextView);
				isFemaleTextView.setText((user.isFemale) ? "Female" : "Male");
				
				// Birth year
				TextView birthYearTextView = (TextView)getView().findViewById(R.id.birthYearTextView);
				birthYearTextView.setText(Integer.toString(user.getBirthYear()));
				
				// City + Zip
				TextView cityTextView = (TextView)getView().findViewById(R.id.cityTextView);
				// The zip is written first, then the city: zip 8000 and city X give "8000 X".
				String city = String.format("%s %s", Integer.valueOf(user.zip), user.getCity());
				cityTextView.setText(city);
				
				// User since
				TextView userSinceTextView = (TextView)getView().findViewById(R.id.userSinceTextView);
				// Shows the value's own toString text, with no formatting for the user's locale.
				String userSinceDate = user.getUserSince().toString();
				userSinceTextView.setText(userSinceDate);
				
				// Last online
				TextView lastOnlineTextView = (TextView)getView().findViewById(R.id.lastOnlineTextView);
				String lastOnlineDate = user.getLastOnline().toString();
				lastOnlineTextView.setText(lastOnlineDate);
			}

			public void failure(RetrofitError arg0) {
				Log.e(TAG, "arg0: " + arg0);
				// When the view is already gone the dialog is not dismissed here; onDestroyView
				// has done that.
				if (getView() == null) {
					return;
				}
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show(); 
			}
		});
	}
	
	/**
	 * Returns the same value as an int, or throws when it does not fit: 42 gives 42, while
	 * 3000000000 is above Integer.MAX_VALUE and throws IllegalArgumentException.
	 */
	public static int safeLongToInt(long l) {
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog goes with the view it loads for.
		progressDialog.dismiss();
	}
	
	public void onResume() {
		super.onResume();
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}
}
