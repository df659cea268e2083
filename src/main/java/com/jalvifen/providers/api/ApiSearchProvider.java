/*
 * SearchProvider subclass in the api package whose Search override has an empty body.
 */
package com.jalvifen.providers.api;

import com.jalvifen.providers.SearchArea;
import com.jalvifen.providers.SearchProvider;
import com.jalvifen.providers.SearchResultReceiver;

public class ApiSearchProvider extends SearchProvider {
    @Override
    public void Search(String query, SearchArea area, SearchResultReceiver receiver) {
    }
}
