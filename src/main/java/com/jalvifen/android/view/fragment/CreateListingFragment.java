/*
 * Builds a form for creating a sale listing: text fields, switches, spinners, a category, an item
 * size and an optional picture from the camera or gallery, then sends it to the listing service.
 * onCreateView wires widgets and listeners and requests bootup data so the price labels can show
 * the user's currency. onActivityResult handles the screens started from here, told apart by the
 * request-code fields. The bitmap, categoryId and fileUri are shared between listeners and result
 * handling, and the last two survive recreation through onSaveInstanceState. On a successful
 * create, any chosen picture is uploaded against the new listing id, and the activity finishes
 * when the confirmation is dismissed.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jalvifen.android.CategorySelectorActivity;
import com.jalvifen.android.ItemSizeSelectorActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.ImageUploadTask;
import com.jalvifen.android.util.ImageUtils;
import com.jalvifen.android.view.adapter.StableArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiBootUp;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.CreateListingInput;
import com.jalvifen.model.CreateListingResult;
import com.jalvifen.model.ImageData;
import com.jalvifen.model.ListingShippingRate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Widget fields are assigned only in onCreateView. The listeners and onActivityResult read them
 * later, so none of them may run before the view exists.
 */
public class CreateListingFragment extends Fragment {
    private Button createListingButton;
    private Button addImageButton;
    private ImageView pictureView;
    /**
     * Full-size picture kept for upload after the listing is created; a non-null value is what
     * makes the submit path start an upload. setImage recycles the previous one and the remove
     * button recycles and clears it.
     */
    private Bitmap bitmap;
    private ProgressDialog loader;
    private Button removeImageButton;
    private EditText brandEditText;
    private EditText descriptionEditText;
    private Switch hasItemReceiptToggleButton;
    private EditText colorEditText;
    private Spinner itemConditionSpinner;
    private EditText sizeEditText;
    private EditText itemTypeEditText;
    private EditText originalPriceEditText;
    private EditText salesPriceEditText;
    private Switch buyNowToggleButton;
    private Spinner salesMethodSpinner;
    private EditText shippingPriceEditText;
    private Spinner shippingTypeSpinner;
    private Button categorySelector;
    /**
     * Request codes 1 to 4 are the only way onActivityResult tells the category, gallery, camera
     * and size results apart, so they must stay distinct.
     */
    private final int CATEGORY_SELECTOR = 1;
    /**
     * Index chosen in the add-image dialog: 0 starts the camera and any other value opens the
     * gallery picker. It starts at 0 and keeps the last choice, so the dialog preselects it next
     * time.
     */
    private int imageMethod;
    private final int IMAGE_FROM_GALLERY = 2;
    private final int IMAGE_FROM_CAMERA = 3;
    /**
     * Target the camera app writes the photo to. It is created before launch and read again when
     * the result arrives, so it is saved and restored across recreation.
     */
    private Uri fileUri;
    private final int ITEM_SIZE = 4;
    private TextView salesPriceTextView;
    private TextView originalPriceTextView;
    /**
     * Shipping code sent for each shipping spinner position: position 0 (paid by seller) sends "3"
     * and position 1 (paid by buyer) sends "1". Order and length must match the spinner items
     * built in onCreateView.
     */
    private String[] shippingMap = new String[]{"3", "1"};
    private String[] paymentMap = new String[]{"0", "1"};
    /**
     * Condition codes by spinner position, matching the numbered notes on the item list: position
     * 0 sends "1" and position 3 sends "4".
     */
    private String[] conditionMap = new String[]{"1", "2", "3", "4"};
    /**
     * Sales method codes by spinner position: position 0 (fixed price) sends "0" and position 1
     * (give offer) sends "1".
     */
    private String[] salesMap = new String[]{"0", "1"};
    /**
     * 0 means no category chosen yet. The size selector button is enabled only while this is above
     * 0, and the value is sent as-is on submit.
     */
    private int categoryId = 0;
    private Button selectItemSizeButton;
    private LinearLayout shippingContainer;
    /**
     * Host activity captured when the view is created. It is used for dialog builders, the package
     * manager lookup and resource strings inside callbacks.
     */
    private Activity me;


