/*
 * Displays one listing, supplied through setListing or restored from saved state, and wires its
 * actions depending on whether the signed-in user owns it. onCreateView finds the views, restores
 * state, calls dataBind to fill the text fields and gallery and to decide whether buy-now and
 * add-image are shown, then attaches click handlers; the trade and close buttons are shown only
 * when the listing's user id matches the current user. Adding an image launches either the camera
 * or a content chooser, and onActivityResult turns the result into a bitmap that setImage uploads.
 * Following and closing a listing go through the API services, and their results are reported by
 * alerts, toasts or the follow button's background.
 */
package com.jalvifen.android.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalvifen.android.BuyNowActivity;
import com.jalvifen.android.CreateTradeActivity;
import com.jalvifen.android.ImagePagerActivity;
import com.jalvifen.android.ListingActivity;
import com.jalvifen.android.WebViewActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.util.Helper;
import com.jalvifen.android.util.ImageUploadTask;
import com.jalvifen.android.util.ImageUtils;
import com.jalvifen.android.view.adapter.GalleryAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.ListingService;
import com.jalvifen.api.NewApiService;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.ImageData;
import com.jalvifen.model.ImageUriSet;
import com.jalvifen.model.Listing;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the details of a listing and, for its owner, actions such as adding
 * images, creating a trade and closing the listing.
 */
