/*
 * Lets a user log in with username and password, start signup, or continue to search without
 * logging in. login sends the credentials; when the answer has no errors it stores the token and
 * username, then calls me() to fetch the user id. After me() succeeds it starts the intent given
 * to setCompleteIntent, or finishes the host activity when none was given; if me() fails the
 * stored login is cleared. signup asks the server to start account creation, caches the terms it
 * returns in the "Signup" preferences and opens SignupActivity, passing on the class given to
 * setCompleteIntent.
 */
package com.jalvifen.android.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvifen.android.SearchActivity;
import com.jalvifen.android.SignupActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.TSApiCreateUserStart;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.LoginResponse;
import com.jalvifen.model.UserMe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends Fragment {

	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private TextView continueText;
	
	private ProgressDialog loginProgress;
	private ProgressDialog signupProgress;
	/**
	 * Started after a full login; when null the host activity is finished instead.
	 */
	private Intent completeIntent;
	/**
	 * Passed to SignupActivity under the "intent" extra; the login path uses completeIntent
	 * instead.
	 */
	private Class completeIntentClass;
	private Boolean canContinue;
	private Button signupButton;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		
		usernameEditText = (EditText)view.findViewById(R.id.usernameEditText);
		passwordEditText = (EditText)view.findViewById(R.id.passwordEditText);
		loginButton = (Button)view.findViewById(R.id.loginButton);
		signupButton = (Button)view.findViewById(R.id.signupButton);
		continueText = (TextView)view.findViewById(R.id.continueText);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(v);
			}
		});
		
		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signup(v);
			} 
		});
		
		continueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens search without logging in; this screen is not finished, so back returns to
				// it.
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
		// Any editor action on the password field starts a login; returning false leaves the
		// action to the field's default handling too.
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// The fragment's root view is passed only so login can take a context from it for
            	// the dialog.
            	login(getView());
                return false;
            }
        });
		
		return view;
	}

	public void setCompleteIntent(Intent intent, Class completeIntentClass) {
		this.completeIntent = intent;
		this.completeIntentClass = completeIntentClass;
	}
	
	private void signup(final View view) {
		signupProgress = ProgressDialog.show(view.getContext(), getResources().getString(R.string.CreateUser), "Loading"); 
		
		NewApiService service = Api.getNewApiService();
		
		// Mode 0 is private to the app; the terms version read here is null until a signup start
		// has succeeded once.
		final SharedPreferences sp = getActivity().getSharedPreferences("Signup", 0);
		String termsVersion = sp.getString("termsversion", null);
		
		service.createUserStart(termsVersion, new Callback<ApiResponse<TSApiCreateUserStart>>() {
			public void failure(RetrofitError error) {
				signupProgress.dismiss();
				AlertHelper.showAlert(view.getContext(), getResources().getString(R.string.Error), getResources().getString(R.string.NoConnection));
			}
			
			public void success(ApiResponse<TSApiCreateUserStart> result, Response response) {
				signupProgress.dismiss();
				if (result.hasErrors()) {
					AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), result.errorString("\r\n"));
				} else {
					SharedPreferences.Editor editor = sp.edit();   	    
					editor.putString("termsversion", result.getResult().getTermsVersion());
					// When the server sends no terms, the cached text is put into the result so
					// SignupActivity still gets terms; with no cache it gets an empty string.
					if (result.getResult().getTerms()!=null){
						editor.putString("terms", result.getResult().getTerms());
					}else{
						result.getResult().setTerms(sp.getString("terms", ""));
					}
				    // Written synchronously, so the cached terms are stored before SignupActivity
				    // starts.
				    editor.commit();
					
					Intent intent = new Intent(getActivity(), SignupActivity.class);
					// SignupActivity reads the start data under "userstartdata".
					intent.putExtra("userstartdata", result.getResult());
					intent.putExtra("intent", completeIntentClass);
					startActivity(intent);
				}
			};
		});
	}
	
	private void login(final View view) {
		loginProgress = ProgressDialog.show(view.getContext(), getResources().getString(R.string.Login), getResources().getString(R.string.LogginIn)); 
		
		// Read once before the request so the username stored on success is the one that was sent.
		final String username = usernameEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
			
		NewApiService service = Api.getNewApiService();
		
		service.login(username, password, new Callback<LoginResponse>() {
			public void success(LoginResponse result, Response response) {
				loginSucceeded(result, response, username, password);
			}

			public void failure(RetrofitError error) {
				loginFailed(error);
			}			
		});
	}
	
	/**
	 * Every RetrofitError, whatever its cause, shows the no-connection message; the me() failure
	 * path uses it too.
	 */
	protected void loginFailed(RetrofitError error) {
		loginProgress.dismiss();
		
		// If user tries to log in without a network, this method is called.
		AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), getResources().getString(R.string.NoConnection));
	}

	private void loginSucceeded(LoginResponse result, Response response, String username, String password) {
		loginProgress.dismiss();
		
		// Errors reported in the answer are joined with CRLF into one alert, and nothing is
		// stored.
		if (result.hasErrors()) {
			AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), result.errorString("\r\n"));
		} else {
			getActivity().getSharedPreferences("Login", 0);
			// The token and username are set before me() is called. The user id is set only if
			// me() succeeds; if it fails, they are cleared again and the failure is shown.
			AuthenticationManager.setToken(result.getResult());
			AuthenticationManager.setUsername(username);
			
			// Get the userid of the logged in user
			Api.getNewApiService().me(new Callback<ApiResponse<UserMe>>() {
				@Override
				public void failure(RetrofitError error) {
					AuthenticationManager.clear();
					loginFailed(error);
				}
				
				@Override
				public void success(ApiResponse<UserMe> meResult, Response meResponse) {
					// Set last, so a user id other than 0, which the reply screen treats as logged
					// in, exists only after both calls succeed.
					AuthenticationManager.setUserId(meResult.getResult().getUserId());
					if (completeIntent != null) {
						startActivity(completeIntent);
					} else {
						// Without a complete intent, finishing returns to whichever screen opened
						// the login.
						LoginFragment.this.getActivity().finish();
					}
				}
			});
		}		
	}
	
}
