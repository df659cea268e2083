/*
 * SearchProvider subclass in the memory package whose Search override has an empty body and does
 * not use query, area or receiver.
 */
package com.jalvifen.providers.memory;

import com.jalvifen.providers.SearchArea;
import com.jalvifen.providers.SearchProvider;
import com.jalvifen.providers.SearchResultReceiver;

public class InMemorySearchProvider extends SearchProvider {
    @Override
    public void Search(String query, SearchArea area, SearchResultReceiver receiver) {
    }
}
