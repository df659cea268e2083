/*
 * Callback for Search outcomes: a failure message, or a list of ListingExt results.
 */
package com.jalvifen.providers;

import com.jalvifen.model.ListingExt;

import java.util.ArrayList;

public interface SearchResultReceiver {
    void onSearchFailed(String message);

    void onSearchResultReceived(ArrayList<ListingExt> listings);
}
