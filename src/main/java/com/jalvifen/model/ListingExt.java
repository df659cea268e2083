/*
 * Holds one listing entry for JSON exchange, pairing a nested Listing and ListingCreator with a
 * shops flag, a website URL and an image count. Each getter and setter pair shares one
 * @JsonProperty name, so Jackson maps the capitalised JSON key to the same field in both
 * directions. Unknown keys are skipped rather than failing the read.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ListingExt implements Serializable {
	private Boolean isShops;
	private String urlForlistingOnWebsite;
	private Listing listing;
	private ListingCreator listingCreator;
	/**
	 * Boxed Long, so a missing ImageCount key leaves it null rather than zero.
	 */
	private Long imageCount;
	
	@JsonProperty("ImageCount")
	public Long getImageCount() {
		return imageCount;
	}
	
	@JsonProperty("ImageCount")
	public void setImageCount(Long imageCount) {
		this.imageCount = imageCount;
	}
	@JsonProperty("IsShops")
	public Boolean getIsShops() {
		return isShops;
	}
	
	@JsonProperty("IsShops")
	public void setIsShops(Boolean isShops) {
		this.isShops = isShops;
	}
	
	@JsonProperty("UrlForlistingOnWebsite")
	public String getUrlForlistingOnWebsite() {
		return urlForlistingOnWebsite;
	}
	
	@JsonProperty("UrlForlistingOnWebsite")
	public void setUrlForlistingOnWebsite(String urlForlistingOnWebsite) {
		this.urlForlistingOnWebsite = urlForlistingOnWebsite;
	}

	@JsonProperty("Listing")
	public Listing getListing() {
		return listing;
	}

	@JsonProperty("Listing")
	public void setListing(Listing listing) {
		this.listing = listing;
	}

	@JsonProperty("ListingCreator")
	public ListingCreator getListingCreator() {
		return listingCreator;
	}

	@JsonProperty("ListingCreator")
	public void setListingCreator(ListingCreator listingCreator) {
		this.listingCreator = listingCreator;
	}
}
