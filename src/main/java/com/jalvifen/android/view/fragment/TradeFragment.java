/*
 * Shows one trade sub-order: it fetches the sub-order by id from the API, fills text views with
 * the buyer, seller, note, address, line items and amounts, and turns the server's action map into
 * accept and decline/cancel buttons. The host hands in a TSApiTrade through setTrade, and only
 * that object's sub-order id and note are read; everything else on screen comes from the fetched
 * TSApiSubOrder. Binding runs on every onResume and also from setTrade once onCreateView has set
 * ready, so a trade set before the view exists is shown on the next resume. Button clicks either
 * open another activity carrying the sub-order id or, after a confirm dialog, send a decline or
 * cancel request and close the host activity when it succeeds.
 */
package com.jalvifen.android.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvifen.android.AddressSelectorActivity;
import com.jalvifen.android.BuyNowAcceptTradeActivity;
import com.jalvifen.android.BuyNowDeclineTradeActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.Helper;
import com.jalvifen.android.view.adapter.TradeLinesArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.TSApiSubOrder;
import com.jalvifen.api.dto.TSApiTrade;
import com.jalvifen.model.ApiResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TradeFragment extends Fragment {

    /**
     * Intent extra key for the sub-order id as an int; the accept activity and the buy-now decline
     * activity are both started with the id under this same key.
     */
    public static final String TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT = "TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT";
    /**
     * Intent extra key for the note passed to the buy-now decline activity; the value is the note
     * of the trade given to setTrade.
     */
    public static final String TRADE_FRAGMENT_SUBORDER_NOTE = "TRADE_FRAGMENT_SUBORDER_NOTE";

    TextView sellerTextView;
    TextView buyerTextView;
    TextView noteTextView;
    TextView addressTextView;
    LinearLayout addressLayout;
    TextView vatTextView;
    LinearLayout vatView;
    LinearLayout returnedShippingView;
    ListView tradeLines;
    TextView subTotalTextView;
    TextView shippingTextView;
    TextView feeTextView;
    LinearLayout feeView;
    LinearLayout subTotalLayout;
    private TextView subOrderIdTextView;
    private LinearLayout bottomMessageLinearLayout;
    private TextView bottomMessageTextView;
    private TextView returnedShippingTextView;
    private TextView totalAmountTextView;
    /**
     * Set by setTrade and must be non-null before databind runs, since the fetch, every intent and
     * every decline or cancel request read its sub-order id.
     */
    TSApiTrade trade;
    /**
     * Recreated on every successful fetch, so a rebind replaces the list rows instead of adding to
     * them.
     */
    TradeLinesArrayAdapter adapter;
    private Button acceptTradeButton;
    private Button declineTradeButton;

    /**
     * Becomes true once onCreateView has looked up the views, so setTrade does not bind into null
     * view fields; it is never set back to false.
     */
    private Boolean ready = false;
    /**
     * Shared by the DeclineTSH, CancelTSH and CancelBuyNow flows: assigned when a request starts
     * and dismissed in both its success and failure callbacks.
     */
    private ProgressDialog loader;

    public TradeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_trade, container, false);

        // Get references to the elements on this fragment
        sellerTextView = (TextView) view.findViewById(R.id.sellerTextView);
        buyerTextView = (TextView) view.findViewById(R.id.buyerTextView);
        noteTextView = (TextView) view.findViewById(R.id.noteTextView);
        addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        addressLayout =(LinearLayout) view.findViewById(R.id.addressLayout);
        vatTextView = (TextView) view.findViewById(R.id.vatTextView);
        vatView = (LinearLayout) view.findViewById(R.id.vatView);
        returnedShippingView = (LinearLayout) view.findViewById(R.id.returnedShippingView);
        tradeLines = (ListView) view.findViewById(R.id.tradeLines);
        subTotalTextView = (TextView) view.findViewById(R.id.subTotalTextView);
        shippingTextView = (TextView) view.findViewById(R.id.shippingTextView);
        feeTextView = (TextView) view.findViewById(R.id.feeTextView);
        subOrderIdTextView = (TextView) view.findViewById(R.id.subOrderIdTextView);
        returnedShippingTextView = (TextView) view.findViewById(R.id.returnedShippingTextView);
        totalAmountTextView = (TextView) view.findViewById(R.id.totalAmountTextView);
        subTotalLayout = (LinearLayout) view.findViewById(R.id.subTotalView);
        feeView = (LinearLayout) view.findViewById(R.id.feeView);
        bottomMessageLinearLayout = (LinearLayout) view.findViewById(R.id.bottomMessageLinearLayout);
        bottomMessageTextView = (TextView) view.findViewById(R.id.bottomMessageTextView);

        // From here on setTrade binds at once instead of only storing the trade.
        ready = true;

        // Both buttons keep the layout's visibility until databind shows or hides them from the
        // action map.
        acceptTradeButton = (Button) view.findViewById(R.id.acceptTrade);
        declineTradeButton = (Button) view.findViewById(R.id.declineTrade);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, so coming back from the accept, pay or decline screens shows
        // the sub-order's current state and actions.
        databind();
    }

    /**
     * Stores the trade whose sub-order is shown; if the view already exists it refetches at once,
     * otherwise the next onResume does.
     */
    public void setTrade(TSApiTrade trade) {
        this.trade = trade;

        if (ready) {
            databind();
        }
    }

    /**
     * Requests the sub-order by the trade's id and fills the view only inside the callback;
     * nothing on screen changes until the answer arrives, and a failed request only shows a
     * no-connection toast.
     */
    private void databind() {
        NewApiService service = Api.getNewApiService();
        // The callback writes straight into the view fields found in onCreateView, which is why
        // databind is reached only after ready is set or from onResume.
        service.getTrade(this.trade.getSubOrderId(), new Callback<ApiResponse<TSApiSubOrder>>() {

            @Override
            public void success(ApiResponse<TSApiSubOrder> apiResponse, Response response) {
                // The user may have left the screen before the answer came.
                if (!isAdded()) {
                    return;
                }
                // Server-reported errors are joined with CRLF into one alert, and the view is left
                // as it was.
                if (apiResponse.hasErrors()) {
                    AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), apiResponse.errorString("\r\n"));
                    return;
                }
                TSApiSubOrder data = apiResponse.getResult();
                buyerTextView.setText(data.getBuyerUsername());
                sellerTextView.setText(data.getSellerUsername());
                noteTextView.setText(data.getNote());
                // The id shown comes from the trade given to setTrade, not from the fetched
                // sub-order.
                subOrderIdTextView.setText(Integer.toString(trade.getSubOrderId()));
                // Set delivery address
                if (data.getDeliveryAddress() != null) {
                    addressTextView.setText(data.getDeliveryAddress());
                } else {
                    // This method never sets the address row back to VISIBLE, so once hidden it
                    // stays hidden for later binds.
                    addressLayout.setVisibility(View.GONE);
                }

                // Set listings details
                adapter = new TradeLinesArrayAdapter(getActivity(), data.getLines());
                tradeLines.setAdapter(adapter);
                Helper.setListViewHeightToRows(tradeLines);

                // Set shipping
                if (data.getReturnedShipping() != null) {
                    returnedShippingTextView.setText(data.getReturnedShipping());
                } else {
                    returnedShippingView.setVisibility(View.GONE);
                }

                // The amounts are set as text whether or not they are null; only the fee and
                // sub-total rows below are shown depending on a non-null value.
                totalAmountTextView.setText(data.getTotalAmount());
                subTotalTextView.setText(data.getSubTotal());
                feeTextView.setText(data.getTradeFee());
                shippingTextView.setText(data.getShippingAmount());

                // The VAT, fee and sub-total rows are only ever switched to VISIBLE here, so when
                // hidden their state comes from the layout.
                if(data.getVat() != null) {
                    vatView.setVisibility(View.VISIBLE);
                    vatTextView.setText(data.getVat());
                }

                // Show fee
                if (data.getTradeFee() != null) {
                    feeView.setVisibility(View.VISIBLE);
                }

                // Show sub total
                if (data.getSubTotal() != null) {
                    subTotalLayout.setVisibility(View.VISIBLE);
                }
                // Action keys decide the buttons, and a null map hides both. The accept-side keys
                // are checked one after another, while the decline side is an else-if chain, so if
                // several decline keys are present DeclineBuyNow wins, then DeclineTSH, CancelTSH
                // and CancelBuyNow.
                if (data.getActions() != null) {
                    if (data.getActions().containsKey("AcceptBuyNow")) {
                        acceptTradeButton.setVisibility(View.VISIBLE);
                        acceptTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BuyNowAcceptTradeActivity.class);
                                int id = trade.getSubOrderId();
                                intent.putExtra(TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT, id);
                                startActivity(intent);
                            }
                        });
                    }
                    // Checked after AcceptBuyNow, so when both keys are present this branch
                    // replaces the button's text and click listener, and the button opens the
                    // address selector instead of the accept screen.
                    if (data.getActions().containsKey("PayTSH")) {
                        // The map value for PayTSH is passed on as the URL extra; it is final so
                        // the click listener can capture it.
                        final String payUrl = data.getActions().get("PayTSH");
                        acceptTradeButton.setText(R.string.BuyNowPay);
                        acceptTradeButton.setVisibility(View.VISIBLE);
                        acceptTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AddressSelectorActivity.class);
                                intent.putExtra("SUBORDERID", trade.getSubOrderId());
                                intent.putExtra("URL", payUrl);
                                startActivity(intent);
                            }
                        });
                    }
                    // A buy-now decline shows no confirm dialog here; it opens its own activity
                    // with the id and the note.
                    if (data.getActions().containsKey("DeclineBuyNow")) {
                        declineTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BuyNowDeclineTradeActivity.class);
                                int id = trade.getSubOrderId();
                                intent.putExtra(TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT, id);
                                intent.putExtra(TRADE_FRAGMENT_SUBORDER_NOTE, trade.getNote());
                                startActivity(intent);
                            }
                        });
                        declineTradeButton.setVisibility(View.VISIBLE);
                    } else if (data.getActions().containsKey("DeclineTSH")) {
                        // Declining is confirmed in a dialog first, and the request is sent only
                        // from that dialog's accept listener.
                        declineTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.showAlert(getActivity(), getResources().getString(R.string.DeclineTheTrade),
                                        getResources().getString(R.string.AreYouSure), new AlertHelper.AlertAcceptedListener() {
                                            @Override
                                            public void OnAccept() {
                                                // Blocks the screen with a progress dialog while the
                                                // request runs, with an empty message.
                                                loader = ProgressDialog.show(getActivity(),
                                                        getResources().getString(R.string.PleaseWait), "");
                                                final NewApiService apiService = Api.getNewApiService();
                                                // Only the sub-order id is sent; the answer's
                                                // payload is not read, only whether it has errors.
                                                apiService.declineTSH(trade.getSubOrderId(), new Callback<ApiResponse<Object>>() {
                                                    @Override
                                                    public void success(ApiResponse<Object> objectApiResponse, Response response) {
                                                        // Dismissed before the answer is checked, so neither
                                                        // the error path nor the success path leaves the
                                                        // dialog up.
                                                        loader.dismiss();
                                                        if (objectApiResponse.hasErrors()) {
                                                            // Handle errors
                                                            AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), objectApiResponse.errorString("\r\n"));
                                                            return;
                                                        }

                                                        // Unlike the cancel flows, success is shown in an
                                                        // alert, and the host activity finishes only once
                                                        // the user accepts it.
                                                        AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Success), getResources().getString(R.string.TradeHasBeenDeclined),
                                                                new AlertHelper.AlertAcceptedListener() {
                                                                    @Override
                                                                    public void OnAccept() {
                                                                        // Closes the host activity, so the user leaves the
                                                                        // trade screen after the decline.
                                                                        getActivity().finish();
                                                                    }
                                                                }, null);
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        loader.dismiss();
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.NoConnection), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                );
                                            }
                                        }, null);
                            }
                        });
                        declineTradeButton.setVisibility(View.VISIBLE);
                    } else if (data.getActions().containsKey("CancelTSH")) {
                        // The same button is relabelled Cancel; the flow then matches DeclineTSH
                        // except for the request sent and the outcome, a toast followed by
                        // finishing at once.
                        declineTradeButton.setText(getResources().getText(R.string.Cancel));
                        declineTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.showAlert(getActivity(), getResources().getString(R.string.CancelTheTrade),
                                        getResources().getString(R.string.AreYouSure), new AlertHelper.AlertAcceptedListener() {
                                            @Override
                                            public void OnAccept() {
                                                loader = ProgressDialog.show(getActivity(),
                                                        getResources().getString(R.string.PleaseWait), "");
                                                final NewApiService apiService = Api.getNewApiService();
                                                apiService.cancelTSH(trade.getSubOrderId(), new Callback<ApiResponse<Object>>() {
                                                    @Override
                                                    public void success(ApiResponse<Object> objectApiResponse, Response response) {
                                                        loader.dismiss();
                                                        if (objectApiResponse.hasErrors()) {
                                                            // Handle errors
                                                            AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), objectApiResponse.errorString("\r\n"));
                                                            return;
                                                        }

                                                        // Finishes right after the toast, so the host
                                                        // activity closes without waiting for the user.
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.TradeHasBeenCancelled), Toast.LENGTH_LONG).show();
                                                        getActivity().finish();
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        loader.dismiss();
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.NoConnection), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                );
                                            }
                                        }, null);
                            }
                        });
                        declineTradeButton.setVisibility(View.VISIBLE);
                    } else if (data.getActions().containsKey("CancelBuyNow")) {
                        declineTradeButton.setText(getResources().getText(R.string.Cancel));
                        declineTradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.showAlert(getActivity(), getResources().getString(R.string.CancelTheTrade),
                                        getResources().getString(R.string.AreYouSure), new AlertHelper.AlertAcceptedListener() {
                                            @Override
                                            public void OnAccept() {
                                                loader = ProgressDialog.show(getActivity(),
                                                        getResources().getString(R.string.PleaseWait), "");
                                                final NewApiService apiService = Api.getNewApiService();
                                                // Same confirm-and-send flow as CancelTSH, but sent
                                                // through cancelBuyNow.
                                                apiService.cancelBuyNow(trade.getSubOrderId(), new Callback<ApiResponse<Object>>() {
                                                    @Override
                                                    public void success(ApiResponse<Object> objectApiResponse, Response response) {
                                                        loader.dismiss();
                                                        if (objectApiResponse.hasErrors()) {
                                                            // Handle errors
                                                            AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), objectApiResponse.errorString("\r\n"));
                                                            return;
                                                        }

                                                        Toast.makeText(getActivity(), getResources().getString(R.string.TradeHasBeenCancelled), Toast.LENGTH_LONG).show();
                                                        getActivity().finish();
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        loader.dismiss();
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.NoConnection), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                );
                                            }
                                        }, null);
                            }
                        });
                        declineTradeButton.setVisibility(View.VISIBLE);
                    } else {
                        // No decline-side key is present, so only the decline button is hidden;
                        // the accept button keeps whatever the branches above set.
                        declineTradeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Without an action map neither button is offered.
                    acceptTradeButton.setVisibility(View.GONE);
                    declineTradeButton.setVisibility(View.GONE);
                }

                // The bottom message row is shown or hidden on every bind, so it always follows
                // the latest fetch.
                if (data.getBottomMessage() != null) {
                    bottomMessageLinearLayout.setVisibility(View.VISIBLE);
                    bottomMessageTextView.setText(data.getBottomMessage());
                } else {
                    bottomMessageLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The toast needs an attached fragment for getActivity and getResources, so a
                // failure that arrives after the screen is left is dropped.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.NoConnection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
