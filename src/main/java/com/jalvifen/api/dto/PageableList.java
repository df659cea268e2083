/*
 * Generic page of results. It inherits the status, error and action envelope from ServiceData and
 * adds the Items array and the Results count. Unknown JSON keys are skipped rather than failing
 * deserialization.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageableList<T> extends ServiceData {
    /**
     * Starts empty, so callers can iterate even when Items is absent. An explicit JSON null
     * replaces it with null.
     */
    private ArrayList<T> items = new ArrayList<T>();
    /**
     * Taken from the response as sent; nothing here compares it with items.size().
     */
    private int results;

    @JsonProperty("Results")
    public int getResults() {
        return results;
    }

    @JsonProperty("Results")
    public void setResults(int results) {
        this.results = results;
    }

    @JsonProperty("Items")
    public ArrayList<T> getItems() {
        return items;
    }

    @JsonProperty("Items")
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