    private Switch meetToTradeToggleButton;
    private Switch swapToggleButton;
    private Switch prepaymentToggleButton;
    private Switch jalvifenTradeToggleButton;
    /**
     * Default-locale format, so prices are typed with the local decimal separator: in a comma
     * locale "12,5" parses as 12.5. parse reads a leading number, so trailing text does not make
     * it fail, but an empty string does.
     */
    private NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Inflates the form and looks up every widget. It restores saved state, fills the three
     * spinners, and registers a listener for each button and spinner. Submitting and picking
     * results all happen later through these listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View rootView = inflater.inflate(R.layout.fragment_create_listing, container, false);
        me = getActivity();

        createListingButton = (Button) rootView.findViewById(R.id.createListingButton);
        shippingPriceEditText = (EditText) rootView.findViewById(R.id.shippingPrice);
        addImageButton = (Button) rootView.findViewById(R.id.addPicture);
        removeImageButton = (Button) rootView.findViewById(R.id.removePicture);
        pictureView = (ImageView) rootView.findViewById(R.id.pictureView);
        brandEditText = (EditText) rootView.findViewById(R.id.brandEditText);
        descriptionEditText = (EditText) rootView.findViewById(R.id.descriptionEditText);
        itemTypeEditText = (EditText) rootView.findViewById(R.id.itemTypeEditText);
        sizeEditText = (EditText) rootView.findViewById(R.id.sizeEditText);
        colorEditText = (EditText) rootView.findViewById(R.id.colorEditText);
        originalPriceEditText = (EditText) rootView.findViewById(R.id.originalPriceEditText);
        salesPriceEditText = (EditText) rootView.findViewById(R.id.salesPriceEditText);
        hasItemReceiptToggleButton = (Switch) rootView.findViewById(R.id.hasReceiptToggleButton);
        jalvifenTradeToggleButton = (Switch) rootView.findViewById(R.id.jalvifenTradeToggleButton);
        buyNowToggleButton = (Switch) rootView.findViewById(R.id.buyNowToggleButton);
        meetToTradeToggleButton = (Switch) rootView.findViewById(R.id.meetToTradeToggleButton);
        prepaymentToggleButton = (Switch) rootView.findViewById(R.id.prepaymentToggleButton);
        swapToggleButton = (Switch) rootView.findViewById(R.id.swapToggleButton);


