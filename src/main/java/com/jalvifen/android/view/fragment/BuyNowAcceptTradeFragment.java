/*
 * Lets the user accept a buy-now trade by choosing a shipping option and whether to close the
 * listing. onCreateView only inflates the layout and finds the views. onActivityCreated captures
 * the activity, starts fetching shipping options and wires the accept button. On click, a request
 * is built from the suborder id in the activity's intent, the selected shipping text and the
 * switch state, and a progress dialog is shown while it is sent. The callback dismisses that
 * dialog, then either shows an alert or shows a toast and finishes the activity. The loader field
 * is shared between the click handler and its callback.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.view.adapter.StableArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiBuyNowAcceptRequest;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BuyNowAcceptTradeFragment extends Fragment
{
    private Activity me;

    //UI elements
    private Spinner shippingSpinner;
    private TextView shippingLabelTextView;
    private Switch closeListingToggleButton;
    private TextView closeListingLabelTextView;
    private Button buyNowAcceptTradeButton;

    /**
     * Created on each click and dismissed in every branch of the request callback; a second click
     * before the reply replaces this reference.
     */
    private ProgressDialog loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buy_now_accept_trade, container, false);
        getActivity().getIntent().getIntExtra("TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT", 0);

        shippingSpinner = (Spinner) view.findViewById(R.id.shippingSpinner);
        closeListingToggleButton = (Switch) view.findViewById(R.id.closeListingToggleButton);
        buyNowAcceptTradeButton = (Button ) view.findViewById(R.id.buyNowAcceptTradeButton);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Captured here because the activity is attached by now. The async callbacks below use it
        // for dialogs, their texts and finish(), also once the user has left the screen.
        me = getActivity();

        // The fetch starts before the button is wired; clicks that arrive before it completes hit
        // the null-selection check and are ignored.
        hookUpShipping();

        buyNowAcceptTradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is selected before the shipping options have loaded.
                if (shippingSpinner.getSelectedItem() == null)
                {
                    return;
                }
                // Shown before the request is sent so that it is already visible while the request
                // is in flight.
                loader = ProgressDialog.show(me,
                        getResources().getString(R.string.PleaseWait),
                        getResources().getString(R.string.AcceptingTheTrade));

                // Read again from the intent at click time; 0 when the extra is absent.
                int subOrderId = getActivity().getIntent().getIntExtra("TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT", 0);
                // The displayed option text itself is sent as the shipping days value, with no
                // mapping to another value.
                String selectedShipping = shippingSpinner.getSelectedItem().toString();
                boolean closeListing = closeListingToggleButton.isChecked();

                TSApiBuyNowAcceptRequest tsApiBuyNowAcceptRequest = new TSApiBuyNowAcceptRequest();
                tsApiBuyNowAcceptRequest.setSubOrderId(subOrderId);
                // Whatever the server listed is echoed back unchanged.
                tsApiBuyNowAcceptRequest.setShippingDays(selectedShipping);
                // The switch state at click time decides whether the listing is closed.
                tsApiBuyNowAcceptRequest.setCloseListing(closeListing);

                Api.getNewApiService().acceptBuyNow(tsApiBuyNowAcceptRequest, new Callback<ApiResponse<Object>>()
                {
                    @Override
                    public void success(ApiResponse<Object> apiResponse, Response response)
                    {
                        // The dialog is dismissed in both branches before anything else is shown
                        // over it.
                        if (apiResponse.hasErrors())
                        {
                            loader.dismiss();
                            AlertHelper.showAlert(me, "buyNowAcceptTradeButton", apiResponse.errorString("\r\n"));
                            return;
                        }
                        loader.dismiss();
                        Toast.makeText(me, me.getResources().getString(R.string.BuyNowTradeAccepted), Toast.LENGTH_LONG).show();
                        // Finishing the activity leaves this screen once the trade is accepted.
                        me.finish();
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        loader.dismiss();
                        // Shows the transport error message from Retrofit.
                        AlertHelper.showAlert(me,  "buyNowAcceptTradeButton - failure: ", error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Fetches the shipping options asynchronously and, on success, binds them to the shipping
     * spinner; on an error response or failure it only shows an alert, leaving the spinner without
     * items.
     */
    private void hookUpShipping()
    {
        Api.getNewApiService().shippingOptions(new Callback<ApiResponse<ArrayList<String>>>()
        {
            @Override
            public void success(ApiResponse<ArrayList<String>> arrayListApiResponse, Response response)
            {
                if (arrayListApiResponse.hasErrors())
                {
                    // The alert title comes from resources and the body holds the server errors
                    // joined with CRLF.
                    AlertHelper.showAlert(me, me.getResources().getString(R.string.ShippingOptionsFailed), arrayListApiResponse.errorString("\r\n"));
                    return;
                }

                ArrayList<String> shippingOptions = arrayListApiResponse.getResult();

                // Options appear in server order, and the spinner selects the first one by default
                // once the adapter is set.
                StableArrayAdapter shippingArrayAdapter = new StableArrayAdapter(me,  android.R.layout.simple_list_item_1, shippingOptions);
                shippingSpinner.setAdapter(shippingArrayAdapter);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                AlertHelper.showAlert(me, me.getResources().getString(R.string.ShippingOptionsFailed), retrofitError.getMessage());
            }
        });
    }
}
