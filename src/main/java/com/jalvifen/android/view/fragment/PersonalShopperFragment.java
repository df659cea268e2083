/*
 * Shows personal shopper recommendations as a list of listings, fetching page 1 with 50 items as
 * soon as the view is created. The refresh button first asks the service to reload the
 * recommendations and, only on its success, fetches them again through a new callback from
 * GetPersonalShopperRecommandationsCallback. Each successful fetch replaces the adapter, the row
 * click that opens ListingActivity and the scroll listener, while a failure shows the
 * no-connection text.
 */
package com.jalvifen.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvifen.android.ListingActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.ListingExtArrayAdapter;
import com.jalvifen.android.view.adapter.PersonalShopperScrollListener;
import com.jalvifen.api.Api;
import com.jalvifen.api.CustomCallback;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.RecommandationResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalShopperFragment extends Fragment {

    private ListView recommendationResultsListView;
    private Button refreshButton;
    private TextView noConnection;

    ProgressBar progress;

    /**
     * The same page number and size are used for the first fetch and for every refresh, and the
     * size also goes to the scroll listener.
     */
    private static final int PAGE_NUMBER = 1;
    private static final int PAGE_SIZE = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_shopper, container, false);

        this.recommendationResultsListView = (ListView)v.findViewById(android.R.id.list);
        this.refreshButton = (Button)v.findViewById(R.id.refreshButton);
        progress = (ProgressBar) v.findViewById(R.id.pbHeaderProgress);
        noConnection = (TextView) v.findViewById(R.id.noConnection);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRecommandations(v);
            }
        });

        // The loading footer is added before any adapter is set, which older ListView versions
        // require for addFooterView.
        final View footer = inflater.inflate(R.layout.list_item_footer_loading, null);
        recommendationResultsListView.addFooterView(footer);

        noConnection.setVisibility(View.GONE);
        // The fetch starts here, so recommendations are loaded each time the view is created, not
        // on resume.
        Api.getListingService().getPersonalShopper(PAGE_NUMBER, PAGE_SIZE, GetPersonalShopperRecommandationsCallback());
        return v;
    }

    private void refreshRecommandations(View v)
    {
        // The reload response body is ignored. The recommendations are fetched once the reload has
        // answered; a failure is only handled by the base callback.
        CustomCallback<Response> cb = new CustomCallback<Response>() {

            @Override
            public void success(Response result, Response response)
            {
                Api.getListingService().getPersonalShopper(PAGE_NUMBER, PAGE_SIZE, GetPersonalShopperRecommandationsCallback());
            }

            @Override
            public void failure(RetrofitError error)
            {
                super.failure(error);
            }

        };
        Api.getListingService().reloadPersonalShopper(cb);
    }

    /**
     * Returns a fresh callback on each call, so the first fetch and each refresh fill the list the
     * same way.
     */
    private CustomCallback<RecommandationResponse> GetPersonalShopperRecommandationsCallback()
    {
        CustomCallback<RecommandationResponse> cb = new CustomCallback<RecommandationResponse>() {

            @Override
            public void success(RecommandationResponse recommandation, Response response)
            {
                // An answer that comes after the screen is gone has nothing to fill.
                if (getActivity() == null) {
                    return;
                }
                // A new adapter replaces the list on each answer rather than appending to it.
                recommendationResultsListView.setAdapter(new ListingExtArrayAdapter(getActivity(), recommandation.getListings()));
                recommendationResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row is read back from the list view by position, and its listing is
                        // passed under SHARED_LISTING_OBJECT.
                        ListingExt myListingsResult = (ListingExt) recommendationResultsListView.getItemAtPosition(position);
                        Intent intent = new Intent(getActivity(), ListingActivity.class);
                        intent.putExtra("SHARED_LISTING_OBJECT", myListingsResult.getListing());
                        startActivity(intent);
                    }
                });
                // A new scroll listener is set on each answer, replacing the one from the previous
                // fetch.
                recommendationResultsListView.setOnScrollListener(new PersonalShopperScrollListener(getActivity(), PAGE_SIZE));
                noConnection.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error)
            {
                super.failure(error);
                // Rows from an earlier answer stay in the list; only the no-connection text is
                // added.
                noConnection.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        };
        return cb;
    }
}
