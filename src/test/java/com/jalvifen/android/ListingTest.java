/*
 * Robolectric tests of ListingActivity against the stub backend held in server. listingIntent
 * fetches the owner's listings through the app's own Api client, so the activity gets the Listing
 * exactly as the app receives it, and open builds the activity from that intent. star and starOn
 * locate the follow item in the action bar and read which drawable its icon came from. Effects
 * that arrive asynchronously, such as server state changes or the menu appearing, are awaited with
 * waitFor rather than assumed after a single idle.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;

import com.android.internal.view.menu.ActionMenuItemView;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.IntentExtras;
import com.jalvifen.api.Api;
import com.jalvifen.model.CreateListingInput;
import com.jalvifen.model.CreateListingResult;
import com.jalvifen.model.Listing;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.MyListingsResponse;
import com.jalvifen.stub.backend.BackendServer;
import com.jalvifen.stub.backend.State;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The listing screen (issue 5): details, pictures, follow star, share and promote.
 */
public class ListingTest extends BackendTest {

    /**
     * The intent that opens a seeded listing, with the Listing as the app receives it from the
     * server (its owner's listings).
     */
    static Intent listingIntent(BackendServer server, int listingId) {
        // The listings call is keyed by user, so the owner's id is read from the seeded server
        // state first.
        int ownerId = server.getState().getListing(listingId).getUserId();
        final AtomicReference<MyListingsResponse> answer = new AtomicReference<MyListingsResponse>();
        Api.getListingService().getUserListingsAsync("*", ownerId, 1, 30, true, "simple", new Callback<MyListingsResponse>() {
            @Override
            public void success(MyListingsResponse r, Response response) {
                answer.set(r);
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing the RetrofitError fails the test on a request error instead of
                // leaving answer unset.
                throw error;
            }
        });
        // The callback arrives asynchronously, so block until answer holds the response before
        // reading it.
        waitFor(() -> answer.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        // If the id is not among the owner's listings, the intent carries no listing extra; if it
        // appeared twice, the last match would win.
        for (ListingExt ext : answer.get().getListings()) {
            if (ext.getListing().getListingId() == listingId) {
                // The Listing is stored as a Serializable extra, which is how a later test reads
                // it back out of the intent.
                intent.putExtra(ListingActivity.SHARED_LISTING_OBJECT, ext.getListing());
            }
        }
        return intent;
    }

    private ListingActivity open(int listingId) {
        return Robolectric.buildActivity(ListingActivity.class, listingIntent(server, listingId)).setup().get();
    }

    /** The star's view in the action bar, once the menu shows it (the bar redraws on later frames). */
    private static View star(ListingActivity a) {
        // Advancing the main looper's clock by 100 ms runs the delayed action-bar work. The view
        // may still be null on early frames, which is why callers wait on star(a) != null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.getWindow().getDecorView().findViewById(R.id.menu_item_favorit);
    }

    private static boolean starOn(ListingActivity a) {
        Drawable icon = ((ActionMenuItemView) star(a)).getItemData().getIcon();
        // Only an icon created from star_big_on counts as on; any other icon, including a missing
        // resource id, reads as off.
        return shadowOf(icon).getCreatedFromResId() == android.R.drawable.star_big_on;
    }

    @Test
    public void detailsShowTheListingAndOneGalleryItemPerPicture() {
        State.Listing seeded = server.getState().getListing(1001);
        ListingActivity a = open(1001);
        // Idling runs the posted main-thread work, so the text fields and gallery are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(seeded.getBrand(), text(a, R.id.brandTextView));
        assertEquals(seeded.getItemType(), text(a, R.id.itemTypeTextView));
        assertEquals("250,00 DKK", text(a, R.id.priceTextView));
        assertEquals(seeded.getItemSize(), text(a, R.id.sizeTextView));
        // The condition is shown as a localized string resource, not as the raw value stored on
        // the server.
        assertEquals(a.getString(R.string.AlmostAsNew), text(a, R.id.conditionTextView));
        assertEquals(seeded.getItemColor(), text(a, R.id.colorTextView));
        assertEquals(a.getString(R.string.PaidByBuyer), text(a, R.id.shippingTypeTextView));
        assertEquals("40,00 DKK", text(a, R.id.shippingTextView));
        assertEquals(seeded.getDescription(), text(a, R.id.descriptionTextView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.descriptionLinearLayoout).getVisibility());
        // Logged out: no buy-now and no owner's buttons.
        assertEquals(View.GONE, a.findViewById(R.id.addImageButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.closeListingButton).getVisibility());

        Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
        assertEquals(seeded.getPictureIds().size(), gallery.getAdapter().getCount());
        // The adapter count follows the seeded picture list, while the child count checks that
        // listing 1001's two pictures were actually laid out.
        assertEquals(2, gallery.getChildCount());
    }

    @Test
    public void tappingAPictureOpensThePagerAtThatPicture() {
        ListingActivity a = open(1001);
        shadowOf(Looper.getMainLooper()).idle();
        Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
        // Clicking child 1 at position 1 selects the second picture, and the pager intent must
        // carry that index along with all picture URLs.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(IntentExtras.IMAGE_POSITION, -1));
        assertEquals(2, started.getStringArrayExtra(IntentExtras.IMAGES).length);

        // A pager built from the same intent must open on the passed position with one page per
        // image.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();
        ViewPager view = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(1, view.getCurrentItem());
    }

    @Test
    public void followThenReopenShowsTheStarOnAndUnfollowClearsIt() {
        loginAs("bo");
        final int bo = server.getState().findUserByName("bo").getId();
        final ListingActivity a = open(1003);
        // The menu shows up on a later frame, so wait for the star before reading its icon.
        waitFor(() -> star(a) != null);
        assertFalse(starOn(a));

        star(a).performClick();
        // Success is judged from the server's follow state, not from the icon.
        waitFor(() -> server.getState().isFollowing(bo, 1003));

        // A fresh activity has no memory of the click, so a lit star here proves the follow state
        // was loaded back from the server.
        final ListingActivity again = open(1003);
        waitFor(() -> star(again) != null && starOn(again));

        star(again).performClick();
        // The icon turns off right away, before the server has recorded the unfollow awaited
        // below.
        assertFalse(starOn(again));
        waitFor(() -> !server.getState().isFollowing(bo, 1003));
    }

    @Test
    public void detailsFollowButtonFollowsAndChangesItsBackground() {
        loginAs("bo");
        final int bo = server.getState().findUserByName("bo").getId();
        ListingActivity a = open(1003);
        Button follow = (Button) a.findViewById(R.id.followButton);
        follow.performClick();
        waitFor(() -> server.getState().isFollowing(bo, 1003));
        // Once the follow goes through, the button's background is switched to the flatuistdsec
        // drawable.
        assertEquals(R.drawable.flatuistdsec, shadowOf(follow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareAndPromoteStartTheirIntents() {
        ListingActivity a = open(1001);
        // Share goes through a chooser that wraps an ACTION_SEND intent; the shared text is two
        // CRLF-separated lines, the second being the listing id.
        shadowOf(a).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Vero Moda Dress\r\n1001", send.getStringExtra(Intent.EXTRA_TEXT));

        ((Button) a.findViewById(R.id.promoteButton)).performClick();
        Intent promote = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("Promotion", promote.getStringExtra("TITLE"));
        String url = promote.getStringExtra("URL");
        // The promotion URL must end with the listing id as its last query parameter.
        assertTrue(url, url.endsWith("&listingid=1001"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, promote).setup().get();
        assertEquals("Promotion", web.getTitle());
        // The WebView is the first child of the webview container and must have loaded exactly the
        // URL from the intent.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void starWhenLoggedOutOpensLogin() {
        ListingActivity a = open(1001);
        // When logged out, tapping the star starts login instead of sending a follow.
        star(a).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListingSentWithItsCreatorOpens() {
        // The brand text matching the seeded value shows the activity opened and bound this
        // Listing.
        assertEquals(server.getState().getListing(1001).getBrand(), text(open(1001), R.id.brandTextView));
    }

    @Test
    public void aListingWithoutAConditionStillReachesTheApp() {
        loginAs("anna");
        CreateListingInput in = new CreateListingInput();
        in.setCategoryId(11);
        in.setItemType("Dress");
        in.setBrandCaption("Brand");
        in.setItemSize("M");
        in.setItemColor("Blue");
        // This creates a listing with no condition, which the server then returns as null.
        in.setItemCondition("0");
        AtomicReference<CreateListingResult> made = new AtomicReference<CreateListingResult>();
        Api.getListingService().createListing(in, callback(made));
        waitFor(() -> made.get() != null);

        Intent intent = listingIntent(server, made.get().getListingId());
        Listing listing = (Listing) intent.getSerializableExtra(ListingActivity.SHARED_LISTING_OBJECT);
        assertEquals("Brand", listing.getBrand());
        assertNull(listing.getItemCondition());
        ListingActivity a = Robolectric.buildActivity(ListingActivity.class, intent).setup().get();
        // A null condition is drawn as an empty string and does not stop the screen from opening.
        assertEquals("", text(a, R.id.conditionTextView));
    }

    @Test
    public void aCameraPhotoTakenWhileTheScreenIsRecreatedIsUploaded() throws Exception {
        loginAs("anna");
        // The controller is kept so the same screen can be recreated while the camera result is
        // pending.
        ActivityController<ListingActivity> c = Robolectric.buildActivity(ListingActivity.class, listingIntent(server, 1001)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        State.Listing l = server.getState().getListing(1001);
        int before = l.getPictureIds().size();
        // shootWithCamera returns the request code the camera was started with, which the result
        // must carry back.
        int request = CreateListingTest.shootWithCamera(c.get(), c.get().findViewById(R.id.addImageButton));
        // The result is delivered to the recreated instance, so the upload has to work from state
        // that survived recreation.
        shadowOf(c.recreate().get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        // Exactly one new picture must reach the server's listing.
        waitFor(() -> l.getPictureIds().size() == before + 1);
    }
}
