/*
 * Lets the user decline a buy-now trade and give a written reason. The button's click handler
 * first checks that the reason is 10 to 1000 characters long, then builds a request from the
 * suborder id in the activity's intent and the reason. It asks for confirmation with a message
 * formatted from a note extra. Only when the user accepts does it show a progress dialog and send
 * the request. The callback dismisses the dialog, then either shows an alert or shows a toast and
 * finishes the activity.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiBuyNowDeclineRequest;
import com.jalvifen.model.ApiResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BuyNowDeclineTradeFragment extends Fragment
{
    private Activity me;

    private TextView reasonLabelTextView;
    private EditText reasonEditText;
    private Button buyNowDeclineTradeButton;

    /**
     * Created only after the user confirms, and dismissed in every branch of the request callback.
     */
    private ProgressDialog loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buy_now_decline_trade, container, false);
        reasonEditText = (EditText) view.findViewById(R.id.reasonEditText);

        buyNowDeclineTradeButton = (Button) view.findViewById(R.id.buyNowDeclineTradeButton);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Captured once the activity is attached, for use in the dialogs and callbacks below.
        me = getActivity();

        buyNowDeclineTradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An invalid reason puts an error on the field and stops here, so no confirmation
                // is shown.
                boolean valid = ValidateInput();
                if (valid)
                {
                    final Intent intent = getActivity().getIntent();
                    // Defaults to 0 when the intent carries no suborder id.
                    int subOrderId = intent.getIntExtra("TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT", 0);
                    // If the extra is missing this is null, and String.format then inserts the
                    // text "null" into the message.
                    String note = intent.getStringExtra("TRADE_FRAGMENT_SUBORDER_NOTE");
                    String reason = reasonEditText.getText().toString();

                    // Final so that the confirmation listener can capture it; the reason is fixed
                    // at click time.
                    final TSApiBuyNowDeclineRequest tsApiBuyNowDeclineRequest = new TSApiBuyNowDeclineRequest();
                    tsApiBuyNowDeclineRequest.setSubOrderId(subOrderId);
                    tsApiBuyNowDeclineRequest.setReason(reason);

                    final String alertTitle =  getResources().getString(R.string.DeclineTheTrade);
                    // The note from the intent fills the placeholder in the localized confirmation
                    // text.
                    final String alertMessage = String.format(getResources().getString(R.string.DeclineItemMessage), note);

                    AlertHelper.showAlert(me,  alertTitle, alertMessage, new AlertHelper.AlertAcceptedListener()
                    {
                        @Override
                        public void OnAccept()
                        {
                            // The progress dialog appears only after confirmation, so cancelling
                            // never leaves a dialog open.
                            loader = ProgressDialog.show(me,
                                    getResources().getString(R.string.PleaseWait),
                                    getResources().getString(R.string.DecliningTheTrade));

                            Api.getNewApiService().declineBuyNow(tsApiBuyNowDeclineRequest, new Callback<ApiResponse<Object>>()
                            {
                                @Override
                                public void success(ApiResponse<Object> apiResponse, Response response)
                                {
                                    // Dismissed first so that the error alert or the toast is not
                                    // hidden behind it.
                                    loader.dismiss();
                                    if (apiResponse.hasErrors())
                                    {
                                        AlertHelper.showAlert(me, "buyNowDeclineTradeButton", apiResponse.errorString("\r\n"));
                                        return;
                                    }

                                    Toast.makeText(me, me.getResources().getString(R.string.BuyNowTradeDeclined), Toast.LENGTH_LONG).show();
                                    // Finishing the activity leaves this screen once the trade is
                                    // declined.
                                    me.finish();
                                }

                                @Override
                                public void failure(RetrofitError error)
                                {
                                    loader.dismiss();
                                    AlertHelper.showAlert(me,  "buyNowDeclineTradeButton - failure: ", error.getMessage());
                                }
                            });
                        }
                    }, new AlertHelper.AlertDismissedListener()
                    {
                        // Dismissing the confirmation does nothing; the screen and the typed
                        // reason stay as they were.
                        @Override
                        public void OnDismiss()
                        {
                        }
                    });
                }
            }
        });
    }


    /**
     * Checks the reason field, the only input on this screen; it returns true when the reason is
     * 10 to 1000 characters long and sets an error on the field otherwise.
     */
    private boolean ValidateInput()
    {
        //reason
        return validateLengthIs(reasonEditText, 10, 1000, getResources().getString(R.string.ReasonNumCharacters));
    }

    /**
     * Bounds are inclusive and count String.length() units; with 10 and 1000, a 9-character reason
     * fails and gets the message, while 10 or 1000 characters pass.
     */
    private boolean validateLengthIs(EditText et, int atLeastLength, int atMostLength, String validationMessage)
    {
        String value = et.getText().toString();
        int length = value.length();

        boolean valid = (length >= atLeastLength) && (length <= atMostLength);

        if (!valid)
        {
            et.setError(validationMessage);
        }
        else
        {
            // Clearing the error removes a message left by an earlier failed attempt once the
            // input is fixed.
            et.setError(null);
        }

        return valid;
    }
}
