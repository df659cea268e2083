/*
 * Exercises the create-listing form and its helper screens against the local backend: the levels
 * of the category selector, the size selector, adding pictures from the library or the camera, and
 * the multi-upload fragment. The private steps stand in for the user and for other apps. They
 * answer started activities by hand with result intents and write a small PNG file where a picked
 * or captured image would be. Since no frame is drawn, lists are laid out and the main looper is
 * idled by hand. Listings are checked in the server's State after waiting for them to appear.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.view.fragment.MultiUploadFragment;
import com.jalvifen.android.view.model.SearchResult;
import com.jalvifen.stub.backend.State;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateListingTest extends BackendTest {

    /** A 1x1 PNG, the picture "from the library". */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void creatingAListingWithCategorySizeAndPictureMakesItOnTheServer() throws Exception {
        loginAs("anna");
        Activity form = openForm();
        // Choosing this path must store category 23, as checked below.
        chooseCategory(form, "Men", "Jeans");
        Activity sizes = openSizes(form);
        tapRow((ListView) sizes.findViewById(android.R.id.list), sizes.getString(R.string.ItemSizeExtendedSizes));
        LinearLayout grids = (LinearLayout) sizes.findViewById(R.id.itemSizeLinearLayout);
        // The extended sizes are children of one layout. Tapping position 2 in children 1 and 3
        // yields the size "32/34" asserted below.
        tap((GridView) grids.getChildAt(1), 2);
        tap((GridView) grids.getChildAt(3), 2);
        sizes.findViewById(R.id.itemSizeSelectButton).performClick();
        returnSize(form, sizes);
        pickFromLibrary(form, form.findViewById(R.id.addPicture));
        assertEquals(View.VISIBLE, form.findViewById(R.id.removePicture).getVisibility());

        fill(form, "Levis 501");
        ((Spinner) form.findViewById(R.id.conditionSpinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.shippingTypeSpinner)).setSelection(1);
        // Idling lets the shipping type choice take effect before its price field is filled.
        idle();
        ((EditText) form.findViewById(R.id.shippingPrice)).setText("45");
        form.findViewById(R.id.swapToggleButton).performClick();
        // The count taken before the click lets the wait tell a new listing from the seeded ones.
        int before = server.getState().getListings().size();
        form.findViewById(R.id.createListingButton).performClick();

        // The picture may reach the server after the listing itself, so the wait also needs one
        // picture id.
        waitFor(() -> server.getState().getListings().size() > before
                && newest().getPictureIds().size() == 1);
        State.Listing l = newest();
        assertEquals(1, l.getUserId());
        assertEquals(23, l.getCategoryId());
        assertEquals("32/34", l.getItemSize());
        assertEquals("Levis 501", l.getBrand());
        assertEquals("Trousers", l.getItemType());
        assertEquals("GoodButUsed", l.getCondition());
        assertEquals(350.0, l.getPrice(), 0.001);
        // The shipping type at spinner position 1 is stored as "1".
        assertEquals("1", l.getShippingPayment());
        assertEquals(45.0, l.getShippingPrice(), 0.001);
        assertTrue(l.isSwapping());
        assertTrue(l.isOpen());

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.ListingCreated), shadowOf(done).getMessage().toString());
        // Confirming the listing-created message finishes the form.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aMissingBrandShowsTheAppsTextForIt() {
        loginAs("anna");
        Activity form = openForm();
        chooseCategory(form, "Women", "Bags");
        // The brand is empty and everything else is filled. The server's refusal is shown with the
        // app's own text for a missing brand, followed by CRLF, and nothing is stored.
        fill(form, "");
        ((EditText) form.findViewById(R.id.sizeEditText)).setText("One size");
        int before = server.getState().getListings().size();
        form.findViewById(R.id.createListingButton).performClick();

        // The wait needs the error title, not just any dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && form.getString(R.string.Error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(form.getString(R.string.RequiredBrandCaption) + "\r\n", message);
        assertEquals(before, server.getState().getListings().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theSizeScreenReturnsASimpleSizeToTheForm() {
        loginAs("anna");
        Activity form = openForm();
        chooseCategory(form, "Women", "Dresses");
        Activity sizes = openSizes(form);
        ListView options = (ListView) sizes.findViewById(android.R.id.list);
        // Dresses offer two options, the second being manual input.
        assertEquals(2, options.getAdapter().getCount());
        assertEquals(sizes.getString(R.string.ItemSizeInputManually), options.getAdapter().getItem(1));
        tapRow(options, sizes.getString(R.string.ItemSizeSimpleSizes));
        GridView grid = (GridView) sizes.findViewById(R.id.gridView1);
        // The simple grid starts at "XS". Position 2 returns "M", after which the size field is
        // filled and locked.
        assertEquals("XS", grid.getAdapter().getItem(0));
        tap(grid, 2);
        returnSize(form, sizes);

        EditText size = (EditText) form.findViewById(R.id.sizeEditText);
        assertEquals("M", size.getText().toString());
        assertFalse(size.isEnabled());
    }

    @Test
    public void addingAPictureToAnOwnListingAddsOneToItOnTheServer() throws Exception {
        loginAs("anna");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = (ListView) search.findViewById(R.id.searcResultListView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        // Finds the first result row owned by user 1, the logged-in account; rows that are not
        // SearchResult are skipped.
        int own = -1;
        for (int i = 0; own < 0 && i < results.getAdapter().getCount(); i++) {
            Object row = results.getAdapter().getItem(i);
            if (row instanceof SearchResult && ((SearchResult) row).getListing().getUserId() == 1) {
                own = i;
            }
        }
        tap(results, own);
        Activity listing = Robolectric.buildActivity(ListingActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idle();
        SearchResult row = (SearchResult) results.getAdapter().getItem(own);
        State.Listing l = server.getState().getListing(row.getListing().getListingId().intValue());
        // The count is taken before the pick, so the wait below sees exactly one new picture.
        int before = l.getPictureIds().size();

        View add = listing.findViewById(R.id.addImageButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        pickFromLibrary(listing, add);

        waitFor(() -> l.getPictureIds().size() == before + 1);
        // The upload is confirmed by a dialog saying the picture becomes visible later.
        assertEquals(listing.getString(R.string.ImageVisibleWithinMinutes),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theAddPictureDialogPreselectsTheLastChoiceThatOkFollows() throws Exception {
        loginAs("anna");
        Activity form = openForm();
        pickFromLibrary(form, form.findViewById(R.id.addPicture));
        // Removing the picture and adding again opens the dialog with position 1, the library
        // chosen before, already checked; OK then starts the chooser.
        form.findViewById(R.id.removePicture).performClick();
        form.findViewById(R.id.addPicture).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).getNextStartedActivity().getAction());
    }

    @Test
    public void aPhotoTakenWhileTheFormIsRecreatedIsShownAndTheCategoryKept() throws Exception {
        loginAs("anna");
        ActivityController<CreateListingActivity> c = Robolectric.buildActivity(CreateListingActivity.class).setup();
        chooseCategory(c.get(), "Men", "Jeans");
        // The camera request is started before recreation and answered only on the new instance,
        // as when the system recreates an activity while the camera app runs.
        int request = shootWithCamera(c.get(), c.get().findViewById(R.id.addPicture));
        Activity form = c.recreate().get();
        // A null data intent is enough, because the image was already written to the file named in
        // the request.
        shadowOf(form).callOnActivityResult(request, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.removePicture).getVisibility());
        assertEquals("Jeans", text(form, R.id.categorySelector));
        form.findViewById(R.id.selectItemSizeButton).performClick();
        // The recreated form still passes category 23 to the size selector.
        assertEquals(23, shadowOf(form).getNextStartedActivity().getIntExtra("create_listing_fragment_categoryId", 0));
    }

    @Test
    public void multiUploadShowsPickedImagesInOrderAndOffersTheNextSlot() throws Exception {
        ActivityController<FragmentActivity> c = multiUpload();
        ViewGroup slots = slots(c);
        // At the start only the first slot is offered. Each filled slot shows the next one and
        // keeps the later ones hidden.
        assertEquals(View.GONE, slots.getChildAt(1).getVisibility());
        pickFromLibrary(c.get(), slots.getChildAt(0));
        assertNotNull(shown(slots, 0));
        assertEquals(View.VISIBLE, slots.getChildAt(1).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(2).getVisibility());
        slots.getChildAt(1).performClick();
        // The new slot's dialog preselects the library, the last choice made.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void multiUploadRemovesATappedImage() throws Exception {
        ActivityController<FragmentActivity> c = multiUpload();
        ViewGroup slots = slots(c);
        pickFromLibrary(c.get(), slots.getChildAt(0));
        pickFromLibrary(c.get(), slots.getChildAt(1));
        assertNotNull(shown(slots, 1));
        // Tapping a filled slot asks to remove it. After OK, the second image moves into the first
        // slot, and the second slot is empty but offered.
        slots.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(shown(slots, 0));
        assertNull(shown(slots, 1));
        assertEquals(View.VISIBLE, slots.getChildAt(1).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(2).getVisibility());
    }

    @Test
    public void multiUploadShowsAPhotoTakenWhileItIsRecreated() throws Exception {
        ActivityController<FragmentActivity> c = multiUpload();
        int request = shootWithCamera(c.get(), slots(c).getChildAt(0));
        // The new instance answers the request, and the slot is read from it through the
        // controller.
        shadowOf(c.recreate().get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        assertNotNull(shown(slots(c), 0));
    }

    // ---- steps ----

    private Activity openForm() {
        Activity form = Robolectric.buildActivity(CreateListingActivity.class).setup().get();
        TextView label = (TextView) form.findViewById(R.id.salesPriceTextView);
        // The price label ending in "(DKK)" marks the currency as loaded from the server, which is
        // the sign that the form is ready.
        waitFor(() -> label.getText().toString().endsWith("(DKK)"));
        return form;
    }

    /**
     * Fills every text field but size with fixed values; brand is the only value a test varies.
     */
    private static void fill(Activity form, String brand) {
        ((EditText) form.findViewById(R.id.itemTypeEditText)).setText("Trousers");
        ((EditText) form.findViewById(R.id.brandEditText)).setText(brand);
        ((EditText) form.findViewById(R.id.colorEditText)).setText("Blue");
        ((EditText) form.findViewById(R.id.salesPriceEditText)).setText("350");
        ((EditText) form.findViewById(R.id.descriptionEditText)).setText("Hardly worn");
    }

    /** Walks the category selector the form started, tapping the named rows, and returns its answer. */
    private static void chooseCategory(Activity form, String... names) {
        form.findViewById(R.id.categorySelector).performClick();
        // Answered by request code: receiveResult matches intents without their extras, and each
        // level starts the same component.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The whole chain of levels is answered recursively before the form gets the result of its
        // first request.
        shadowOf(form).callOnActivityResult(started.requestCode, Activity.RESULT_OK, answerOf(started.intent, names, 0));
        idle();
        // The form shows the last name tapped and enables size selection.
        assertEquals(names[names.length - 1], ((TextView) form.findViewById(R.id.categorySelector)).getText().toString());
        assertTrue(form.findViewById(R.id.selectItemSizeButton).isEnabled());
    }

    /**
     * Builds the selector for one level and taps the row for that level's name. If the selector
     * did not finish, it recurses into the next level the selector started and feeds that answer
     * back to it. Each level then returns the intent it finished with.
     */
    private static Intent answerOf(Intent started, String[] names, int level) {
        Activity selector = Robolectric.buildActivity(CategorySelectorActivity.class, started).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.categories);
        // The rows come from the server, so the list is waited for.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapRow(list, names[level]);
        if (!selector.isFinishing()) {
            ShadowActivity.IntentForResult next = shadowOf(selector).getNextStartedActivityForResult();
            shadowOf(selector).callOnActivityResult(next.requestCode, Activity.RESULT_OK, answerOf(next.intent, names, level + 1));
            idle();
        }
        assertTrue(selector.isFinishing());
        return shadowOf(selector).getResultIntent();
    }

    private static Activity openSizes(Activity form) {
        form.findViewById(R.id.selectItemSizeButton).performClick();
        // peekNextStartedActivity leaves the intent in place, so returnSize can still take it to
        // answer the form.
        Activity sizes = Robolectric.buildActivity(ItemSizeSelectorActivity.class,
                shadowOf(form).peekNextStartedActivity()).setup().get();
        ListView options = (ListView) sizes.findViewById(android.R.id.list);
        waitFor(() -> options.getAdapter() != null);
        return sizes;
    }

    private static void returnSize(Activity form, Activity sizes) {
        assertTrue(sizes.isFinishing());
        // Here the started intent is the only one of its kind, so receiveResult can match it,
        // unlike the category levels.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(sizes).getResultIntent());
        idle();
    }

    /**
     * Matches rows by their toString text and taps the first equal one. With no match, it fails
     * and names the text.
     */
    private static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Lays the list out (no frame has drawn it yet) and taps the row's own view. */
    private static void tap(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // getChildAt counts from the first visible row, so the position is shifted by it; the
        // large exact measure gives the rows room to get views.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** Opens the add-picture dialog, chooses the library and answers the pick with a small PNG. */
    private static void pickFromLibrary(Activity activity, View addButton) throws Exception {
        addButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 of the dialog is the library, and choosing it leads to a chooser intent.
        tap(dialog.getListView(), 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The PNG is written to the cache dir, and its file URI is returned as the pick's data.
        File png = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    private static ActivityController<FragmentActivity> multiUpload() {
        // A plain FragmentActivity hosts the fragment. commitNow adds it synchronously, so its
        // view exists on return.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MultiUploadFragment()).commitNow();
        return c;
    }

    private static ViewGroup slots(ActivityController<FragmentActivity> c) {
        // The fragment's root view holds the image slots as direct children.
        return (ViewGroup) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private static Bitmap shown(ViewGroup slots, int i) {
        Drawable d = ((ImageView) slots.getChildAt(i)).getDrawable();
        // An empty slot has no drawable and gives null.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Opens the add-picture dialog, keeps the camera it preselects and lets a camera app write a
     * small PNG where it was told to; returns the request code to answer.
     */
    static int shootWithCamera(Activity activity, View addButton) throws Exception {
        // Registering an activity for the capture action makes the camera choice that the dialog
        // preselects startable.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addButton.performClick();
        // OK without choosing keeps the preselected camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the image where the request's EXTRA_OUTPUT points, as a camera app would.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        return started.requestCode;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private State.Listing newest() {
        List<State.Listing> all = server.getState().getListings();
        // Picks the listing with the highest id. The list must not be empty, because element 0 is
        // read first.
        State.Listing newest = all.get(0);
        for (State.Listing l : all) {
            newest = l.getId() > newest.getId() ? l : newest;
        }
        return newest;
    }
}
