/*
 * Shows the user's trades, open or closed depending on the flag given at construction, from page 1
 * of the trades API along with the account balance. onCreateView finds the views and sets the row
 * click, and it runs before onActivityCreated, which either restores saved results and the scroll
 * position or calls queryCall. queryCall guards against overlapping requests with loading, and a
 * successful answer is bound by dataBind, which uses the activity held in me and clears it
 * afterwards. The flag, the results and the list position are saved across recreation so a restore
 * can bind without a new request.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvifen.android.TradeActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.adapter.MyTradesArrayAdapter;
import com.jalvifen.android.view.adapter.MyTradesScrollListener;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiTrade;
import com.jalvifen.api.dto.TSApiTradeResult;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyTradesFragment extends Fragment {
    private ArrayList<TSApiTrade> results;
    private MyTradesArrayAdapter adapter;
    private ListView myTradesListView;
    /**
     * Activity handed to the adapter and the scroll listener; dataBind refuses to bind while it is
     * null.
     */
    private Activity me;
    /**
     * Captured in onCreateView for the row click listener.
     */
    private Activity hostActivity;

    private TextView noTradesTextView;
    private TextView noConnection;
    private ProgressBar progress;
    /**
     * True while a trades request is in flight; every callback path sets it back to false.
     */
    private boolean loading = false;
    private boolean displayOpenTrades;
    private TextView currentBalance;

    public MyTradesFragment(boolean displayOpenTrades){
        this.displayOpenTrades = displayOpenTrades;
    }

    /**
     * The fragment manager re-creates the fragment with this one; the flag comes back from the
     * saved state.
     */
    public MyTradesFragment() {
    }

    //    handle orienation change
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        icicle.putBoolean("displayOpenTrades", displayOpenTrades);
        if (icicle != null && results != null) {
            icicle.putSerializable("results", results);
        }

        // Saves the first visible row and its pixel offset. For example, row 12 scrolled 30 px off
        // the top is stored as index 12 and top -30; an empty list stores top 0.
        int index = myTradesListView.getFirstVisiblePosition();
        View v = myTradesListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        icicle.putInt("listtop", top);
        icicle.putInt("listindex", index);
    }

    @SuppressWarnings("unchecked")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            displayOpenTrades = savedInstanceState.getBoolean("displayOpenTrades");
            me = getActivity();
            // The unchecked cast relies on the value stored by onSaveInstanceState being this list
            // type.
            results = (ArrayList<TSApiTrade>) savedInstanceState.getSerializable("results");

            // A missing saved list means no trades had been received, so the request is sent
            // again; otherwise the saved trades are bound without a request.
            if (results == null) {
                queryCall();
            } else {
                dataBind();
            }
            int index = savedInstanceState.getInt("listindex");
            int top = savedInstanceState.getInt("listtop");

            // With the values above, setSelectionFromTop(12, -30) puts row 12 back 30 px above the
            // top edge.
            myTradesListView.setSelectionFromTop(index, top);
        } else {
            queryCall();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trades, container, false);

        noConnection = (TextView)view.findViewById(R.id.noConnection);
        noTradesTextView = (TextView) view.findViewById(R.id.noTradesTextView);
        currentBalance = (TextView)  view.findViewById(R.id.currentBalance);
        progress = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
        myTradesListView = (ListView)view.findViewById(android.R.id.list);

        this.hostActivity = getActivity();

        // The tapped trade is passed whole under the extra key trade.
        myTradesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TSApiTrade trade = (TSApiTrade) parent.getItemAtPosition(position);

                Intent i = new Intent(hostActivity, TradeActivity.class);
                i.putExtra("trade", trade);
                startActivity(i);
            }
        });

        return view;
    }

    private void queryCall() {
        // A call made while a request is still running is ignored, so repeated calls cannot stack
        // requests.
        if(!loading) {
            loading = true;
            // me is set here (and on restore) and cleared by dataBind after a successful bind.
            me = getActivity();
            noConnection.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            int userId = AuthenticationManager.getUserId();
            // Copied into a final local so the callback and the scroll listener keep the flag as
            // it was when the request was sent.
            final boolean isOpen = displayOpenTrades;
            int page = 1;

            Api.getNewApiService().trades(userId, isOpen, page, new Callback<ApiResponse<TSApiTradeResult>>() {
                @Override
                public void success(ApiResponse<TSApiTradeResult> apiResponse, Response response) {
                    if (apiResponse != null) {
                        // Attached on any non-null answer, even one that carries errors.
                        myTradesListView.setOnScrollListener(new MyTradesScrollListener(me, 10, isOpen));
                        if (apiResponse.hasErrors()) {
                            loading = false;
                            progress.setVisibility(View.GONE);
                            AlertHelper.showAlert(MyTradesFragment.this.getActivity(), "Ups", apiResponse.errorString("\r\n"));
                        } else {
                            results = apiResponse.getResult().getItems();

                            // A failure while setting the balance text is swallowed so the trades
                            // are still shown.
                            try {
                                currentBalance.setText(MyTradesFragment.this.getResources().getString(R.string.CurrentBalance) + " " + apiResponse.getResult().getJalvifenAccountBalance());
                            } catch (Exception ex) {}

                            if(results == null) {

                                Toast.makeText(me, "The results is null. If the problem persists contact Jalvifen Support.", Toast.LENGTH_LONG).show();

                            } else {
                                // An empty page shows the no-trades text and leaves the list
                                // without an adapter.
                                if(results.size() == 0) {
                                    noTradesTextView.setVisibility(View.VISIBLE);
                                } else {
                                    dataBind();
                                }
                            }

                            loading = false;
                            progress.setVisibility(View.GONE);
                        }
                    } else {
                        loading = false;
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    noConnection.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    currentBalance.setVisibility(View.GONE);

                    loading = false;
                }
            });
        }
    }

    /**
     * Binds results through a new adapter only when me and results are set; each missing piece
     * shows a toast instead. After a bind, me is cleared, so a second call without a queryCall or
     * restore in between only shows a toast.
     */
    private void dataBind() {
        if(me == null) {
            Toast.makeText(getActivity(), "Me is null. If the problem persists contact Jalvifen Support.", Toast.LENGTH_LONG).show();
        }
        else if(results == null) {
            Toast.makeText(me, "Results is null. If the problem persists contact Jalvifen Support.", Toast.LENGTH_LONG).show();
        } else {
            adapter = new MyTradesArrayAdapter(me, results);

            if(adapter == null) {
                Toast.makeText(me, "Adapter is null. If the problem persists contact Jalvifen Support.", Toast.LENGTH_LONG).show();
            } else if(myTradesListView == null) {
                Toast.makeText(me, "Trade list view is null. If the problem persists contact Jalvifen Support.", Toast.LENGTH_LONG).show();
            } else {
                myTradesListView.setAdapter(adapter);
                me = null;
            }
        }
    }
}
