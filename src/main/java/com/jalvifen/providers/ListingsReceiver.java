/*
 * Callback for getListings results: a list of ListingExt on success, a message on error.
 */
package com.jalvifen.providers;

import com.jalvifen.model.ListingExt;

import java.util.ArrayList;

public interface ListingsReceiver {
    void onListingsReceived(ArrayList<ListingExt> listings);
    void onListingsErrored(String message);
}
