/*
 * Lets the user pick one of their delivery addresses and then opens a payment web page for it.
 * onCreateView reads a suborder id and a base URL from the hosting activity's intent, wires the
 * Next button and starts an asynchronous fetch of the user's addresses. The success callback fills
 * the spinner with the address texts, records each text's id in addressMap and keeps the full list
 * in userAddresses. The click handler depends on both to turn the chosen text back into an
 * address.
 */
package com.jalvifen.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvifen.android.WebViewActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.adapter.StableArrayAdapter;
import com.jalvifen.api.Api;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.TSApiUserAddress;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddressSelectorFragment extends Fragment {


    Spinner deliveryAddressSpinner;
    Button nextButton;
    Context me;
    private List<TSApiUserAddress> userAddresses;

    int subOrderId;
    String url;

    /**
     * Maps each displayed address text to its id and is filled only by the fetch callback. If two
     * addresses have the same text, HashMap.put keeps the id of the later one.
     */
    final HashMap<String,Integer> addressMap = new HashMap<String, Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_addressselector, container, false);

        this.me = getActivity();

        final Intent intent = getActivity().getIntent();
        // Defaults to 0 when the intent carries no suborder id.
        subOrderId = intent.getIntExtra("SUBORDERID", 0);
        this.url = intent.getStringExtra("URL");

        deliveryAddressSpinner = (Spinner) view.findViewById(R.id.deliveryAddressSpinner);
        nextButton = (Button) view.findViewById(R.id.nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addressName = (String)deliveryAddressSpinner.getSelectedItem();
                // Nothing is selected before the addresses have loaded, or when there are none.
                if (addressName == null) {
                    return;
                }
                // Looks up the id for the chosen text; the selected item always came from the same
                // callback that filled this map.
                int addressId = addressMap.get(addressName);

                TSApiUserAddress useAddress = null;
                // Linear scan with no break, so if several entries share the id, the last one is
                // used.
                for(TSApiUserAddress listedAddress : userAddresses)
                {
                    if(listedAddress.getId() == addressId)
                    {
                        useAddress = listedAddress;
                    }
                }

                Intent intent = new Intent(me, WebViewActivity.class);
                intent.putExtra("TITLE", "Payment");
                // Values are joined without URL encoding; with base "U", token "T", suborder 42
                // and address 7 the result is
                // "U?token=T&subOrderId=42&version=1&selectedBuyerAddressId=7".
                intent.putExtra("URL", url + "?token="+ AuthenticationManager.getToken()+"&subOrderId="+ Integer.toString(subOrderId)+"&version=1&selectedBuyerAddressId=" + useAddress.getId());

                startActivity(intent);
            }
        });

        NewApiService apiService = Api.getNewApiService();
        apiService.getAddresses(new Callback<ApiResponse<ArrayList<TSApiUserAddress>>>() {
            @Override
            public void success(ApiResponse<ArrayList<TSApiUserAddress>> apiResponse, Response response) {
                // Server-side errors are joined with CRLF into one toast, and the spinner keeps no
                // adapter, so Next stays inert.
                if (apiResponse.hasErrors()) {
                    Toast.makeText(me, apiResponse.errorString("\r\n"), Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<String> addresses = new ArrayList<String>();
                for(TSApiUserAddress address : apiResponse.getResult())
                {
                    addresses.add(address.getAddress());
                    addressMap.put(address.getAddress(), address.getId());
                }

                // Stored after the map is filled; the click handler iterates this list to find the
                // address object.
                userAddresses = apiResponse.getResult();

                // The spinner shows the addresses in the order the server returned them.
                StableArrayAdapter adapter = new StableArrayAdapter(me,  android.R.layout.simple_list_item_1, addresses);
                deliveryAddressSpinner.setAdapter(adapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or conversion failure the spinner stays empty, so clicking Next
                // does nothing.
                Toast.makeText(me, "Could not get addresses", Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

}
