/*
 * ListingsProvider subclass in the memory package whose getListings override has an empty body.
 */
package com.jalvifen.providers.memory;

import com.jalvifen.providers.ListingsProvider;
import com.jalvifen.providers.ListingsReceiver;

public class InMemoryListingsProvider extends ListingsProvider {
    @Override
    public void getListings(ListingsReceiver receiver) {
    }
}
