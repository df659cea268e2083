/*
 * Creates an account from a form. loadStartData supplies the countries and terms text, and
 * onCreateView fills the country spinner and sets the birthday defaults. The signup button checks
 * the form and sends a create-user request. Each network call answers through a callback that
 * starts the next step: a successful create leads to a login with the same credentials, then a
 * me() lookup for the user id, and then either the complete intent or finishing the Activity. The
 * created flag links that chain to onStop, which reports a partly filled form that never produced
 * an account.
 */
package com.jalvifen.android.view.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.Country;
import com.jalvifen.api.dto.TSApiCreateUser;
import com.jalvifen.api.dto.TSApiCreateUserStart;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.LoginResponse;
import com.jalvifen.model.UserMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnDateSetListener itself, so the birthday picker reports straight back into the birth
 * fields.
 */
public class SignupFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
	
	/**
	 * Shown while the create call runs and dismissed by whichever of its two callbacks fires.
	 */
	private ProgressDialog signupProgress;
	/**
	 * Shown in signupSucceeded and dismissed in loginSucceeded or loginFailed.
	 */
	private ProgressDialog loginProgress;
	
	/**
	 * When null, the final me() success finishes the Activity instead of starting another one.
	 */
	private Intent completeIntent;
	
	/**
	 * Must be set through loadStartData before onCreateView runs, or the Activity is closed.
	 */
	private TSApiCreateUserStart userstart;
	
	// Form Inputs
	private EditText usernameEditText, passwordEditText, repeatPasswordEditText, emailAddressEditText, nameEditText, addressEditText, zipCodeEditText, cityEditText, phoneEditText;
	private Spinner countrySpinner;
	private Button readTermsButton;
	private Button birthdayButton;
	private Switch agreesSwitch;
	private Button signupButton;
	
	// Country List
	private List<String> countryList;
	/**
	 * Keyed by display name, so the spinner's selected text can be turned back into a Country; a
	 * name that occurs twice keeps the later entry.
	 */
	private HashMap<String, Country> countryMapping;
	
	// Birthday
	private int birthYear, birthMonth, birthDay;
	/**
	 * Used both for the first button text and for every date picked later.
	 */
	SimpleDateFormat dateFormat;
	
	// Tracking
	private Boolean created = false;
	
	/**
	 * Only stores the reference; the countries in it are read when the view is created, and the
	 * terms when the terms button is pressed.
	 */
	public void loadStartData(TSApiCreateUserStart userstart) {
		this.userstart = userstart;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signup, container, false);
		
		// Refs
		usernameEditText = (EditText) view.findViewById(R.id.usernameEditText);
		passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
		repeatPasswordEditText = (EditText) view.findViewById(R.id.repeatPasswordEditText);
		emailAddressEditText = (EditText) view.findViewById(R.id.emailEditText);
		nameEditText = (EditText) view.findViewById(R.id.nameEditText);
		addressEditText = (EditText) view.findViewById(R.id.addressEditText);
		zipCodeEditText = (EditText) view.findViewById(R.id.zipCodeEditText);
		cityEditText = (EditText) view.findViewById(R.id.cityEditText);
		countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
		phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
		readTermsButton = (Button) view.findViewById(R.id.readTermsButton);
		agreesSwitch = (Switch) view.findViewById(R.id.agrees);
		birthdayButton = (Button) view.findViewById(R.id.birthdayButton);
		
		// Content
		dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		
		countryList = new ArrayList<String>();
		countryMapping = new HashMap<String, Country>();
		
		// Without start data there are no countries or terms to offer, so the host Activity is
		// closed and the bare view is returned.
		if (this.userstart == null) {
			this.getActivity().finish();
			return view;
		}
		
		// Add the countries of sites 1 to 4 first, in site order
		for (Country item : this.userstart.getCountries()) {
			// Each pass scans the full list for one site id, so the top group is ordered by site
			// first and then by the server's order within a site. These names are listed again
			// below, so a country can appear twice, and both entries look up the same mapping key.
			if (item.getSiteId() == 1) countryList.add(item.getCountryName());
		}
		for (Country item : this.userstart.getCountries()) {
			if (item.getSiteId() == 2) countryList.add(item.getCountryName());
		}
		for (Country item : this.userstart.getCountries()) {
			if (item.getSiteId() == 3) countryList.add(item.getCountryName());
		}
		for (Country item : this.userstart.getCountries()) {
			if (item.getSiteId() == 4) countryList.add(item.getCountryName());
		}
		
		// Add a separator
		countryList.add("");
		
		// Add all countries
		for (Country country : this.userstart.getCountries()) {
			// Only this pass fills countryMapping, which is why the top entries still resolve to a
			// Country when selected.
			this.addCountry(country);
		}
		
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, countryList);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryAdapter);
		
		birthdayButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});
		
		// Date's deprecated fields count years from 1900 and months from 0, so the default
		// birthday is today's day and month fifteen years back; birthYear is stored as a full
		// year, while birthMonth stays 0-based for the picker.
		Date birthday = new Date();
		birthday.setYear(birthday.getYear() - 15);
		birthdayButton.setText(dateFormat.format(birthday));
		birthYear = birthday.getYear() + 1900;
		birthMonth = birthday.getMonth();
		birthDay = birthday.getDate();
		
		signupButton = (Button) view.findViewById(R.id.signupButton);
		signupButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				signup(v);
			}
		});
		
		readTermsButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the terms text from the start data in a web alert under the localized
				// Terms title.
				if (userstart != null) AlertHelper.showWebAlert(getActivity(), getResources().getString(R.string.Terms), userstart.getTerms());
			}
		});
		
		return view;
	}
	
	/**
	 * Adds the country to the countryList and the countryMapping
	 * @param country
	 */
	private void addCountry(Country country) {
		// A name is added to the list on every call, but the map keeps only one Country per name.
		countryList.add(country.getCountryName());
		countryMapping.put(country.getCountryName(), country);
	}
	
	/**
	 * Sets an intent to start when signup is completed (any existing intent will be replaced)
	 * If no intent is set, signup will finish the Activity
	 * @param intent
	 */
	public void setCompleteIntent(Intent intent) {
		this.completeIntent = intent;
	}
	
	/**
	 * Checks for form errors and creates the user
	 * @param view
	 */
	private void signup(View view) {
		// Values are read as typed, with no trimming; empty fields are sent as empty strings and
		// left to the server to judge.
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String repeatPassword = repeatPasswordEditText.getText().toString();
		String email = emailAddressEditText.getText().toString();
		String name = nameEditText.getText().toString();
		String address = addressEditText.getText().toString();
		String zip = zipCodeEditText.getText().toString();
		String city = cityEditText.getText().toString();
		
		// Looks up by the visible text; the blank separator, and any name not in the map, gives
		// null.
		Country country = countryMapping.get(countrySpinner.getSelectedItem().toString());
		String phone = phoneEditText.getText().toString();
		// No form control feeds these two, so every request sends false for both.
		Boolean isFemale = false;
		Boolean hasChildren = false;
		
		// The checks run in this order, so a missing agreement is reported before a password
		// mismatch, and only one alert shows per press.
		if (!agreesSwitch.isChecked()) {
			AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), getResources().getString(R.string.AgreeToTermsAndConditions));
		} else if (!password.equals(repeatPassword)) {
			AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), getResources().getString(R.string.PasswordsDoNotMatch));
		} else {
			signupProgress = ProgressDialog.show(view.getContext(), getResources().getString(R.string.SignUp), getResources().getString(R.string.SigningUp));
			
			NewApiService service = Api.getNewApiService();
			TSApiCreateUser tsuser = new TSApiCreateUser();
			
			// Set properties
			tsuser.setUserName(username);
			tsuser.setPassword(password);
			tsuser.setEmail(email);
			tsuser.setName(name);
			tsuser.setAddress(address);
			tsuser.setZip(zip);
			tsuser.setCity(city);
			// The blank separator maps to no country: 0 (none) is sent, and the server's refusal is shown.
			tsuser.setCountry(country == null ? 0 : country.getId());
			tsuser.setSiteId(country == null ? 0 : country.getSiteId());
			tsuser.setPhoneNumber(phone);
			tsuser.setFemale(isFemale);
			tsuser.setHasChildren(hasChildren);
			tsuser.setBirthDay(birthDay);
			// The picker's months are 0-based, so March is held as 2 and sent as 3; day and year
			// are sent unchanged.
			tsuser.setBirthMonth(birthMonth + 1);
			tsuser.setBirthYear(birthYear);
			
			service.createUser(tsuser, new Callback<ApiResponse<String>>() {
				@Override
				public void failure(RetrofitError error) {
					signupFailed(error);
				}

				@Override
				public void success(ApiResponse<String> signupResponse,
						Response response) {
					// Set as soon as the create call returns, before its error list is checked, so
					// onStop no longer tracks this form from then on.
					created = true;
					// The typed credentials are passed on so the new account can log in without
					// asking the user again.
					signupSucceeded(signupResponse, response, username, password);
				}
			});
		}
	}
	
	/**
	 * Just sets the progress bar to dismiss and notifies the user
	 * @param error
	 */
	protected void signupFailed(RetrofitError error) {
		signupProgress.dismiss();
		Toast.makeText(this.getActivity(), getResources().getString(R.string.SignUpFailed), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Dismisses the progress bar and logs in the user
	 * @param signupResponse
	 * @param response
	 */
	private void signupSucceeded(ApiResponse<String> signupResponse, Response response, final String username, final String password) {
		signupProgress.dismiss();
		// An answered request can still carry server errors; they are joined with commas into one
		// alert, and no login is tried.
		if (signupResponse.hasErrors()) {
			AlertHelper.showAlert(this.getActivity(), this.getResources().getString(R.string.Error), signupResponse.errorString(","));
		} else {
			loginProgress = ProgressDialog.show(this.getActivity(), this.getResources().getString(R.string.Login), this.getResources().getString(R.string.LogginIn));
			
			NewApiService service = Api.getNewApiService();
			
			// Uses exactly the strings that were sent to createUser, so the login matches the
			// account just made.
			service.login(username, password, new Callback<LoginResponse>() {
				@Override
				public void success(LoginResponse loginResponse, Response httpResponse) {
					loginSucceeded(loginResponse, httpResponse, username, password);
				}
				
				@Override
				public void failure(RetrofitError error) {
					loginFailed(error);
				}
			});
		}
	}

	/**
	 * Just sets the progress bar to dismiss and notifies the user
	 * @param error
	 */
	protected void loginFailed(RetrofitError error) {
		loginProgress.dismiss();
		// Any transport failure of login or me() is shown as a lost connection, whatever the
		// actual error.
		AlertHelper.showAlert(this.getActivity(), this.getResources().getString(R.string.Error), this.getResources().getString(R.string.NoConnection));
	}
	
	/**
	 * Dismisses the progress bar and logs in the user
	 * @param loginResponse
	 * @param response
	 */
	private void loginSucceeded(LoginResponse loginResponse,
			Response response, String username, String password) {
		loginProgress.dismiss();
		// A login that returns errors is reported as a credential mismatch, and no token is
		// stored.
		if (loginResponse.hasErrors()) {
			AlertHelper.showAlert(this.getActivity(), this.getResources().getString(R.string.Error), this.getResources().getString(R.string.LoginAndPasswordNotMatching));
		} else {
			getActivity().getSharedPreferences("Login", 0); // 0 - for private mode
			// The token and username are stored before me() is requested, and the user id is added
			// only when me() succeeds; if it fails, they are cleared again and the failure is shown.
			AuthenticationManager.setToken(loginResponse.getResult());
			AuthenticationManager.setUsername(username);
			
			Api.getNewApiService().me(new Callback<ApiResponse<UserMe>>() {
				@Override
				public void success(ApiResponse<UserMe> meResponse, Response httpResponse) {
					// Only at this point are the token, username and id all set; the complete
					// intent is started from this Activity if one was given, otherwise the
					// Activity finishes.
					AuthenticationManager.setUserId(meResponse.getResult().getUserId());
					if (completeIntent != null) {
						startActivity(completeIntent);
					} else {
						getActivity().finish();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// loginProgress was already dismissed above, so this path only clears the
					// stored login and shows the connection alert.
					AuthenticationManager.clear();
					loginFailed(error);
				}
			});
		}
	}
	
	/**
	 * Open a DatePickerDialog
	 * @param v
	 */
	private void showDatePickerDialog(View v) {
	    // Opens on the currently held birthday, which starts as the fifteen-years-back default;
	    // birthMonth is already 0-based, as the dialog expects.
	    DatePickerDialog dialog = new DatePickerDialog(this.getActivity(), this, birthYear, birthMonth, birthDay);
	    dialog.show();
	}

	/**
	 * Sets the birthdate
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Rebuilds a Date from the picked values, with the year less 1900 and the month still
		// 0-based, only to format the button label.
		Date birthday = new Date(year - 1900, monthOfYear, dayOfMonth);
		birthdayButton.setText(dateFormat.format(birthday));
		birthYear = year;
		birthMonth = monthOfYear;
		birthDay = dayOfMonth;
		
		birthdayButton.setText(dateFormat.format(birthday));
	}
	
	/**
	 * Tracks an unfinished signup
	 */
	@Override
	public void onStop() {
		super.onStop();
		NewApiService service = Api.getNewApiService();
		
		// Tracks only when no account was created and at least one of name or email holds text, so
		// an empty form sends nothing. The request carries the email and name and passes no
		// callback, so its result is not handled here.
		if (!created 
				&& (!nameEditText.getText().toString().equals("") 
						|| !emailAddressEditText.getText().toString().equals(""))) {
			service.trackSignup(emailAddressEditText.getText().toString(), nameEditText.getText().toString(), null);
		}
	}
}