        itemConditionSpinner = (Spinner) rootView.findViewById(R.id.conditionSpinner);
        salesMethodSpinner = (Spinner) rootView.findViewById(R.id.salesMethodSpinner);
        shippingTypeSpinner = (Spinner) rootView.findViewById(R.id.shippingTypeSpinner);
        categorySelector = (Button) rootView.findViewById(R.id.categorySelector);
        shippingContainer = (LinearLayout) rootView.findViewById(R.id.shippingContainer);
        selectItemSizeButton = (Button) rootView.findViewById(R.id.selectItemSizeButton);
        salesPriceTextView = (TextView) rootView.findViewById(R.id.salesPriceTextView);
        originalPriceTextView = (TextView) rootView.findViewById(R.id.originalPriceTextView);
        // After recreation this restores the category id, its button label and the pending camera
        // uri. The size button is re-enabled using the same rule as onActivityResult, category id
        // above 0.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
            categoryId = savedInstanceState.getInt("categoryId");
            categorySelector.setText(savedInstanceState.getString("categoryName"));
            selectItemSizeButton.setEnabled(categoryId > 0);
        }


        // Appends the currency from the bootup result to both price labels in parentheses, so a
        // label "Price" becomes "Price (X)" for currency X. On failure the labels keep their plain
        // text.
        retrofit.Callback<ApiResponse<TSApiBootUp>> getBootupCallBack = new retrofit.Callback<ApiResponse<TSApiBootUp>>() {
            @Override
            public void success(ApiResponse<TSApiBootUp> apiResponse, Response response) {
                originalPriceTextView.setText(originalPriceTextView.getText() + " (" + apiResponse.getResult().getUser().getCurrency() + ")");
                salesPriceTextView.setText(salesPriceTextView.getText() + " (" + apiResponse.getResult().getUser().getCurrency() + ")");

            }

            @Override
            public void failure(RetrofitError error) {

            }
        };

        // The request runs asynchronously, so the labels change only when the response arrives,
        // possibly after the user has started typing.
        Api.getNewApiService().getBootUp(getBootupCallBack);
        categorySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), CategorySelectorActivity.class);
                // The chosen category comes back in onActivityResult under CATEGORY_SELECTOR as
                // the extras categoryName and categoryId.
                startActivityForResult(i, CATEGORY_SELECTOR);

            }
        });

        // Item order sets the position that indexes conditionMap on submit, so reordering here
        // changes which code is sent.
        ArrayList<String> itemConditions = new ArrayList<String>();
        itemConditions.add(getResources().getString(R.string.NeverUsed));//1
        itemConditions.add(getResources().getString(R.string.AlmostAsNew));//2
        itemConditions.add(getResources().getString(R.string.GoodButUsed));//3
        itemConditions.add(getResources().getString(R.string.Worn));//4
        StableArrayAdapter itemConditionArrayAdapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, itemConditions);
        itemConditionSpinner.setAdapter(itemConditionArrayAdapter);


        // Position 1 (give offer) hides the sales price and buy-now switch through the listener
        // below; position 0 shows them.
        ArrayList<String> salesMethods = new ArrayList<String>();
        salesMethods.add(getResources().getString(R.string.FixedPrice));
        salesMethods.add(getResources().getString(R.string.GiveOffer));
        StableArrayAdapter salesMethodsArrayAdapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, salesMethods);
        salesMethodSpinner.setAdapter(salesMethodsArrayAdapter);


        // Position 1 (paid by buyer) shows the shipping price container and adds a shipping rate
        // on submit; position 0 sends no rate.
        ArrayList<String> shippingPaymentTypes = new ArrayList<String>();
        shippingPaymentTypes.add(getResources().getString(R.string.PaidBySeller));
        shippingPaymentTypes.add(getResources().getString(R.string.PaidByBuyer));
        StableArrayAdapter shippingTypesArrayAdapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, shippingPaymentTypes);
        shippingTypeSpinner.setAdapter(shippingTypesArrayAdapter);

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dialog for choosing the image source; the choice is stored in imageMethod and
                // acted on only when OK is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(me);

                // Item index 0 is the camera and index 1 is the library, matching the imageMethod
                // test in the OK handler.
                CharSequence[] array = {getResources().getString(R.string.FromCamera), getResources().getString(R.string.FromLibrary)};

                builder.setTitle(getResources().getString(R.string.AddImage))
                        .setSingleChoiceItems(array, imageMethod, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Selecting an item updates imageMethod at once, so the selection
                                // is kept even if the dialog is then cancelled.
                                imageMethod = i;
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (imageMethod == 0) {

                                    // The uri is stored in the field before launch because
                                    // onActivityResult needs it to locate the photo written by the
                                    // camera.
                                    fileUri = ImageUtils.getOutputMediaFileUri();

                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                                    // resolveActivity returns null when no app can take pictures;
                                    // then nothing is launched and the dialog simply closes.
                                    if (takePictureIntent.resolveActivity(me.getPackageManager()) != null) {
                                        startActivityForResult(takePictureIntent, IMAGE_FROM_CAMERA);

                                    }
                                    dialog.dismiss();
                                } else {
                                    // Gallery path: the result arrives in onActivityResult under
                                    // IMAGE_FROM_GALLERY.
                                    pickImage();
                                    dialog.dismiss();
                                }


                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();

                dialog.show();

            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recycling frees the pixel memory, and the null makes the submit path skip the
                // upload. It then restores the placeholder and swaps the two buttons back.
                bitmap.recycle();
                bitmap = null;
                pictureView.setImageDrawable(getResources().getDrawable(R.drawable.nopicture));
                removeImageButton.setVisibility(View.GONE);
                addImageButton.setVisibility(View.VISIBLE);
            }
        });
        // Shows or hides the sales price label, field and buy-now switch. The submit handler
        // relies on the label's visibility to decide whether the sales price must parse.
        salesMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    buyNowToggleButton.setVisibility(View.GONE);
                    salesPriceTextView.setVisibility(View.GONE);
                    salesPriceEditText.setVisibility(View.GONE);
                } else {
                    buyNowToggleButton.setVisibility(View.VISIBLE);
                    salesPriceTextView.setVisibility(View.VISIBLE);
                    salesPriceEditText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Shows the shipping price container only for position 1 (paid by buyer); position 0 hides
        // it.
        shippingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    shippingContainer.setVisibility(View.VISIBLE);
                } else {
                    shippingContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectItemSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size screen receives the current category id under its extra key. It answers
                // in onActivityResult under ITEM_SIZE.
                Intent intent = new Intent(getActivity(), ItemSizeSelectorActivity.class);
                intent.putExtra("create_listing_fragment_categoryId", categoryId);
                startActivityForResult(intent, ITEM_SIZE);

            }
        });

        //Receives the Switch button values and the selected item spinners
        createListingButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {


                                                       // The sales price must parse only while its label is
                                                       // visible, which means fixed price is selected. With
                                                       // give offer the field is hidden and not validated.
                                                       if (salesPriceTextView.getVisibility() == View.VISIBLE && !tryParseDouble(salesPriceEditText.getText().toString())) {
                                                           AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Ups), getResources().getString(R.string.PriceNotValid));

                                                       } else if (shippingTypeSpinner.getSelectedItemPosition() == 2 && !tryParseDouble(shippingPriceEditText.getText().toString())) {
                                                           AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Ups), getResources().getString(R.string.ShippingPriceNotValid));

                                                       } else {


                                                           // Defaults for the request; most are overwritten
                                                           // from the widgets below, while siteId,
                                                           // isDesignByMe, isStatusLuxury and isSellListing
                                                           // keep these fixed values.
                                                           String brand = "";
                                                           String description = "";
                                                           boolean isDesignByMe = false;
                                                           boolean hasItemReceipt = false;
                                                           String itemColor = "";
                                                           CreateListingInput.ItemConditionType itemCondition;
                                                           String itemSize = "";
                                                           String itemType = "";
                                                           CreateListingInput.SalesMethods salesMetod;
                                                           double price = 0;
                                                           boolean isSellListing = true;
                                                           CreateListingInput.ShippingPaymentTypes shippingPayment;
                                                           ArrayList<ListingShippingRate> shippingRates = new ArrayList<ListingShippingRate>();

                                                           int siteId = 1;

                                                           boolean isStatusLuxury = false;


                                                           brand = brandEditText.getText().toString();
                                                           description = descriptionEditText.getText().toString();
                                                           hasItemReceipt = hasItemReceiptToggleButton.isChecked();
                                                           itemColor = colorEditText.getText().toString();

                                                           itemCondition = CreateListingInput.ItemConditionType.AlmostAsNew;


                                                           itemSize = sizeEditText.getText().toString();
                                                           itemType = itemTypeEditText.getText().toString();

                                                           CreateListingInput.ListingTypes listingType = CreateListingInput.ListingTypes.Sell;
                                                           String origPrice = originalPriceEditText.getText().toString();
                                                           // getDoubleValue returns 0 for text that does not
                                                           // parse. When give offer hides the field and it is
                                                           // empty, price is sent as 0.
                                                           price = getDoubleValue(salesPriceEditText.getText().toString());


                                                           salesMetod = CreateListingInput.SalesMethods.Fixed;


                                                           shippingPayment = CreateListingInput.ShippingPaymentTypes.PaidByBuyer;


                                                           // Switch states are read at submit time, so any
                                                           // toggle made before pressing create is included.
                                                           boolean isTradeBuyNow = buyNowToggleButton.isChecked();
                                                           boolean isTradeMeetIrl = meetToTradeToggleButton.isChecked();
                                                           boolean isTradePrepaid = prepaymentToggleButton.isChecked();
                                                           boolean isTradeSwapping = swapToggleButton.isChecked();
                                                           boolean isJalvifenTrade = jalvifenTradeToggleButton.isChecked();


                                                           CreateListingInput createListingData = new CreateListingInput();
                                                           // Original price is optional: empty sends "0".
                                                           // Non-empty text must parse, otherwise an alert is
                                                           // shown and the method returns before any request. A
                                                           // valid value is sent in double form, so "150"
                                                           // becomes "150.0".
                                                           if (!origPrice.equals("")) {
                                                               if (!tryParseDouble(origPrice)) {
                                                                   AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Ups), getResources().getString(R.string.OriginalPriceNotValid));

                                                                   return;

                                                               } else {
                                                                   createListingData.setOriginalPrice(String.valueOf(getDoubleValue(origPrice)));

                                                               }
                                                           } else {
                                                               createListingData.setOriginalPrice("0");

                                                           }

                                                           createListingData.setBrandCaption(brand);
                                                           createListingData.setCategoryId(categoryId);
                                                           createListingData.setDescription(description);
                                                           createListingData.setDesignByMe(isDesignByMe);
                                                           createListingData.setHasItemReceipt(hasItemReceipt);
                                                           createListingData.setItemColor(itemColor);
                                                           // Spinner position indexes conditionMap: position 2
                                                           // ("good but used") sends "3".
                                                           createListingData.setItemCondition(conditionMap[itemConditionSpinner.getSelectedItemPosition()]);
                                                           createListingData.setItemSize(itemSize);
                                                           createListingData.setItemType(itemType);
                                                           // Setting listing type to sell
                                                           createListingData.setListingType(1);
                                                           createListingData.setPrice(price);
                                                           // Position 0 sends "0" and position 1 sends "1" from
                                                           // salesMap. The same index scheme maps the shipping
                                                           // spinner through shippingMap.
                                                           createListingData.setSalesMetod(salesMap[salesMethodSpinner.getSelectedItemPosition()]);
                                                           createListingData.setSellListing(isSellListing);
                                                           createListingData.setShippingPayment(shippingMap[shippingTypeSpinner.getSelectedItemPosition()]);


                                                           // Buyer-paid shipping needs a valid shipping price.
                                                           // An unparseable value shows an alert and returns
                                                           // before the loader or request, and a valid one
                                                           // becomes the single rate in the list.
                                                           if (shippingTypeSpinner.getSelectedItemPosition() == 1) {

                                                               if (!tryParseDouble(shippingPriceEditText.getText()
                                                                       .toString())) {
                                                                   AlertHelper.showAlert(
                                                                           getActivity(),
                                                                           getResources().getString(
                                                                                   R.string.Ups),
                                                                           getResources()
                                                                                   .getString(
                                                                                           R.string.ShippingPriceNotValid));

                                                                   return;

                                                               }
                                                               ListingShippingRate shippingItem = new ListingShippingRate();
                                                               double shippingPrice = getDoubleValue(shippingPriceEditText.getText().toString());
                                                               shippingItem.setAmount(shippingPrice);
                                                               shippingRates.add(shippingItem);
                                                           }
                                                           // The list is always set, so seller-paid listings
                                                           // send an empty rate list rather than none.
                                                           createListingData.setShippingRates(shippingRates);
                                                           createListingData.setSiteId(siteId);
                                                           createListingData.setStatusLuxury(isStatusLuxury);
                                                           createListingData.setTradeBuyNow(isTradeBuyNow);
                                                           createListingData.setTradeMeetIrl(isTradeMeetIrl);
                                                           createListingData.setTradePrepaid(isTradePrepaid);
                                                           createListingData.setTradeSwapping(isTradeSwapping);
                                                           createListingData.setJalvifenTrade(isJalvifenTrade);


                                                           // The loader is shown before the request and
                                                           // dismissed first thing in both callbacks, so it
                                                           // never stays up after a response.
                                                           loader = ProgressDialog.show(getActivity(), getResources().getString(R.string.PleaseWait), getResources().getString(R.string.CreatingTheListing));
                                                           Api.getListingService().createListing(createListingData, new Callback<CreateListingResult>() {
                                                               @Override
                                                               public void success(CreateListingResult result, Response response) {
                                                                   loader.dismiss();

                                                                   // Each error key maps to a localized message, and
                                                                   // unknown keys are shown as received. Every entry
                                                                   // ends with CRLF, so ["Required.ItemType", "X"]
                                                                   // gives the item-type message, a line break, "X" and
                                                                   // a line break.
                                                                   if (result.getErrors() != null && result.getErrors().size() > 0) {
                                                                       String error = "";
                                                                       for (String s : result.getErrors()) {
                                                                           if (s.equals("Category.Invalid")) {

                                                                               error += getResources().getString(R.string.CategoryInvalid);
                                                                           } else if (s.equals("Required.ItemType")) {
                                                                               error += getResources().getString(R.string.RequiredItemType);
                                                                           } else if (s.equals("Required.BrandCaption")) {
                                                                               error += getResources().getString(R.string.RequiredBrandCaption);
                                                                           } else if (s.equals("Required.ItemSize")) {
                                                                               error += getResources().getString(R.string.RequiredItemSize);
                                                                           } else if (s.equals("Required.ItemColor")) {
                                                                               error += getResources().getString(R.string.RequiredItemColor);
                                                                           } else {
                                                                               error += s;
                                                                           }
                                                                           error += "\r\n";
                                                                       }
                                                                       AlertHelper.showAlert(getActivity(), me.getResources().getString(R.string.Error), error);
                                                                       return;

                                                                   } else {
                                                                       // The upload can only start after creation because
                                                                       // it needs the returned listing id. The confirmation
                                                                       // is shown right after starting the upload, without
                                                                       // waiting for it to finish.
                                                                       if (bitmap != null) {
                                                                           ImageUploadTask uploadTask = new ImageUploadTask();
                                                                           uploadTask.execute(new ImageData(getActivity(), bitmap, result.getListingId()));

                                                                           AlertHelper.showAlert(getActivity(), "", getResources().getString(R.string.ListingCreated),
                                                                                   new AlertHelper.AlertDismissedListener() {
                                                                                       @Override
                                                                                       public void OnDismiss() {
                                                                                           // Finishing the host activity closes the form once
                                                                                           // the user dismisses the confirmation.
                                                                                           getActivity().finish();

                                                                                       }
                                                                                   });

                                                                       } else {
                                                                           AlertHelper.showAlert(getActivity(), "", getResources().getString(R.string.ListingCreated),
                                                                                   new AlertHelper.AlertDismissedListener() {
                                                                                       @Override
                                                                                       public void OnDismiss() {
                                                                                           getActivity().finish();

                                                                                       }
                                                                                   });

                                                                       }


                                                                   }
                                                               }

                                                               @Override
                                                               public void failure(RetrofitError error) {
                                                                   loader.dismiss();
                                                                   // Network and conversion failures are shown as a
                                                                   // long toast with the error's message; the form
                                                                   // stays open for another try.
                                                                   Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

                                                               }
                                                           });

                                                       }
                                                   }

                                               }

        );
        return rootView;

    }

    /**
     * Dispatches on the request codes from the fields. Category and size results update the form,
     * and gallery and camera results go through setImage. Results whose code is not one of these
     * four fall through without effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Calling super first lets the framework deliver results to nested fragments as usual.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CATEGORY_SELECTOR:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing categoryId extra gives 0, which disables the size button the same
                    // way as no category.
                    String catName = data.getStringExtra("categoryName");
                    categoryId = data.getIntExtra("categoryId", 0);
                    categorySelector.setText(catName);
                    if (categoryId > 0) {
                        selectItemSizeButton.setEnabled(true);
                    } else {
                        selectItemSizeButton.setEnabled(false);
                    }
                }
                break;
            // A cancelled pick is ignored. Any exception while reading the image is logged to
            // Crashlytics instead of being thrown.
            case IMAGE_FROM_GALLERY:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    Uri uri = data.getData();
                    setImage(ImageUtils.getBitmapFromGallery(uri, getActivity()));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);

                }
                break;
            // The camera writes to the uri stored before launch, so fileUri must still hold that
            // value when the result arrives; onSaveInstanceState keeps it if the activity is
            // recreated meanwhile.
            case IMAGE_FROM_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    setImage(ImageUtils.getBitmapFromCamera(data, this.fileUri, getActivity()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);

                }
                break;
            case ITEM_SIZE:
                if (resultCode == Activity.RESULT_OK) {
                    // The marker "ITEMSIZE_INPUT_MANUALLY" unlocks the size field, clears it and
                    // focuses it for typing. Any other value fills the field and locks it so the
                    // chosen size cannot be edited.
                    String selectedItemSize = data.getStringExtra("Selected_Size_ItemSize_Fragment");
                    if (selectedItemSize.equals("ITEMSIZE_INPUT_MANUALLY")) {
                        sizeEditText.setEnabled(true);
                        sizeEditText.setText("");
                        sizeEditText.requestFocus();
                    } else {
                        sizeEditText.setEnabled(false);
                        sizeEditText.setText(selectedItemSize);

                    }

                }
                break;
        }


    }


    /**
     * Replaces the current picture, recycling the old bitmap first to free its memory. Only a
     * 500-pixel-wide copy is displayed, while the full-size bitmap is kept for upload. Example:
     * 2000x1500 gives aspect 0.75 and a 500x375 preview.
     */
    private void setImage(Bitmap bitmap) {


        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        // Height divided by width keeps the proportions; converting both ints to float avoids
        // integer division, which would turn 1500/2000 into 0.
        Float aspect = Float.parseFloat(String.valueOf(this.bitmap.getHeight()))
                / Float.parseFloat(String.valueOf(this.bitmap.getWidth()));
        Bitmap scales = Bitmap.createScaledBitmap(this.bitmap,
                500,
                Math.round(500 * aspect), true);


        pictureView.setImageBitmap(scales);
        addImageButton.setVisibility(View.GONE);
        removeImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when nf reads a number from the start of the text, and false when parse throws.
     * Examples: "" is false, "12" is true, "12abc" is true because parse stops at the first
     * unreadable character. The parsed value itself is discarded.
     */
    boolean tryParseDouble(String value) {
        boolean retValue = false;
        try {
            Double d = nf.parse(value).doubleValue();
            retValue = true;
        } catch (Exception e) {
        }
        return retValue;
    }

    /**
     * Keys written here must match those read in onCreateView: fileUri, categoryId and
     * categoryName.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
        outState.putInt("categoryId", categoryId);
        outState.putString("categoryName", categorySelector.getText().toString());
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_FROM_GALLERY);
    }

    /**
     * Parses with the same locale format as tryParseDouble but returns 0 instead of failing, so
     * "abc" gives 0. Callers that must reject bad input validate with tryParseDouble first.
     */
    private double getDoubleValue(String value) {
        double retValue = 0;


        try {
            retValue = nf.parse(value).doubleValue();
        } catch (Exception e) {
        }
        return retValue;

    }

}
