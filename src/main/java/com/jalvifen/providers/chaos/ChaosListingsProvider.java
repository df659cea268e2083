/*
 * ListingsProvider subclass in the chaos package whose getListings override has an empty body.
 */
package com.jalvifen.providers.chaos;

import com.jalvifen.providers.ListingsProvider;
import com.jalvifen.providers.ListingsReceiver;

public class ChaosListingsProvider extends ListingsProvider {
    @Override
    public void getListings(ListingsReceiver receiver) {
    }
}
