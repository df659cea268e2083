/*
 * Shows one user's profile. The id comes from setUser before the view is built. onCreateView binds
 * every widget, asks the user service for that user, and fills the screen in the success callback;
 * on failure it shows the no-connection text instead. The log off button is shown only when that
 * id matches the signed-in user. onActivityCreated wires it to a server log off, which clears
 * stored credentials and returns to the search screen. onResume reports the screen through the
 * tracker that onCreateView creates, so it relies on the view having been made first.
 */
package com.jalvifen.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalvifen.android.SearchActivity;
import com.jalvifen.android.UserListingActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.api.Api;
import com.jalvifen.model.User;

import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {
	private TextView usernameTextView;
	private TextView genderTextView;
	private TextView homeTextView;
	private TextView birthYearTextView;
	private TextView lastOnlineTextView;
	private TextView userSinceTextView;
	private TextView online;
	private TextView positiveTextView;
	private TextView neutralTextView;
	private TextView negativeTextView;
	private TextView companyNameTextView;
	private TextView addressTextView;
	private ImageView profileImageView;
	private ImageView vipImageView;
	private ImageView validatedImageView;
	/**
	 * Holds the validated and vip badges; it is made visible only when at least one of them
	 * applies.
	 */
	private LinearLayout additionalContent;
	private LinearLayout mainContent;
	private LinearLayout companyNameContent;
	private LinearLayout addressContent;
	private LinearLayout genderContent;
	private LinearLayout birthYearContent;
	private Button logoffButton;
	private Button showUsersListingButton;
	/**
	 * Stays 0 unless setUser runs first; that value is both requested from the server and compared
	 * with the signed-in id.
	 */
	private int userId;
	private Tracker tracker;
	private TextView noConnection;
	ProgressBar progress;
	/**
	 * Built in onCreateView with the default locale: abbreviated month, two-digit day, four-digit
	 * year.
	 */
	SimpleDateFormat dateFormat;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);
		dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		tracker = EasyTracker.getInstance(this.getActivity());
		usernameTextView = (TextView) rootView
				.findViewById(R.id.usernameTextView);
		genderTextView = (TextView) rootView.findViewById(R.id.genderTextView);
		homeTextView = (TextView) rootView.findViewById(R.id.homeTextView);
		birthYearTextView = (TextView) rootView
				.findViewById(R.id.birthYearTextView);
		lastOnlineTextView = (TextView) rootView
				.findViewById(R.id.lastOnlineTextView);
		userSinceTextView = (TextView) rootView
				.findViewById(R.id.userSinceTextView);
		online = (TextView) rootView.findViewById(R.id.isOnlineTextView);
		positiveTextView = (TextView) rootView
				.findViewById(R.id.reviewsPositive);
		neutralTextView = (TextView) rootView.findViewById(R.id.reviewsNeutral);
		negativeTextView = (TextView) rootView
				.findViewById(R.id.reviewsNegative);
		companyNameTextView = (TextView) rootView
				.findViewById(R.id.companyTextView);
		addressTextView = (TextView) rootView.findViewById(R.id.addressTextView);
		profileImageView = (ImageView) rootView
				.findViewById(R.id.profileImageView);
		vipImageView = (ImageView) rootView.findViewById(R.id.vip);
		validatedImageView = (ImageView) rootView.findViewById(R.id.validated);
		additionalContent = (LinearLayout) rootView
				.findViewById(R.id.additional);
		logoffButton = (Button) rootView.findViewById(R.id.logoffButton);
		showUsersListingButton = (Button) rootView
				.findViewById(R.id.userListingButton);
		progress = (ProgressBar) rootView.findViewById(R.id.pbHeaderProgress);
		mainContent = (LinearLayout) rootView.findViewById(R.id.mainInfo);
		noConnection = (TextView) rootView.findViewById(R.id.noConnection);
		companyNameContent = (LinearLayout) rootView.findViewById(R.id.companyNameHolder);
		addressContent = (LinearLayout) rootView.findViewById(R.id.addressHolder);
		genderContent = (LinearLayout) rootView.findViewById(R.id.genderHolder);
		birthYearContent = (LinearLayout) rootView.findViewById(R.id.birthYearHolder);
		// Only the signed-in user's own profile turns log off on; other profiles keep the
		// visibility the layout gives the button.
		if (userId == AuthenticationManager.getUserId())
			logoffButton.setVisibility(View.VISIBLE);
		
		// The loader must be initialised before the success callback can call displayImage.
		TSImageLoader.init(this.getActivity());
		
		
		// Clears a no-connection message from an earlier attempt before the new request starts.
		this.noConnection.setVisibility(View.GONE);
		// The callbacks run later, when the answer arrives, so the fragment may already be
		// detached by then.
		Api.getUserService().get(this.userId,
				new Callback<User>() {
					public void success(User user, Response response) {
						// An answer that comes after the screen is gone has nothing to fill.
						if (getActivity() == null) {
							return;
						}
						progress.setVisibility(View.GONE);
						mainContent.setVisibility(View.VISIBLE);
						
						final User me = user;
						usernameTextView.setText(me.userName);
						// Gender is shown as fixed English text, not a string resource.
						genderTextView.setText(me.isFemale ? "Female" : "Male");
						birthYearTextView.setText(Integer.toString(me.getBirthYear()));
						homeTextView.setText(me.getCity());
						userSinceTextView.setText(dateFormat.format(me.getUserSince()));
						lastOnlineTextView.setText(dateFormat.format(me.getLastOnline()));

						companyNameTextView.setText(me.getCompanyName());
						addressTextView.setText(me.getAddress());
						
						if(me.isOnline){
							online.setText(getResources().getString(R.string.Yes));
						}else{
							online.setText(getResources().getString(R.string.No));
						}
			
						// The response must carry evaluationSummary; each count is shown as a
						// plain integer.
						positiveTextView.setText(Integer.toString(me.evaluationSummary
								.getPositiveReviewsCount()));
						neutralTextView.setText(Integer.toString(me.evaluationSummary
								.getNeutralReviewsCount()));
						negativeTextView.setText(Integer.toString(me.evaluationSummary
								.getNegativeReviewsCount()));

						// The container and each badge are only ever turned on here, never hidden
						// again.
						if (me.isValidated || me.isVip) {
							additionalContent.setVisibility(View.VISIBLE);
							if(me.isValidated)
								validatedImageView.setVisibility(View.VISIBLE);
							if(me.isVip)
								vipImageView.setVisibility(View.VISIBLE);
						}

						// With no image URL, a stock picture is chosen by gender: the female
						// drawable when isFemale is true, otherwise the male one.
						if (me.primaryProfileImageUrl != null) {
							final String imageUrl = me.primaryProfileImageUrl;
							TSImageLoader.displayImage(imageUrl, profileImageView);
						} else {
							if(me.isFemale){
								profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.userfemale));
							}else{
								profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.usermale));
							}
						}
						
						//business users show company details instead of personal ones
						if(me.isBusiness){
							// The personal rows are hidden and the company rows shown;
							// non-business users keep the layout's defaults.
							companyNameContent.setVisibility(View.VISIBLE);
							addressContent.setVisibility(View.VISIBLE);
							genderContent.setVisibility(View.GONE);
							birthYearContent.setVisibility(View.GONE);
						}
						
						// The listing button gets its listener only once the user has loaded, and
						// it passes the loaded user's id under USERID.
						showUsersListingButton.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View view) {
		                        Intent i = new Intent(view.getContext(), UserListingActivity.class);
		                		i.putExtra("USERID", me.userId);
		                		view.getContext().startActivity(i);
		                    }
		                });
					}

					// Only the spinner and the message change here; the main content keeps its
					// layout visibility.
					public void failure(RetrofitError error) {
						ProfileFragment.this.noConnection.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
					}
				});
		return rootView;
	}

	/**
	 * Runs after onCreateView, so logoffButton is already bound when the listener is attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logoffButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				
				Api.getUserService().logoff(new Callback<Response>(){
					public void success(Response response, Response httpResponse){
						// Local credentials are cleared only after the server confirms log off. On
						// failure the session is kept and a toast is shown while the screen is there.
						AuthenticationManager.clear();
						if (getActivity() == null) {
							return;
						}
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						// If SearchActivity is already in the task, the activities above it
						// finish, so back does not return to this profile.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
					public void failure(RetrofitError error){
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(ProfileFragment.this.getActivity(), "Logout failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * Narrows a long without silent wrap-around: 5L gives 5, while 2147483648L, one past
	 * Integer.MAX_VALUE, throws IllegalArgumentException.
	 */
	public static int safeLongToInt(long l) {
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
	
	/**
	 * Must be called before the view is created, because onCreateView sends the stored id; ids
	 * outside the int range throw.
	 */
	public void setUser(long userId) {
		this.userId = safeLongToInt(userId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is the class's simple name, ProfileFragment.
		tracker.set(Fields.SCREEN_NAME, this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

}