public class ListingDetailsFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a library pick from a camera capture.
     */
    private final int IMAGE_FROM_GALLERY = 2;
    private final int IMAGE_FROM_CAMERA = 3;

    private TextView itemTypeTextView, brandTextView, priceTextView,
            sizeTextView, conditionTextView, colorTextView,
            shippingTypeTextView, shippingTextView, descriptionTextView;
    private Button buyNowButton, addImageButton, createTradeButton,
            closeListingButton, followButton, promoteButton;
    private Gallery gallery;

    private Listing listing;
    /**
     * Created in the close-listing choice handler and dismissed at the end of that same handler.
     */
    private ProgressDialog loader;
    private LinearLayout shippingPriceLayout;
    /**
     * Null until onActivityCreated runs; onResume relies on it being set by then.
     */
    private Tracker tracker;
    /**
     * Output location handed to the camera. It is kept in a field and in saved state because
     * onActivityResult needs it after the camera returns, even if the fragment was recreated
     * meanwhile.
     */
    private Uri fileUri;
    /**
     * Index of the option chosen in the add-image dialog: 0 is camera, 1 is library. It starts at
     * 0 and keeps the last choice, which preselects that option the next time the dialog opens.
     */
    private int imageMethod;
    private LinearLayout descriptionLinearLayout;

    /**
     * Must be called before onCreateView unless the listing comes from saved state, since dataBind
     * and the owner checks dereference it.
     */
    public void setListing(Listing listing) {
        this.listing = listing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listing_details,
                container, false);

        shippingPriceLayout = (LinearLayout) view
                .findViewById(R.id.shippingPriceLayout);
        brandTextView = (TextView) view.findViewById(R.id.brandTextView);
        itemTypeTextView = (TextView) view.findViewById(R.id.itemTypeTextView);
        priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        sizeTextView = (TextView) view.findViewById(R.id.sizeTextView);
        conditionTextView = (TextView) view
                .findViewById(R.id.conditionTextView);
        colorTextView = (TextView) view.findViewById(R.id.colorTextView);
        shippingTypeTextView = (TextView) view.findViewById(R.id.shippingTypeTextView);
        shippingTextView = (TextView) view.findViewById(R.id.shippingTextView);
        descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        buyNowButton = (Button) view.findViewById(R.id.buyNowButton);
        promoteButton = (Button) view.findViewById(R.id.promoteButton);
        addImageButton = (Button) view.findViewById(R.id.addImageButton);
        createTradeButton = (Button) view.findViewById(R.id.createTradeButton);
        closeListingButton = (Button) view.findViewById(R.id.closeListingButton);
        gallery = (Gallery) view.findViewById(R.id.gallery);
        followButton = (Button) view.findViewById(R.id.followButton);
        descriptionLinearLayout = (LinearLayout) view.findViewById(R.id.descriptionLinearLayoout);

        // Restores the listing before dataBind and the owner checks below, since both dereference
        // it, and the camera's output location for onActivityResult.
        if (savedInstanceState != null) {
            listing = (Listing) savedInstanceState.getSerializable("listing");
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        dataBind();

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyNowClicked(v);
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                // The order of these choices fixes the indexes stored in imageMethod; the Ok
                // handler treats 0 as camera and anything else as library.
                final CharSequence[] choices = {
                        getResources().getString(R.string.FromCamera),
                        getResources().getString(R.string.FromLibrary) };
                builder.setTitle(
                        getResources().getString(R.string.AddImage))
                        .setSingleChoiceItems(choices, imageMethod,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface, int which) {
                                        // Only records the choice; nothing is launched until Ok is
                                        // pressed.
                                        imageMethod = which;
                                    }
                                })
                        .setPositiveButton(getResources().getString(R.string.Ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                        if (imageMethod == 0) {
                                            // User clicked Ok from Camera, start camera
                                            fileUri = ImageUtils.getOutputMediaFileUri();
                                            Intent takePictureIntent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            takePictureIntent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    fileUri); // set the image file uri

                                            // The camera starts only when some app can handle the
                                            // capture intent; otherwise the dialog just closes,
                                            // although fileUri has already been set to the new
                                            // location.
                                            if (takePictureIntent
                                                    .resolveActivity(getActivity()
                                                            .getPackageManager()) != null) {
                                                startActivityForResult(
                                                        takePictureIntent,
                                                        IMAGE_FROM_CAMERA);
                                            }
                                            dialog.dismiss();

                                        } else { // user clicked ok from
                                            // library
                                            pickImage();
                                            dialog.dismiss();
                                        }
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.dismiss();
                                    }
                                });
                builder.create().show();
            }

        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                // Follow listing and change following button layout
                ListingService api = Api.getListingService();

                // Change button layout immediately to better user feedback. If call to server fails we reverse the button layout.
                followButton.setBackground(getResources().getDrawable(R.drawable.flatuistdsec));

                // The listing id is narrowed to int for the call. Success needs no action because
                // the button already shows the followed state; only a failure puts back the
                // original background.
                api.follow(Helper.safeLongToInt(listing.getListingId()), new retrofit.Callback<Response>() {
                    @Override
                    public void failure(RetrofitError error) {
                        followButton.setBackground(getResources().getDrawable(R.drawable.flatuistd));
                    }

                    @Override
                    public void success(Response response, Response httpResponse) {
                    }
                });
            }
        });

        promoteButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Opens the in-app web view with a fixed title and an address built from the
                // current auth token and the listing id narrowed to int.
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("TITLE", "Promotion");
                i.putExtra("URL", "https://www.marketplace.example/payment/test/promotiongateway?token="+ AuthenticationManager.getToken() + "&listingid=" + Helper.safeLongToInt(listing.getListingId()));
                startActivity(i);
            }
        });

        // Owner check: the trade and close buttons get listeners and are shown only when the
        // listing's user id equals the signed-in user's id; otherwise both are hidden and have no
        // listener.
        int currentUserId = AuthenticationManager.getUserId();
        if (listing.getUserId() == currentUserId) {
            createTradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTradeClicked(v);
                }
            });
            createTradeButton.setVisibility(View.VISIBLE);

            closeListingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListingButtonClicked(v);
                }
            });
            closeListingButton.setVisibility(View.VISIBLE);

        } else {
            createTradeButton.setVisibility(View.GONE);
            closeListingButton.setVisibility(View.GONE);
        }

        return view;
    }

    private void dataBind() {
        // Final so the gallery click listener can pass this same list to the image pager; gallery
        // positions match indexes in the list.
        final List<String> imageUrls = new ArrayList<String>();
        ArrayList<ImageUriSet> allUriFields = listing.getImageUriSet();

        String imageUrl;
        // A null or empty set leaves the list empty, and the gallery still gets an adapter, just
        // with no images.
        if (allUriFields != null && allUriFields.size() > 0) {
            for (int i = 0; i < allUriFields.size(); i++) {
                // Only the watermarked version of each image is collected for display.
                imageUrl = allUriFields.get(i).getImageWithWatermarkUri();
                imageUrls.add(imageUrl);
            }
        }
        gallery.setAdapter(new GalleryAdapter(getActivity(), imageUrls));

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImagePagerActivity(position, imageUrls);
            }
        });

        // Buy now needs a buy-now trade on the listing, a signed-in user (id above 0) and a viewer
        // who is not the listing's owner; any other case hides the button.
        if (listing.getTradeBuyNow() != null && AuthenticationManager.getUserId() > 0 &&
            AuthenticationManager.getUserId() != listing.getUserId())
        {
            buyNowButton.setVisibility(View.VISIBLE);
        } else {
            buyNowButton.setVisibility(View.GONE);
        }
        brandTextView.setText(listing.getBrand());
        itemTypeTextView.setText(listing.getItemType());
        priceTextView.setText(listing.getPrice());
        shippingTextView.setText(listing.getShippingPrice());
        sizeTextView.setText(listing.getItemSize());
        // Condition and shipping payment values are turned into display text by Helper using the
        // activity's resources.
        conditionTextView.setText(new Helper().GetItemCondition(
                getActivity(), listing.getItemCondition()));
        colorTextView.setText(listing.getItemColor());
        shippingTypeTextView.setText(Helper.getShippingType(getActivity(), listing.getShippingPayment()));

        // The reverse of the buy-now viewer rule: add image is shown only to a signed-in user who
        // owns the listing.
        if (AuthenticationManager.getUserId() <= 0 || listing.getUserId() != AuthenticationManager.getUserId())
            addImageButton.setVisibility(View.GONE);
        else addImageButton.setVisibility(View.VISIBLE);

        descriptionTextView.setText(listing.getDescription());
        // An empty description hides the whole description block; for any other description the
        // block keeps its inflated visibility.
        if (listing.getDescription().length() == 0) {
            descriptionLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the keys that onCreateView reads back.
        outState.putSerializable("listing", listing);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so that onResume, which runs after this, can report the screen view.
        tracker = EasyTracker.getInstance(getActivity());
    }

    private void buyNowClicked(View v) {
        Intent intent = new Intent(getActivity(), BuyNowActivity.class);
        // The title passed on is brand and item type joined by a single space, for example "Acme
        // Jacket".
        intent.putExtra("title",
                listing.getBrand() + " " + listing.getItemType());
        intent.putExtra("listingId", listing.getListingId());
        startActivity(intent);
    }

    private void createTradeClicked(View v) {
        Intent intent = new Intent(getActivity(), CreateTradeActivity.class);
        intent.putExtra("com.jalvifen.android.LISTING_ID",
                listing.getListingId());
        startActivity(intent);
    }

    private void closeListingButtonClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.WasItSoldOnJalvifen));
        // The order of these items fixes the which index handled below: Yes is 0, No is 1, Swapped
        // is 2 and Cancel is 3.
        builder.setItems(new CharSequence[] {
                        getResources().getString(R.string.Yes),
                        getResources().getString(R.string.No),
                        getResources().getString(R.string.Swapped),
                        getResources().getString(R.string.Cancel)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown for every choice, Cancel included.
                        loader = ProgressDialog
                                .show(getActivity(),
                                        getResources().getString(
                                                R.string.PleaseWait), "");
                        int soldOnTs;
                        // Narrowed once here and shared by all three close choices.
                        int listingId = Helper.safeLongToInt(listing.getListingId());

                        // The chosen item decides the flag sent to the server: Yes sends 1, No
                        // sends 0 and Swapped sends 3, while Cancel only dismisses the dialog and
                        // sends nothing.
                        switch (which) {
                            case 0:
                                soldOnTs = 1;
                                closeListing(listingId, soldOnTs);
                                break;

                            case 1:
                                soldOnTs = 0;
                                closeListing(listingId, soldOnTs);
                                break;

                            case 2:
                                soldOnTs = 3;
                                closeListing(listingId, soldOnTs);
                                break;

                            case 3:
                                dialog.dismiss();
                                break;
                        }

                        loader.dismiss();
                    }
                });
        builder.create().show();
    }

    private void startImagePagerActivity(int position, List<String> imageUrls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        // The pager gets the full URL list together with the tapped position, so it can open on
        // the image that was tapped.
        intent.putExtra("com.jalvifen.android.IMAGES", Helper.ToStringArray(imageUrls));
        intent.putExtra("com.jalvifen.android.IMAGE_POSITION", position);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Google Analytics: here we send screen view
        tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Offers, through a chooser, the apps that can return content of an image type; the result
     * comes back to onActivityResult under IMAGE_FROM_GALLERY.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        Uri uri;
        // Other request codes and a cancelled pick are ignored. Any exception while reading the
        // result, such as from null data, is logged and no image is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Each case catches its own exceptions and logs them to Crashlytics, so a failed read ends
        // the handling without an upload.
        switch (requestCode) {
            case IMAGE_FROM_GALLERY:
                try {
                    uri = data.getData();
                    // A library pick carries the chosen image's URI in the returned intent's data.
                    bitmap = ImageUtils.getBitmapFromGallery(uri, getActivity());
                    setImage(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
                break;

            case IMAGE_FROM_CAMERA:
                try {
                    // The camera case passes both the returned intent and fileUri, the location
                    // the capture intent was given as its output.
                    bitmap = ImageUtils.getBitmapFromCamera(data, fileUri, getActivity());
                    setImage(bitmap); // upload image
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
                break;
        }
    }

    private void setImage(Bitmap bitmap) {
        // A null bitmap skips both the upload and the alert.
        if (bitmap != null) {
            // Uploads in the background with the listing id narrowed to int. The alert then says
            // the image appears later, and dismissing it finishes the activity without waiting for
            // the upload.
            new ImageUploadTask()
                    .execute(new ImageData(getActivity(), bitmap,
                            ListingActivity.safeLongToInt(listing.getListingId())));

            AlertHelper.showAlert(getActivity(), "", getResources().getString(R.string.ImageVisibleWithinMinutes), new AlertHelper.AlertDismissedListener() {
                @Override
                public void OnDismiss() {
                    getActivity().finish();
                }
            });
        }
    }

    private void closeListing(int listingId, int soldOnJalvifen) {
        NewApiService api = Api.getNewApiService();

        api.closeListing(listingId, soldOnJalvifen, new Callback<ApiResponse<Object>>() {
            @Override
            public void success(ApiResponse<Object> apiResponse, Response response) {
                // The API reports its own errors inside a successful response, joined with CRLF
                // for the alert; only an error-free response shows the toast and closes the
                // screen.
                if (apiResponse.hasErrors())
                {
                    AlertHelper.showAlert(getActivity(), getResources().getString(R.string.FailedToCloseListing), apiResponse.errorString("\r\n"));
                }
                else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.ListingClosed), Toast.LENGTH_LONG).show();
                    getActivity().finish(); // go back to previous activity
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and other request failures show Retrofit's error message under the same
                // title, and the screen stays open.
                AlertHelper.showAlert(getActivity(), getResources().getString(R.string.FailedToCloseListing), error.getMessage());
            }
        });
    }
}
