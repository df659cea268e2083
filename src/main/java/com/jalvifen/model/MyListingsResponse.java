/*
 * Holds a listing result from JSON: a total count, a list of Categories and a list of ListingExt
 * entries, each bound to its capitalised key. It has no @JsonIgnoreProperties, so unknown keys
 * follow the ObjectMapper's own setting, which by default rejects them.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class MyListingsResponse {
	private Long totalCount;
	private ArrayList<Categories> categories;
	private ArrayList<ListingExt> listings;

	@JsonProperty("Categories")
	public ArrayList<Categories> getCategories() {
		return categories;
	}

	@JsonProperty("Categories")
	public void setCategories(ArrayList<Categories> categories) {
		this.categories = categories;
	}

	@JsonProperty("Listings")
	public ArrayList<ListingExt> getListings() {
		return listings;
	}

	@JsonProperty("Listings")
	public void setListings(ArrayList<ListingExt> listings) {
		this.listings = listings;
	}

	@JsonProperty("TotalCount")
	public Long getTotalCount() {
		return totalCount;
	}

	@JsonProperty("TotalCount")
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}
