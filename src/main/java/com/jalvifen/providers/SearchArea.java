/*
 * Search scope values passed to SearchProvider.Search alongside the query.
 */
package com.jalvifen.providers;

public enum SearchArea {
    All,
    Women,
    Men,
    Children
}
