/*
 * Abstract base for listing sources: getListings returns void and takes a ListingsReceiver for its
 * results.
 */
package com.jalvifen.providers;

public abstract class ListingsProvider {
    public abstract void getListings(ListingsReceiver receiver);
}
