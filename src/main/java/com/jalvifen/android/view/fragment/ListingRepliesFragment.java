/*
 * Shows the replies to one listing and lets a logged-in user post a new one. onCreateView binds
 * the views and wires the reply button. setListing stores the listing, and onResume reports a
 * screen view; both call dataBind, which fetches the first page of replies, turns each into a
 * ListingRepliesResult and installs a fresh adapter. dataBind reads the listing's id and the bound
 * views, so setListing must come before the first onResume, and the ready flag tells setListing
 * whether the views exist yet. A successful post calls dataBind again, so the new reply shows up
 * in a reloaded list.
 */
package com.jalvifen.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalvifen.android.LoginActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.adapter.ListingRepliesArrayAdapter;
import com.jalvifen.android.view.adapter.RepliesScrollListener;
import com.jalvifen.android.view.model.ListingRepliesResult;
import com.jalvifen.api.Api;
import com.jalvifen.api.CustomCallback;
import com.jalvifen.model.Listing;
import com.jalvifen.model.ListingReply;
import com.jalvifen.model.ListingReplyExt;
import com.jalvifen.model.ListingReplyPublic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListingRepliesFragment extends Fragment {
	
	private EditText replyEditText;
	private Button replyButton;
	private Listing listing;
	private ArrayList<ListingRepliesResult> replyResults;
	private ListView repliesListView;
	private View footer;
	/**
	 * The activity captured in onCreateView, kept so the post callback can still reach the input
	 * method service to hide the keyboard.
	 */
	private Context me;
	private TextView noConnection;
	private ProgressBar progress;
	
	/**
	 * Set to true only as the last step of onCreateView; until then setListing just stores the
	 * listing and leaves loading to onResume.
	 */
	private Boolean ready = false;
	private TextView noReplies;
	
	static final String TAG = "ListingRepliesFragment";
	private Tracker tracker;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		me=getActivity();
		View view = inflater.inflate(R.layout.fragment_listing_replies, container, false);	
		repliesListView = (ListView)view.findViewById(R.id.repliesListView);
		tracker = EasyTracker.getInstance(getActivity());
		replyButton = (Button)view.findViewById(R.id.replyButton);
		replyEditText = (EditText)view.findViewById(R.id.replyEditText);
		progress =(ProgressBar) view.findViewById(R.id.pbHeaderProgress);
		noReplies= (TextView)view.findViewById(R.id.noreplies);
		noConnection = (TextView)view.findViewById(R.id.noConnection);
		// Inflated with no parent and added to the list here, before dataBind sets any adapter;
		// the same footer is handed to every RepliesScrollListener for paging.
		footer= inflater.inflate(R.layout.list_item_footer_loading, null);
		repliesListView.addFooterView(footer);
		replyEditText.addTextChangedListener(new TextWatcher(){
		    @Override public void afterTextChanged(Editable editable) {}
		    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override 
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }

		});
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no user is logged in, isLoggedIn has already opened the login screen and
				// the click does nothing more; the typed text stays in the field.
				if (isLoggedIn()) {
					ListingReplyPublic reply = new ListingReplyPublic();
					String messageToSend = replyEditText.getText().toString();
					reply.setMessage(messageToSend);
					reply.setListingId(listing.getListingId());
					// Only an exactly empty field is refused; a message of spaces alone passes
					// this check and is sent.
					if (messageToSend.equals("")) {
						AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Info), getResources().getString(R.string.EnterReply));
					} else {
						// The author id is read at send time, after the login check, so it belongs
						// to whoever is logged in when the button is pressed.
						reply.setUserId(AuthenticationManager.getUserId());
	
						Api.getListingService().createReply(reply, new CustomCallback<String>() {
	
							@Override
							public void success(String status, Response response) {
								// An answer that comes after the screen is gone has nothing to show.
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), getResources().getString(R.string.ReplyCreated), Toast.LENGTH_LONG).show();
								// Reloading from offset 0 replaces the whole adapter, so the new
								// reply appears and any pages loaded by scrolling are dropped.
								dataBind();
								replyEditText.setText("");
								// Any exception while hiding the keyboard is swallowed, so a
								// failure there cannot undo the reply that was already sent.
								try {
									InputMethodManager imm = (InputMethodManager) me.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
								} catch (Exception e) {}
							}
	
							public void failure(RetrofitError error) {
								// CustomCallback handles the error first, then the toast is shown
								// while the screen is there.
								super.failure(error);
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show(); 
							}
						});
					}
				}
			}
		});
		
		ready = true;
		return view;
	}
	
	public void onResume() {
		super.onResume();
		// Sets the screen name to the class's simple name, ListingRepliesFragment, before the app
		// view hit is sent.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		
		// Runs on every resume, so returning to the tab always refetches; the listing must already
		// be set.
		dataBind();
	}
	
	public void setListing(Listing listing) {
		this.listing = listing;
		// If the tab is already displayed, we have to manually trigger the data binding
		if (this.ready) {
			this.dataBind();
		}
	}
	
	/**
	 * The user counts as logged out when AuthenticationManager reports id 0; then LoginActivity is
	 * started and false is returned at once, without waiting for the login.
	 */
	private Boolean isLoggedIn() {
		Boolean isloggedin = true;
		if (AuthenticationManager.getUserId() == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			isloggedin = false;
		}
		return isloggedin;
	}
	
	/**
	 * Reloads the first 30 replies (offset 0) and replaces the adapter. The listing must be set
	 * and the views must be bound.
	 */
	private void dataBind() {
		progress.setVisibility(View.VISIBLE);
		noConnection.setVisibility(View.GONE);
		// Page size 30 here matches the 30 given to RepliesScrollListener, which loads further
		// pages.
		Api.getListingService().getRepliesAsync(listing.getListingId(), 0, 30, new Callback<ArrayList<ListingReplyExt>>() {

			public void success(ArrayList<ListingReplyExt> replies, Response response) {
				doSuccessAction(replies);
				progress.setVisibility(View.GONE);
				
			}
			
			public void doSuccessAction(ArrayList<ListingReplyExt> replies) {
				
				// The scroll listener is attached only when at least one reply came back; an empty
				// result hides the list and shows the no-replies text.
				if (replies.size() > 0) {
					repliesListView.setVisibility(View.VISIBLE);
					repliesListView.setOnScrollListener(
						new RepliesScrollListener(
							getActivity(),
							30,
							ListingRepliesFragment.this.listing,
							footer
						)
					);
					noReplies.setVisibility(View.GONE);
				} else {
					repliesListView.setVisibility(View.GONE);
					noReplies.setVisibility(View.VISIBLE);
				}
				
				replyResults = new ArrayList<ListingRepliesResult>();
				
				// Sorts by the natural order of ListingReplyExt; the reverse below flips it, so if
				// sorting gives A, B, C the adapter shows C, B, A.
				Collections.sort(replies);
				
				for (ListingReplyExt r : replies) {
					String imageUrl = r.getProfileImage();
					String username = r.getUsername();
					ListingReply reply = r.getListingReply();
					// Must not be null, because it is unboxed with booleanValue when the result is
					// built.
					Boolean isUserFemale = r.getIsUserFemale();
					
					String message = reply.getMessage();
					Date createDate = reply.getCreateDate();
					boolean isOwner = reply.isOwner();
					long userId = reply.getUserId();
					
					ListingRepliesResult listingRepliesResult = new ListingRepliesResult(imageUrl, username, message, createDate, Boolean.valueOf(isOwner), Long.valueOf(userId), isUserFemale.booleanValue());
					replyResults.add(listingRepliesResult);
				}
				
				// With replyResults assigned just above, this branch turns on whether the fragment
				// is still attached to an activity.
				if (getActivity() != null && replyResults != null) {
					Collections.reverse(replyResults);
					ListingRepliesArrayAdapter adapter = 
						new ListingRepliesArrayAdapter(getActivity(), replyResults);
					repliesListView.setAdapter(adapter);
				} else {
					if (getActivity() == null) {
						Crashlytics.log("Activity is null in ListingReplies");
					} else {
						Crashlytics.log("replyResults is null in ListingReplies");
					}
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}
		
			// On failure the previous list and adapter are left in place; only the no-connection
			// text is shown and the spinner hidden.
			public void failure(RetrofitError error) {
				noConnection.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				
			}
		});
    }
}
