/*
 * Abstract search source whose Search takes a query, a SearchArea and a receiver for results.
 */
package com.jalvifen.providers;

public abstract class SearchProvider {
    public abstract void Search(String query, SearchArea area, SearchResultReceiver receiver);
}
