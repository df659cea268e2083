/*
 * Runs a two-step buy-now checkout for one listing. On creation it asks the payment service for
 * the price, fees, cards and addresses, then fills the payment and address spinners. Until that
 * reply arrives, paymentOptions, paymentCards and userAddresses stay null. The first click on the
 * switcher button copies the chosen card, address and fees into a summary, collapses the first
 * panel and expands the second. The next click sends the payment with the entered password, while
 * the step field, shared with onBackPressed, lets back reverse the panels through the static
 * expand and collapse helpers.
 */
package com.jalvifen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.Helper;
import com.jalvifen.android.util.OptionsMenuManager;
import com.jalvifen.android.view.adapter.StableArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.TSApiPayment;
import com.jalvifen.api.dto.TSApiPaymentCard;
import com.jalvifen.api.dto.TSApiPaymentOptions;
import com.jalvifen.api.dto.TSApiPaymentResult;
import com.jalvifen.api.dto.TSApiUserAddress;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BuyNowActivity extends Activity {
	
	public final String LISTING_ID = "LISTING_ID";
	public final String VARIANT_ID = "VARIANT_ID";
	
	private Spinner payMethodSpinner = null; 
	private Spinner addressSpinner = null;
	/**
	 * Holds the Next or Confirm label; its text views come from the factory set once options load,
	 * and each text change runs the slide animations.
	 */
	private TextSwitcher nextButton = null;
	private EditText passwordTextView;
	
	private TextView titleTextView;
	private TextView tradeFeeTextView;
	private TextView cardFeeTextView;
	private TextView priceTextView;
	private TextView shippingTextView;
	private TextView deliveryAddressTextView;
	private TextView paymentMethodTextView;
	
	private LinearLayout cardFeeView;
	private LinearLayout step1;
	private LinearLayout step2;
	private LinearLayout shippingView;
	private LinearLayout tradeFeeLinearLayout;
	
	private LinearLayout content;
	private ProgressBar progress;
	
	private String title;
	private long listingId;
	/**
	 * 1 before the summary is built and 2 once the first click has moved to the confirm stage; the
	 * click handler and onBackPressed both branch on it and change it.
	 */
	private int step = 1;
	/**
	 * Reply of the payStart call; its account flag sets the offset between payment spinner
	 * positions and paymentCards indices.
	 */
	private TSApiPaymentOptions paymentOptions;
	
	/**
	 * This activity as a Context, used inside the anonymous callbacks and listeners.
	 */
	private Context me;
	
	/**
	 * Same order as the card entries in the payment spinner, which come after the account entry
	 * when the account is payable.
	 */
	private List<TSApiPaymentCard> paymentCards;
	private List<TSApiUserAddress> userAddresses;
	
	private ProgressDialog loader;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_now);
				
		// listingId falls back to 0 when the extra is absent, and that 0 is then sent to payStart
		// and pay as it is.
		title = getIntent().getStringExtra("title");
		listingId = getIntent().getLongExtra("listingId",0);
		
		setTitle(R.string.BuyNow);
				
		payMethodSpinner = (Spinner)findViewById(R.id.payMethodSpinner);
		addressSpinner = (Spinner)findViewById(R.id.deliveryAddressSpinner);
		nextButton = (TextSwitcher)findViewById(R.id.nextButton);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		tradeFeeTextView = (TextView)findViewById(R.id.tradeFeeTextView);
		cardFeeTextView = (TextView)findViewById(R.id.cardFeeTextView);
		passwordTextView = (EditText)findViewById(R.id.passwordTextView);
		priceTextView = (TextView)findViewById(R.id.priceTextView);
		shippingTextView = (TextView)findViewById(R.id.shippingPrice);
		deliveryAddressTextView = (TextView)findViewById(R.id.deliveryAddressTextView);
		paymentMethodTextView = (TextView)findViewById(R.id.paymentMethodTextView);
		cardFeeView = (LinearLayout)findViewById(R.id.cardFeeView);
		step1 = (LinearLayout)findViewById(R.id.step1);
		step2 = (LinearLayout)findViewById(R.id.step2);
		shippingView = (LinearLayout)findViewById(R.id.shippingView);
		content = (LinearLayout)findViewById(R.id.content);
		tradeFeeLinearLayout = (LinearLayout)findViewById(R.id.tradeFeeLinearLayout);
		progress = (ProgressBar)findViewById(R.id.pbHeaderProgress);
		
		me = this;
		
		// The map turns an address label back into an id. It is keyed by display text, so two
		// addresses with the same text keep only the later id.
		final HashMap<String,Integer> addressMap = new HashMap<String, Integer>();
		
		NewApiService service = Api.getNewApiService();		
		
		// Options are fetched asynchronously, and the callbacks below update the views directly.
		service.payStart(listingId, new Callback<ApiResponse<TSApiPaymentOptions>>() {			
			@Override
			public void failure(RetrofitError retrofitError) {
				// A transport failure leaves nothing to buy with, so the alert closes the screen
				// when it is dismissed.
				AlertHelper.showAlert(me, getResources().getString(R.string.Error),
						getResources().getString(R.string.AnErrorOccurred), new AlertHelper.AlertDismissedListener() {
					
					@Override
					public void OnDismiss() {
						finish();
					}
				});
			}

			@Override
			public void success(ApiResponse<TSApiPaymentOptions> startData,
					Response response) {
				
				// An error reply ends the screen the same way, showing the server's messages one
				// per line.
				if(startData.hasErrors()){
					AlertHelper.showAlert(me, getResources().getString(R.string.Error), 
							startData.errorString("\r\n"), new AlertHelper.AlertDismissedListener() {
						
						@Override
						public void OnDismiss() {
							finish();
						}
					});
				}else{
					
					Animation in = AnimationUtils.loadAnimation(me,android.R.anim.slide_in_left);
					Animation out = AnimationUtils.loadAnimation(me,android.R.anim.slide_out_right);
					
					// The form replaces the progress bar only once options exist.
					progress.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					
					// The factory has to be set before setText, because the switcher builds its
					// two text views from it; each one is white, 18 sp and centred at the top.
					nextButton.setFactory(new ViewSwitcher.ViewFactory() {
						
						@Override
						public View makeView() {
							TextView myText = new TextView(BuyNowActivity.this);
							myText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							myText.setTextSize(18);
						    myText.setTextColor(Color.WHITE);
						    return myText;
						}
					});
					
					// Each later setText, such as Next to Confirm, slides the new label in from
					// the left and the old one out to the right.
					nextButton.setInAnimation(in);
					nextButton.setOutAnimation(out);
					nextButton.setText(me.getResources().getString(R.string.Next));
					nextButton.setVisibility(View.VISIBLE);
					
					paymentOptions = startData.getResult();
					
					ArrayList<String> cards = new ArrayList<String>();
					
					// The account option, when offered, comes first; the cards follow in order.
					if(startData.getResult().isPayableWithAccount()){
						cards.add(getResources().getString(R.string.TsAccount));
					}
										
					for(TSApiPaymentCard paymentCard : startData.getResult().getCards()){						
						cards.add(paymentCard.getCardName());
					}
					
					paymentCards = startData.getResult().getCards();
					
					StableArrayAdapter paymentAdapter = new StableArrayAdapter(
							me, android.R.layout.simple_list_item_1, cards);
					payMethodSpinner.setAdapter(paymentAdapter);
					
					ArrayList<String> addresses = new ArrayList<String>();
					
					// Labels come from Helper.getUserAddress, the same text later shown in the
					// summary, and are added in list order.
					for(TSApiUserAddress userAddress : startData.getResult().getAddresses()){
						String addr = Helper.getUserAddress(userAddress);
						addresses.add(addr);
						addressMap.put(addr, userAddress.getId());
					}
					
					userAddresses = startData.getResult().getAddresses();
					
					StableArrayAdapter addressAdapter = new StableArrayAdapter(
							me, android.R.layout.simple_list_item_1, addresses);
					addressSpinner.setAdapter(addressAdapter);						
				}
			}
		});
				
		nextButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				
				// Both spinners are read again on every click, so the confirm click pays with
				// whatever they hold at that moment.
				TSApiPaymentCard card = null;
				TSApiUserAddress address = null;
				String cardName = (String)payMethodSpinner.getSelectedItem();
				// The card is taken by its place in the spinner, as two cards may share a name.
				int cardPosition = payMethodSpinner.getSelectedItemPosition() - (paymentOptions.isPayableWithAccount() ? 1 : 0);
				
				// The account entry (or no entry at all) leaves card null, and null card means
				// paying from the account everywhere below.
				if(cardPosition >= 0){
					// Example: with the account offered and cards A and B, spinner position 2
					// gives cardPosition 1 and card B, while position 0 gives -1 and no card.
					card = paymentCards.get(cardPosition);
				}
										
				String addressName = (String)addressSpinner.getSelectedItem();
				// Null when the user has no addresses: the loop below then finds none.
				Integer addressId = addressMap.get(addressName);
				
				// A null address only leaves the summary text unchanged; the payment then goes
				// without one and the server asks for an address.
				for(TSApiUserAddress userAddress : userAddresses){
					if(userAddress.getId() == addressId){
						address = userAddress;
					}
				}

				// First click: fills the summary from the current choices and moves to the confirm
				// stage without sending anything to the server.
				if(step == 1){														
					titleTextView.setText(title);
					
					// The price shows as the formatted amount plus its currency, while shipping is
					// shown as the server's text with no formatting.
					String formattedPrice = Helper.ToFormattedAmount(paymentOptions.getPrice().getAmount());					
					priceTextView.setText(formattedPrice + " " + paymentOptions.getPrice().getCurrency());
					shippingTextView.setText(paymentOptions.getShippingAmount());
					
					// A card payment shows the card's trade fee and its card fee; an account
					// payment shows the account trade fee and hides the card fee row.
					if(card != null){
						tradeFeeTextView.setText(card.getTradeFee());
						cardFeeTextView.setText(card.getCardFee());
						cardFeeView.setVisibility(View.VISIBLE);
					}else{
						tradeFeeTextView.setText(paymentOptions.getAccountTradeFee());
						cardFeeView.setVisibility(View.GONE);
					}										
					
					// The trade fee row is hidden only for a zero fee: the fee text starts with a
					// zero amount in either comma or point decimal form.
					if (	tradeFeeTextView.getText().toString().startsWith(
								"0,00") ||
							tradeFeeTextView
							.getText().toString().startsWith("0.00")
							) {

						tradeFeeLinearLayout.setVisibility(View.GONE);
					}else{
						// Example: a fee text of 0,00 or 0.00, whatever follows, hides the row,
						// while 10,00 keeps it shown because it starts with 1.
						tradeFeeLinearLayout.setVisibility(View.VISIBLE);
					}								
					
					if(address != null)
						deliveryAddressTextView.setText(Helper.getUserAddress(address));
					
					// The label is the spinner text, so choosing the account shows the account
					// string here.
					paymentMethodTextView.setText(cardName);
					
					nextButton.setText(getResources().getString(R.string.Confirm));
										
					// Expanding the second panel waits for the collapse to end, so the two panels
					// never animate at once.
					BuyNowActivity.collapse(step1,new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {							
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {	
							BuyNowActivity.expand(step2);
						}
					});					
					
					// Set at once rather than when the animation ends, so a quick second click
					// already takes the payment branch.
					step = 2;
				}else{					
					// An empty password stops here with an alert and stays at step 2; no request
					// is sent.
					if(passwordTextView.getText().toString().equals("")){
						AlertHelper.showAlert(me, getResources().getString(R.string.Error), getResources().getString(R.string.EnterYourPassword));
					}else{
						NewApiService service = Api.getNewApiService();
						TSApiPayment payment = new TSApiPayment();
					
						payment.setAmount(paymentOptions.getPrice().getAmount());
						payment.setCurrency(paymentOptions.getPrice().getCurrency());
						// Card id and method go together: an account payment sends card id 0 with
						// method 0, and a card payment sends the card's id with method 1.
						payment.setCardId(card == null ? 0 : card.getCardId());						
						
						if(card == null)
							payment.setPaymentMethod(0);
						else
							payment.setPaymentMethod(1);
						
						// A missing address is sent as id 0.
						payment.setDeliveryAddressId(address == null ? 0 : address.getId());					
											
						payment.setPassword(passwordTextView.getText().toString());
						
						// Every path dismisses this dialog. The success path then shows an alert
						// that finishes the activity when dismissed.
						loader = ProgressDialog.show(me,me.getResources().getString(R.string.PleaseWait),getResources().getString(R.string.ProcessingYourPurchase));
						
						service.pay(listingId, payment, new Callback<ApiResponse<TSApiPaymentResult>>() {
							
							@Override
							public void success(
									ApiResponse<TSApiPaymentResult> tsApiPaymentResultApiResponse,
									Response response) {
								
								// On a server error the dialog closes and the screen stays at step
								// 2, so the user can change the password and confirm again.
								if (tsApiPaymentResultApiResponse.hasErrors()) {
									
									loader.dismiss();

									AlertHelper.showAlert(
											me,
											getResources().getString(R.string.Error),
											tsApiPaymentResultApiResponse
													.errorString("\r\n"));
								} else {
									loader.dismiss();
									AlertHelper.showAlert(me,
											"Success",
											getResources().getString(R.string.PaymentCompleted),
											new AlertHelper.AlertDismissedListener() {

												@Override
												public void OnDismiss() {
													finish();
												}
											});
								}
							}
							
							@Override
							public void failure(RetrofitError retrofitError) {
								
								loader.dismiss();

								// A transport failure also leaves the screen open at step 2 for
								// another try.
								AlertHelper.showAlert(me, getResources().getString(R.string.Error),
										getResources().getString(R.string.AnErrorOccurred));														
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Grows a view from height 0 to its natural height. It measures the view at the parent's
	 * current width with unbounded height to find the target, then on each frame sets the height
	 * to that fraction of the target. The last frame sets WRAP_CONTENT instead of the fixed
	 * number, so later content changes still resize the view.
	 */
	public static void expand(final View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
	    view.getLayoutParams().height = 0;
	    view.setVisibility(View.VISIBLE);
	 
	    Animation animation = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime,Transformation t) {
	            view.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
	                    : (int) (targetHeight * interpolatedTime);
	            view.requestLayout();
	        }
	 
	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	 
	    // The duration is one millisecond per dp of height: 300 px at density 2.0 gives 150 ms,
	    // and a view of zero height gets a zero-length animation.
	    animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
	    view.startAnimation(animation);
	}
	
	
	
	/**
	 * At the confirm stage, back returns to the first stage with the reverse animation instead of
	 * leaving; at the first stage it closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if(step == 2){
			step = 1;
			nextButton.setText(getResources().getString(R.string.Next));
			collapse(step2, new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					expand(step1);
				}
			});			
		}else{
			finish();
		}
	}
	
	/**
	 * Shrinks a view from its measured height toward zero, hides it with GONE on the last frame,
	 * and then lets the listener run, which callers use to expand the other panel. The layout
	 * height is not restored here; expand sets it again before the view is shown.
	 */
	public static void collapse(final View view, Animation.AnimationListener listener) {
	    final int initialHeight = view.getMeasuredHeight();
	 
	    Animation animation = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	 
	            if (interpolatedTime == 1) {
	                view.setVisibility(View.GONE);
	            } else {
	                view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
	                view.requestLayout();
	            }
	        }
	 
	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    
	    animation.setAnimationListener(listener);
	 
	    // Same timing rule as expand, one millisecond per dp of the starting height.
	    animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
	    view.startAnimation(animation);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu selections go through OptionsMenuManager, as in the category screen.
		return OptionsMenuManager.itemSelected(this, item);
	}
	
	@Override
	 public void onStart() {
	   super.onStart();
	   // Analytics tracking starts and stops with the activity's visible lifetime.
	   EasyTracker.getInstance(this).activityStart(this); 
	 }

	 @Override
	 public void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	 }
}
