/*
 * Builds and submits a trade for one listing. The listing id comes from the hosting activity's
 * intent, and the trade options for it are loaded asynchronously from the API. Those options fill
 * the description, price, shipping, buyer and country controls. onCreateView binds the views, then
 * onActivityCreated sets up the deposit targets, starts the options request and wires the create
 * button. The deposit-target and country spinner listeners show or hide bank fields and write
 * depositTargetIsBank and validationRuleToUse, which ValidateInput later reads to decide which
 * fields to check. The country listener only exists once the options request has succeeded.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.util.Helper;
import com.jalvifen.android.view.adapter.CountryArrayAdapter;
import com.jalvifen.android.view.adapter.DepositTargetArrayAdapter;
import com.jalvifen.android.view.adapter.StableArrayAdapter;
import com.jalvifen.android.view.adapter.UserArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.Country;
import com.jalvifen.api.dto.TSApiTradeCreate;
import com.jalvifen.api.dto.TSApiTradeOptions;
import com.jalvifen.api.dto.TSApiUserSimple;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.DepositTarget;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateTradeFragment extends Fragment {

	final static String TAG = "THD_LOG - CreateTradeFragment";

	/**
	 * Sentinel user id for the "Select" placeholder added to the buyer list; ValidateInput rejects
	 * it and treats an empty buyer spinner the same way.
	 */
	static final int USER_SPINNER_SELECT_OPTION = -1;
	/**
	 * Ids given to the two DepositTarget entries; the click handler checks only for id 1, so any
	 * other id takes the bank-details path.
	 */
	static final int DEPOSIT_TARGET_JALVIFEN_ACCOUNT = 1;
	static final int DEPOSIT_TARGET_BANK_ACCOUNT = 2;

	/**
	 * These are spinner positions, not Country ids: the country listener compares the selected
	 * position, so they match only while the server returns the withdrawal countries in this
	 * order.
	 */
	static final int COUNTRY_INDEX_DENMARK = 0;
	static final int COUNTRY_INDEX_NORWAY = 1;
	static final int COUNTRY_INDEX_SWEDEN = 2;
	static final int COUNTRY_INDEX_GERMANY = 3;
	static final int COUNTRY_INDEX_FINLAND = 4;

	private TextView countryTextView;
	private Spinner countrySpinner;
	private TextView regNoTextView;
	private EditText regNoEditText;
	private TextView repeatRegNoTextView;
	private EditText repeatRegNoEditText;
	private TextView accountNoTextView;
	private EditText accountNoEditText;
	private TextView repeatAccountNoTextView;
	private EditText repeatAccountNoEditText;
	private TextView ibanTextView;
	private EditText ibanEditText;
	private TextView repeatIbanTextView;
	private EditText repeatIbanEditText;
	private TextView bankTextView;
	private EditText bankEditText;
	private TextView fullNameTextView;
	private EditText fullNameEditText;

	/**
	 * Written by the deposit-target listener (true at position 1) and read by ValidateInput to
	 * choose between full bank validation and description plus amount only.
	 */
	private boolean depositTargetIsBank = false;
	/**
	 * 0 checks reg. no. and account no., 1 account no. only, 2 IBAN; set by the country listener
	 * and left at 0 until a country is reported.
	 */
	private int validationRuleToUse = 0;

	private EditText descriptionEditText;
	private EditText amountEditText;
	private Spinner buyerSpinner;
	private Spinner shippingSpinner;
	private Spinner depositTargetSpinner;
	private Switch closeListingToggleButton;
	private Button createTradeButton;

	private Activity me;
	private ProgressBar progress;

	/**
	 * Filled only on the bank path of the click handler from trimmed field text, and overwritten
	 * on every submit.
	 */
	private String bank = "";
	private String regNo = "";
	private String repeatRegNo = "";
	private String accountNo = "";
	private String repeatAccountNo = "";
	private String iban = "";
	private String nameOnCard = "";
	/**
	 * Shared by the click handler and validateAmount, so both read the amount the same way; in a
	 * comma-decimal locale "12,50" parses to 12.5, and parse stops at the first unparsable
	 * character, so "12abc" gives 12.
	 */
	private NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Shown just before the trade request and dismissed in each branch of its callback.
     */
    private ProgressDialog loader;

	public CreateTradeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_create_trade, container, false);

		descriptionEditText = (EditText) v.findViewById(R.id.descriptionEditText);
		amountEditText = (EditText) v.findViewById(R.id.amountEditText);
		buyerSpinner = (Spinner) v.findViewById(R.id.buyerSpinner);
		shippingSpinner = (Spinner) v.findViewById(R.id.shippingSpinner);
		depositTargetSpinner = (Spinner) v.findViewById(R.id.depositTargetSpinner);
		closeListingToggleButton = (Switch) v.findViewById(R.id.closeListingToggleButton);
		createTradeButton = (Button) v.findViewById(R.id.createTradeButton2);
		countryTextView = (TextView) v.findViewById(R.id.countryTextView);
		countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
		regNoTextView = (TextView) v.findViewById(R.id.regNoTextView);
		regNoEditText = (EditText) v.findViewById(R.id.regNoEditText);
		repeatRegNoTextView = (TextView) v.findViewById(R.id.repeatRegNoTextView);
		repeatRegNoEditText = (EditText) v.findViewById(R.id.repeatRegNoEditText);
		accountNoTextView = (TextView) v.findViewById(R.id.accountNoTextView);
		accountNoEditText = (EditText) v.findViewById(R.id.accountNoEditText);
		repeatAccountNoTextView = (TextView) v.findViewById(R.id.repeatAccountNoTextView);
		repeatAccountNoEditText = (EditText) v.findViewById(R.id.repeatAccountNoEditText);
		ibanTextView = (TextView) v.findViewById(R.id.ibanTextView);
		ibanEditText = (EditText) v.findViewById(R.id.ibanEditText);
		repeatIbanTextView = (TextView) v.findViewById(R.id.repeatIbanTextView);
		repeatIbanEditText = (EditText) v.findViewById(R.id.repeatIbanEditText);
		bankTextView = (TextView) v.findViewById(R.id.bankTextView);
		bankEditText = (EditText) v.findViewById(R.id.bankEditText);
		fullNameTextView = (TextView) v.findViewById(R.id.fullNameTextView);
		fullNameEditText = (EditText) v.findViewById(R.id.fullNameEditText);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stored here because the activity is attached by now; the API callbacks, adapters and
		// dialogs all use it as their context.
		me = getActivity();

		// Runs before the options request so the deposit target spinner has its listener from the
		// start; whenever position 0 is reported, the bank fields are hidden.
		hookUpDepositTargets();
		
		Bundle extras = me.getIntent().getExtras();

        // Bundle.getLong returns 0 when the key is absent, and that 0 would then be sent as the
        // listing id.
        final long listingId = extras.getLong("com.jalvifen.android.LISTING_ID");

        final Callback<ApiResponse<TSApiTradeOptions>> cb = new Callback<ApiResponse<TSApiTradeOptions>>() {
            @Override
            public void success(ApiResponse<TSApiTradeOptions> tsApiTradeOptionsApiResponse, Response response) {
                // A null response or a null result leaves the form unfilled, with no alert shown.
                if (tsApiTradeOptionsApiResponse != null) {
                    TSApiTradeOptions tsApiTradeOptions = tsApiTradeOptionsApiResponse.getResult();
                    if (tsApiTradeOptions != null) {
                    	descriptionEditText.setText(tsApiTradeOptions.getDescription());
                    	double price = tsApiTradeOptions.getPrice();
                    	// The price is written with Helper's formatting and later read back with
                    	// nf, so both must agree for an untouched price to pass validateAmount.
                    	String formattedPrice = Helper.ToFormattedAmount(price);
                    	amountEditText.setText(String.valueOf(formattedPrice));
                    	ArrayList<String> shippingOptions = tsApiTradeOptions.getShippingOptions();
                    	hookUpShipping(shippingOptions);
                        ArrayList<TSApiUserSimple> users = tsApiTradeOptions.getUsers();
                        
                        // Placeholder entry that lets the buyer spinner start on "Select"; where
                        // it ends up after sorting depends on TSApiUserSimple's ordering.
                        TSApiUserSimple selectOption = new TSApiUserSimple();
                        selectOption.setUserId(USER_SPINNER_SELECT_OPTION);
						selectOption.setUserName(me.getResources().getString(R.string.Select));
                        users.add(selectOption);
                        Collections.sort(users);
                        TSApiUserSimple[] theUsers = users.toArray(new TSApiUserSimple[users.size()]);
                        // The count includes the placeholder, so more than 1 means at least one
                        // real user; with no users the size is 1, and the dialog offers only
                        // leaving the screen.
                        if (users.size() > 1) {
                            UserArrayAdapter spinnerArrayAdapter = new UserArrayAdapter(me, android.R.layout.simple_spinner_dropdown_item, theUsers);
                            buyerSpinner.setAdapter(spinnerArrayAdapter);                        	
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(me);
    						builder.setTitle(me.getResources().getString(R.string.Info));
    						builder.setMessage(me.getResources().getString(R.string.NoUserReplies));

    						// Handle "Ok" button
    						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int which) {
    								me.finish();
    							}
    						});
    						// Handle back button
    						builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
    							@Override
    							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    								// Returning true consumes every key while the dialog is open;
    								// only back finishes the activity.
    								if (keyCode == KeyEvent.KEYCODE_BACK)
    									me.finish();
    								return true;
    							}
    						});
    						builder.show();
                        }
                        // The countries are hooked up even when the no-users dialog is showing.
                        hookUpCountries(tsApiTradeOptions.getWithdrawalCountries());
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the alert is shown and the spinners stay empty; the create button is
                // still wired up.
                AlertHelper.showAlert(me, "tradeStart - failure: ", error.getMessage());
            }
        };

        // Asynchronous: the callback runs later, after the button listener below is already set.
        Api.getNewApiService().tradeStart(listingId, cb);

        createTradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ValidateInput marks each failing field with an error; nothing is sent unless it
				// returns true.
				boolean valid = ValidateInput();

				if (valid) {
					
					String descriptionString = descriptionEditText.getText().toString();
					
					// Validation has already rejected an empty spinner and the placeholder, so
					// this is a real user from the options response.
					TSApiUserSimple selectedBuyer = (TSApiUserSimple)buyerSpinner.getSelectedItem();
					int selectedBuyerUserId = selectedBuyer.getUserId();
					
					// Should parse fail, the amount stays 0; validateAmount has already parsed the
					// same text successfully.
					double amount = 0;
					try {
						amount = nf.parse(amountEditText.getText().toString()).doubleValue();
					} catch (Exception e) {
						// This can not really happen since the validation prevents it from happening
					}

					// The shown shipping text itself is sent as the shipping days value.
					String selectedShipping = shippingSpinner.getSelectedItem().toString();
					boolean closeAfterSale = closeListingToggleButton.isChecked();
					DepositTarget selectedDepositTarget = (DepositTarget)depositTargetSpinner.getSelectedItem();
					int selectedDepositTargetId = selectedDepositTarget.getId();
					
					TSApiTradeCreate tradeToCreate = new TSApiTradeCreate();
					tradeToCreate.setAmount(amount);
					// The logged-in user receives the payment and the chosen buyer pays it.
					tradeToCreate.setRecieverId(AuthenticationManager.getUserId());
					tradeToCreate.setPayerId(selectedBuyerUserId);
					tradeToCreate.setNote(descriptionString);
					
					// The account target sends payment type 1 and no bank details; the bank path
					// leaves the receiver payment type unset.
					if (selectedDepositTargetId == DEPOSIT_TARGET_JALVIFEN_ACCOUNT) {
						tradeToCreate.setRecieverPaymentType(1);

					} else {

						// Values are trimmed when sent, as validation measured them.
						bank = bankEditText.getText().toString().trim();
						regNo = regNoEditText.getText().toString().trim();
						accountNo = accountNoEditText.getText().toString().trim();
						iban = ibanEditText.getText().toString().trim();
						nameOnCard = fullNameEditText.getText().toString().trim();

						// All five values are sent whatever the country, so fields hidden for that
						// country send what they hold, for example an empty IBAN for position 0.
						tradeToCreate.setBank(bank);
						tradeToCreate.setRegNr(regNo);
						tradeToCreate.setIBAN(iban);
						tradeToCreate.setAccountNr(accountNo);
						tradeToCreate.setNameOnCard(nameOnCard);

						// The Country's own id is sent, not its spinner position.
						Country selectedCountry = (Country)countrySpinner.getSelectedItem();
						int selectedCountryId = selectedCountry.getId();
						
						tradeToCreate.setCountryId(selectedCountryId);
					}
					
					tradeToCreate.setShippingDays(selectedShipping);
					tradeToCreate.setCloseAfterSale(closeAfterSale);
					
					// The dialog blocks the screen until one of the callback branches dismisses
					// it.
					loader = ProgressDialog.show(me, getResources().getString(R.string.PleaseWait), getResources().getString(R.string.YourTradeIsBeingCreated));
					Callback<ApiResponse<Object>> tradeCallback = new Callback<ApiResponse<Object>>() {
						@Override
						public void success(ApiResponse<Object> objectApiResponse, Response response) {
							// Server-side errors are joined with CRLF into one alert and the
							// screen stays open so the user can correct the input.
							if (objectApiResponse.hasErrors()) {
								loader.dismiss();
								AlertHelper.showAlert(me, "createTradeButton2",
										objectApiResponse.errorString("\r\n"));
					        } else {
								loader.dismiss();
					        	Toast.makeText(me, getResources().getString(R.string.YourTradeHasBeenCreated), Toast.LENGTH_LONG).show();
								// The activity finishes only after a trade was created without
								// errors.
								me.finish();
					        }
						}
						@Override
						public void failure(RetrofitError error) {
							loader.dismiss();
							AlertHelper.showAlert(me, "createTradeButton2 - failure: ", error.getMessage());
						}
					};

			        Api.getNewApiService().trade(listingId, tradeToCreate, tradeCallback);

				} // if (valid)
			} // onClick
		}); // createTradeButton.setOnClickListener
	}

	/**
	 * Called from the options callback; shipping options are shown as plain strings.
	 */
	private void hookUpShipping(ArrayList<String> shippingOptions) {
    	StableArrayAdapter shippingArrayAdapter = new StableArrayAdapter(me, android.R.layout.simple_list_item_1, shippingOptions);
    	shippingSpinner.setAdapter(shippingArrayAdapter);
	}

	private void hookUpDepositTargets() {
		
		// Two fixed entries: the listener below treats position 1 as bank, while the click handler
		// tests id 1, so order and ids must stay aligned.
		ArrayList<DepositTarget> depositTargets = new ArrayList<DepositTarget>();
		DepositTarget dt1 = new DepositTarget();
		dt1.setId(DEPOSIT_TARGET_JALVIFEN_ACCOUNT);
		dt1.setName(getResources().getString(R.string.TsAccount));
		depositTargets.add(dt1);
		DepositTarget dt2 = new DepositTarget();
		dt2.setId(DEPOSIT_TARGET_BANK_ACCOUNT);
		dt2.setName(getResources().getString(R.string.BankAccount));
		depositTargets.add(dt2);
		
		DepositTarget[] depositTargetArray = depositTargets.toArray(new DepositTarget[depositTargets.size()]);

        DepositTargetArrayAdapter spinnerArrayAdapter = new DepositTargetArrayAdapter(me, android.R.layout.simple_spinner_dropdown_item, depositTargetArray);
        depositTargetSpinner.setAdapter(spinnerArrayAdapter);
        
        depositTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
					long id) {

		        // Decides by position, not by DepositTarget id.
		        int selectedDepositTargetIndex = position;
				
				// The second entry is the bank account
				if (selectedDepositTargetIndex == 1) {
					depositTargetIsBank = true;
					
					countryTextView.setVisibility(View.VISIBLE);
					countrySpinner.setVisibility(View.VISIBLE);
					regNoTextView.setVisibility(View.VISIBLE);
					regNoEditText.setVisibility(View.VISIBLE);
					repeatRegNoTextView.setVisibility(View.VISIBLE);
					repeatRegNoEditText.setVisibility(View.VISIBLE);
					accountNoTextView.setVisibility(View.VISIBLE);
					accountNoEditText.setVisibility(View.VISIBLE);
					repeatAccountNoTextView.setVisibility(View.VISIBLE);
					repeatAccountNoEditText.setVisibility(View.VISIBLE);
					bankTextView.setVisibility(View.VISIBLE);
					bankEditText.setVisibility(View.VISIBLE);
					fullNameTextView.setVisibility(View.VISIBLE);
					fullNameEditText.setVisibility(View.VISIBLE);
					// The selected country decides which of the number fields show.
					if (countrySpinner.getOnItemSelectedListener() != null)
						countrySpinner.getOnItemSelectedListener().onItemSelected(countrySpinner, null, countrySpinner.getSelectedItemPosition(), 0);

				} else {
					depositTargetIsBank = false;

					// The else branch also hides the IBAN fields, while the bank branch leaves
					// showing them to the country listener it triggers.
					countryTextView.setVisibility(View.GONE);
					countrySpinner.setVisibility(View.GONE);
					regNoTextView.setVisibility(View.GONE);
					regNoEditText.setVisibility(View.GONE);
					repeatRegNoTextView.setVisibility(View.GONE);
					repeatRegNoEditText.setVisibility(View.GONE);
					accountNoTextView.setVisibility(View.GONE);
					accountNoEditText.setVisibility(View.GONE);
					repeatAccountNoTextView.setVisibility(View.GONE);
					repeatAccountNoEditText.setVisibility(View.GONE);
					bankTextView.setVisibility(View.GONE);
					bankEditText.setVisibility(View.GONE);
					fullNameTextView.setVisibility(View.GONE);
					fullNameEditText.setVisibility(View.GONE);
					ibanTextView.setVisibility(View.GONE);
					ibanEditText.setVisibility(View.GONE);
					repeatIbanTextView.setVisibility(View.GONE);
					repeatIbanEditText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
        
        });
	}

	/**
	 * Called only from a successful options response, so until then the country spinner has no
	 * adapter or listener.
	 */
	private void hookUpCountries(ArrayList<Country> withdrawalCountries) {
		Country[] countries = withdrawalCountries.toArray(new Country[withdrawalCountries.size()]);
        CountryArrayAdapter countriesArrayAdapter = new CountryArrayAdapter(me, android.R.layout.simple_spinner_dropdown_item, countries);
        countrySpinner.setAdapter(countriesArrayAdapter);
        
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
					long id) {
				
				int selectedCountryIndex = position;

				// Position 0 or 2 gives rule 0 with reg. no. and account no. shown; position 1
				// gives rule 1; 3 or 4 gives rule 2; any position from 5 up matches no branch and
				// leaves the rule and field visibility as last set.
				if (selectedCountryIndex == COUNTRY_INDEX_DENMARK || selectedCountryIndex == COUNTRY_INDEX_SWEDEN) {
					validationRuleToUse = 0;
					
					regNoTextView.setVisibility(View.VISIBLE);
					regNoEditText.setVisibility(View.VISIBLE);
					repeatRegNoTextView.setVisibility(View.VISIBLE);
					repeatRegNoEditText.setVisibility(View.VISIBLE);
					accountNoTextView.setVisibility(View.VISIBLE);
					accountNoEditText.setVisibility(View.VISIBLE);
					repeatAccountNoTextView.setVisibility(View.VISIBLE);
					repeatAccountNoEditText.setVisibility(View.VISIBLE);

					ibanTextView.setVisibility(View.GONE);
					ibanEditText.setVisibility(View.GONE);
					repeatIbanTextView.setVisibility(View.GONE);
					repeatIbanEditText.setVisibility(View.GONE);

				} else if (selectedCountryIndex == COUNTRY_INDEX_NORWAY) {
					validationRuleToUse = 1;
					
					regNoTextView.setVisibility(View.GONE);
					regNoEditText.setVisibility(View.GONE);
					repeatRegNoTextView.setVisibility(View.GONE);
					repeatRegNoEditText.setVisibility(View.GONE);
					accountNoTextView.setVisibility(View.VISIBLE);
					accountNoEditText.setVisibility(View.VISIBLE);
					repeatAccountNoTextView.setVisibility(View.VISIBLE);
					repeatAccountNoEditText.setVisibility(View.VISIBLE);

					ibanTextView.setVisibility(View.GONE);
					ibanEditText.setVisibility(View.GONE);
					repeatIbanTextView.setVisibility(View.GONE);
					repeatIbanEditText.setVisibility(View.GONE);

				} else if (selectedCountryIndex == COUNTRY_INDEX_GERMANY || selectedCountryIndex == COUNTRY_INDEX_FINLAND) {
					validationRuleToUse = 2;
					
					regNoTextView.setVisibility(View.GONE);
					regNoEditText.setVisibility(View.GONE);
					repeatRegNoTextView.setVisibility(View.GONE);
					repeatRegNoEditText.setVisibility(View.GONE);
					accountNoTextView.setVisibility(View.GONE);
					accountNoEditText.setVisibility(View.GONE);
					repeatAccountNoTextView.setVisibility(View.GONE);
					repeatAccountNoEditText.setVisibility(View.GONE);

					ibanTextView.setVisibility(View.VISIBLE);
					ibanEditText.setVisibility(View.VISIBLE);
					repeatIbanTextView.setVisibility(View.VISIBLE);
					repeatIbanEditText.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
        
        });
	}

	/**
	 * Checks the buyer first; for the placeholder it shows an alert and returns false without
	 * checking or marking other fields.
	 */
	private boolean ValidateInput() {
		boolean retVal = false;
		
	    // Validate Buyer
		TSApiUserSimple selectedUser = (TSApiUserSimple)buyerSpinner.getSelectedItem();
		// No buyer is selected until the trade options have loaded.
		int selectedUserId = selectedUser == null ? USER_SPINNER_SELECT_OPTION : selectedUser.getUserId();

		if (selectedUserId == USER_SPINNER_SELECT_OPTION) {
			AlertHelper.showAlert(me, getResources().getString(R.string.Info), getResources().getString(R.string.SelectUser));
		} else {
		
			if (depositTargetIsBank) {
			
				// In the bank path every check runs before the results are combined, so all
				// failing fields show their errors at once.
				boolean descriptionEditTextOk = validateLengthIs(descriptionEditText, 1, 2000, "Description should be between 1 and 2000 characters");

				// Flags start true so the fields the current rule doesn't check cannot block the
				// result.
				boolean regNoOk = true;
				boolean repeatRegNoOk = true;
				boolean regNoMatch = true;
				boolean repeatRegNoMatch = true;
				boolean accountNoOk = true;
				boolean repeatAccountNoOk = true;
				boolean accountNoMatch = true;
				boolean repeatAccountNoMatch = true;
				if (validationRuleToUse == 0) {
					// validate regNo and repeatRegNo
	
			        String regNoLocal = regNoEditText.getText().toString();
			        String repeatRegNoLocal = repeatRegNoEditText.getText().toString();
			        
					regNoOk = validateLengthIs(regNoEditText, 1, 50, "Reg. no. should be between 1 and 50 characters");
					repeatRegNoOk = validateLengthIs(repeatRegNoEditText, 1, 50, "Reg. no. should be between 1 and 50 characters");
	
			        // Lengths are checked on trimmed text, but equality uses the raw text, so
			        // "123" and "123 " pass length yet fail this match.
			        if (!regNoLocal.equals(repeatRegNoLocal)) {
			        	// Bounds of -1..-1 always fail (length 0 is at least -1 but above -1), so
			        	// this only puts the mismatch error on the field, replacing any length
			        	// error, and returns false.
			        	regNoMatch = validateLengthIs(regNoEditText, -1, -1, "Reg. no. and repeat reg. no. must match");
			        	repeatRegNoMatch = validateLengthIs(repeatRegNoEditText, -1, -1, "Reg. no. and repeat reg. no. must match");
			        }
			        
			        // validate accountNo and repeataccountNo
			        String accountNoLocal = accountNoEditText.getText().toString();
			        String repeatAccountNoLocal = repeatAccountNoEditText.getText().toString();
			        
			    	accountNoOk = validateLengthIs(accountNoEditText, 1, 50, "Account number should be between 1 and 50 characters");
			    	repeatAccountNoOk = validateLengthIs(repeatAccountNoEditText, 1, 50, "Account number should be between 1 and 50 characters");

			        if (!accountNoLocal.equals(repeatAccountNoLocal)) {
			        	accountNoMatch = validateLengthIs(accountNoEditText, -1, -1, "Account no. and repeat account no. must match");
			        	repeatAccountNoMatch = validateLengthIs(repeatAccountNoEditText, -1, -1, "Account no. and repeat account no. must match");
			        }
			        
					
				} else if (validationRuleToUse == 1) {
					// validate accountNo and repeataccountNo
			        String accountNoLocal = accountNoEditText.getText().toString();
			        String repeatAccountNoLocal = repeatAccountNoEditText.getText().toString();

			    	accountNoOk = validateLengthIs(accountNoEditText, 1, 50, "Account number should be between 1 and 50 characters");
			    	repeatAccountNoOk = validateLengthIs(repeatAccountNoEditText, 1, 50, "Account number should be between 1 and 50 characters");

			        if (!accountNoLocal.equals(repeatAccountNoLocal)) {
			        	accountNoMatch = validateLengthIs(accountNoEditText, -1, -1, "Account no. and repeat account no. must match");
			        	repeatAccountNoMatch = validateLengthIs(repeatAccountNoEditText, -1, -1, "Account no. and repeat account no. must match");
			        }

				} else if (validationRuleToUse == 2) {
					// validate IBAN and repeat IBAN
			        String ibanLocal = ibanEditText.getText().toString();
			        String repeatIbanLocal = repeatIbanEditText.getText().toString();
			        
			    	// Rule 2 reuses the account-number flags for the IBAN fields, so the combined
			    	// result below needs no separate IBAN terms.
			    	accountNoOk = validateLengthIs(ibanEditText, 1, 50, "IBAN should be between 1 and 50 characters");
			    	repeatAccountNoOk = validateLengthIs(repeatIbanEditText, 1, 50, "IBAN should be between 1 and 50 characters");

			        if (!ibanLocal.equals(repeatIbanLocal)) {
			        	// An IBAN mismatch is recorded in the account-number flags so it reaches
			        	// retVal.
			        	accountNoMatch = validateLengthIs(ibanEditText, -1, -1, "IBAN and Repeat IBAN must match");
			        	repeatAccountNoMatch = validateLengthIs(repeatIbanEditText, -1, -1, "IBAN and Repeat IBAN must match");
			        }
				}
				
				boolean bankEditTextOk = validateLengthIs(bankEditText, 1, 50, "Bank should be between 1 and 50 characters");
				boolean fullNameEditTextOk = validateLengthIs(fullNameEditText, 1, 100, "Full name should be between 1 and 100 characters");
				
				boolean amountEditTextOk = validateAmount(amountEditText);

				// For rules 1 and 2 the reg. no. flags stay true, so they never decide the result.
				retVal = descriptionEditTextOk && regNoOk && repeatRegNoOk && regNoMatch && repeatRegNoMatch

						&& accountNoOk && repeatAccountNoOk && bankEditTextOk && fullNameEditTextOk && amountEditTextOk
						&& accountNoMatch && repeatAccountNoMatch;
			}
			else {
				// The account path uses &&, so a failing description stops the amount from being
				// checked or marked.
				retVal = validateLengthIs(descriptionEditText, 1, 2000, "Description should be between 1 and 2000 characters")
						&& validateAmount(amountEditText);
			}
		}
		return retVal;
	}

    /**
     * Bounds are inclusive and count the trimmed text. With 1..50, "" and " " fail and a
     * 50-character string passes. A failing call sets errorMessage on the field and a passing one
     * clears it, so the last call on a field decides what is shown.
     */
    private boolean validateLengthIs(EditText text, int minLength, int maxLength, String errorMessage) {
        int length = 0;
        String s = text.getText().toString().trim();
        length = s.length();
        boolean retVal = length >= minLength && length <= maxLength;
        if (!retVal)
            text.setError(errorMessage);
        else
        	text.setError(null);
        return retVal;
    }

	/**
	 * The accepted range is above 0 and up to 99999 inclusive; for example "0" and "100000" fail
	 * and "99999" passes; any parse exception also fails with the same error.
	 */
	private boolean validateAmount(EditText editText) {
		boolean retVal = true;
        if (editText.getText() == null) {
        	retVal = false;
        }
        else {
	        try {
	            double val = nf.parse(amountEditText.getText().toString()).doubleValue();
	            if (val <= 0.00 || val > 99999.00) {
	            	retVal = false;
	            	editText.setError(getResources().getString(R.string.InvalidAmount));
	            }
	        } catch (Exception e) {
	        	retVal = false;
				editText.setError(getResources().getString(R.string.InvalidAmount));
	        }
        }
        return retVal;
	}
}// End CreateTradeFragment
