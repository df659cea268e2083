/*
 * Reads a recommendation result from JSON: the ListingExt entries, a tracking code string and a
 * result count, with unknown keys skipped.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecommandationResponse {
	private ArrayList<ListingExt> listings;
	private String trackingCode;
	/**
	 * Primitive int, so an absent ResultCount reads as 0; it is stored as sent and not derived
	 * from the size of listings.
	 */
	private int resultCount;
	
	@JsonProperty("Listings")
	public ArrayList<ListingExt> getListings() {
		return listings;
	}
	
	@JsonProperty("Listings")
	public void setListings(ArrayList<ListingExt> listings) {
		this.listings = listings;
	}
	
	@JsonProperty("TrackingCode")
	public String getTrackingCode() {
		return trackingCode;
	}
	
	@JsonProperty("TrackingCode")
	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}
	
	@JsonProperty("ResultCount")
	public int getResultCount() {
		return resultCount;
	}
	
	@JsonProperty("ResultCount")
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
}
