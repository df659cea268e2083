/*
 * Shows one listing, read from the launching intent, in action-bar tabs for details, replies and
 * seller; the replies tab exists only when the listing's segment id is below 3. Selecting a tab
 * replaces content_frame with a new fragment built from the listing or its user id. The options
 * menu holds a follow star and a share item; isFollower drives the star icon, is loaded from the
 * server for logged-in users, and is flipped at once on a tap, then set back if the follow or
 * unfollow call fails. Every menu item is also handed to NavigationDrawerManager, which is rebound
 * on each resume.
 */
package com.jalvifen.android;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.util.NavigationDrawerManager;
import com.jalvifen.android.util.ShareIntent;
import com.jalvifen.android.view.fragment.ListingDetailsFragment;
import com.jalvifen.android.view.fragment.ListingRepliesFragment;
import com.jalvifen.android.view.fragment.ProfileFragment;
import com.jalvifen.api.Api;
import com.jalvifen.api.ListingService;
import com.jalvifen.model.AdditionalListingInformation;
import com.jalvifen.model.Listing;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListingActivity extends FragmentActivity implements ActionBar.TabListener {
    public static final String SHARED_LISTING_OBJECT = "SHARED_LISTING_OBJECT";

    private NavigationDrawerManager navigationDrawer;

    /**
     * Attached to the tabs in onCreate and matched against them in onTabSelected.
     */
    private final String DETAILS_TAG = "details";
    private final String REPLIES_TAG = "replies";
    private final String SELLER_TAG = "seller";

    /**
     * repliesTab stays null when the listing's segment id is 3 or more.
     */
    private ActionBar.Tab detailsTab, repliesTab, sellerTab;

    /**
     * Set in onCreateOptionsMenu; updateFollowState reads it, so it must not run before the menu
     * exists.
     */
    private MenuItem followButton;
    private com.jalvifen.model.Listing listing;

    /**
     * Starts false, so the star shows as off until the server answers or the user taps it.
     */
    private Boolean isFollower = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);

        navigationDrawer = new NavigationDrawerManager(this);

        // The launching intent must carry the listing under SHARED_LISTING_OBJECT, since every tab
        // and menu action reads it.
        listing = (com.jalvifen.model.Listing) getIntent().getExtras().get(SHARED_LISTING_OBJECT);

        ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        detailsTab = bar.newTab().setText(getResources().getString(R.string.Details))
                    .setTabListener(this).setTag(DETAILS_TAG);
            // Adding the first tab selects it, which calls onTabSelected and shows the details
            // fragment.
            bar.addTab(detailsTab);
        // Replies are offered only for segment ids below 3, negative values included.
        if(listing.getSegmentId() < 3) {
            repliesTab = bar.newTab().setText(getResources().getString(R.string.Replies))
                            .setTabListener(this).setTag(REPLIES_TAG);
            bar.addTab(repliesTab);
        }

        sellerTab = bar.newTab().setText(getResources().getString(R.string.Seller))
                            .setTabListener(this).setTag(SELLER_TAG);
        bar.addTab(sellerTab);

        setTitle(getResources().getString(R.string.Listing));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.listing_menu, menu);
        followButton = menu.findItem(R.id.menu_item_favorit);
        ListingService api = Api.getListingService();
        // A user id of 0 counts as logged out; the star is shown in its default off state without
        // a request.
        if (AuthenticationManager.getUserId() == 0){
            updateFollowState();
        } else {
            // safeLongToInt throws if the listing id does not fit in an int.
            api.getAdditionalInfoAsync(safeLongToInt(listing.getListingId()),
                    new Callback<AdditionalListingInformation>() {
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // On failure the star is still shown, with whatever isFollower already
                            // holds.
                            updateFollowState();
                        }

                        @Override
                        public void success(AdditionalListingInformation additionalInfo, Response response) {
                            isFollower = additionalInfo.getIsFollower();
                            updateFollowState();
                        }
                    });
        }

        return true;
    }

    private void updateFollowState() {
        followButton.setVisible(true);
        if(isFollower)
            followButton.setIcon(getResources().getDrawable(android.R.drawable.star_big_on));
        else
            followButton.setIcon(getResources().getDrawable(android.R.drawable.star_big_off));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_favorit:
                if(isLoggedIn()) {
                    ListingService api = Api.getListingService();

                    // The state is changed before the request, so the star responds at once; a
                    // failed call restores the old state, and success needs nothing more.
                    if (!isFollower) {
                        isFollower = true;
                        updateFollowState();
                        api.follow(safeLongToInt(listing.getListingId()), new Callback<Response>() {
                            @Override
                            public void failure(RetrofitError retrofitError) {
                                isFollower = false;
                                updateFollowState();
                            }

                            @Override
                            public void success(Response result, Response response) {

                            }
                        });
                    } else {
                        isFollower = false;
                        updateFollowState();
                        api.unfollow(safeLongToInt(listing.getListingId()), new Callback<Response>() {
                            @Override
                            public void failure(RetrofitError retrofitError) {
                                isFollower = true;
                                updateFollowState();
                            }

                            @Override
                            public void success(Response result, Response response) {

                            }
                        });
                    }
                }
                break;
            case R.id.menu_item_share:
                // Builds brand, a space, item type, CRLF, then the id: brand "Acme", type
                // "Jacket", id 42 gives "Acme Jacket\r\n42".
                String substance = listing.getBrand() + " " + listing.getItemType() + "\r\n"
                                    + listing.getListingId();
                startActivity(ShareIntent.getShareIntent(substance));
                break;
        }
        // Every item, including the star and share handled above, is also passed to the drawer
        // manager, and its answer is returned.
        return navigationDrawer.onOptionsItemSelected(item);
    }


    /**
     * Narrows a long only when the value fits: 42L returns 42, while 3000000000L is above
     * Integer.MAX_VALUE and throws IllegalArgumentException.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Besides answering, this opens LoginActivity when the user id is 0, so a logged-out tap on
     * the star only leads to login.
     */
    private Boolean isLoggedIn(){
        if (AuthenticationManager.getUserId() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tags are compared with ==, which matches because each tab was tagged with this same
        // String constant.
        if(tab.getTag() == DETAILS_TAG && !(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListingDetailsFragment))
        {
            // A support transaction is used, and the framework transaction passed in is ignored.
            // Each selection builds a new fragment in content_frame, unless the details that the
            // fragment manager restored after recreation are there already.
            android.support.v4.app.FragmentTransaction fft=getSupportFragmentManager().beginTransaction();

            ListingDetailsFragment listingDetailsFragment=new ListingDetailsFragment();
            listingDetailsFragment.setListing(listing);
            fft.replace(R.id.content_frame, listingDetailsFragment);
            fft.commit();
        }
        // Unlike details, replies and seller build a fresh fragment on every selection, with no
        // check for one already in content_frame.
        if(tab.getTag() == REPLIES_TAG)
        {
            android.support.v4.app.FragmentTransaction fft=getSupportFragmentManager().beginTransaction();

            ListingRepliesFragment listingRepliesFragment=new ListingRepliesFragment();
            listingRepliesFragment.setListing(listing);
            fft.replace(R.id.content_frame, listingRepliesFragment);
            fft.commit();
        }
        if(tab.getTag() == SELLER_TAG)
        {
            android.support.v4.app.FragmentTransaction fft=getSupportFragmentManager().beginTransaction();

            ProfileFragment profileFragment=new ProfileFragment();
            // The seller view gets only the listing's user id, not the listing.
            profileFragment.setUser(listing.getUserId());
            fft.replace(R.id.content_frame, profileFragment);
            fft.commit();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is rebound each time the activity comes back to the foreground.
        navigationDrawer.databind();
    }
}
