/*
 * Wraps a Listing and exposes only the values one row of the user's own listings shows. Each
 * getter reads from the listing when it is called rather than copying the values.
 */
package com.jalvifen.android.view.model;

import com.jalvifen.model.ImageUriSet;
import com.jalvifen.model.Listing;

import java.util.ArrayList;

/**
 * One row of the user's own listings, read from the listing.
 */
public class MyListingsResult {

	/**
	 * Must not be null, since every getter dereferences it.
	 */
	private Listing listing;

	public MyListingsResult(Listing listing) {
		this.listing = listing;
	}

	/**
	 * The first image set's 175x175 thumbnail, or null when the listing has no images.
	 */
	public String getImageUrl() {
		ArrayList<ImageUriSet> imageUriSets = listing.getImageUriSet();
		// A null list and an empty list both end in null, so the caller must handle a row without
		// a picture.
		if (imageUriSets != null && imageUriSets.size() > 0)
			return imageUriSets.get(0).getThumbnail175x175Uri();
		return null;
	}

	public String getBrand() {
		return listing.getBrand();
	}

	public String getItemType() {
		return listing.getItemType();
	}

	public String getPrice() {
		return listing.getPrice();
	}

	public String getSize() {
		return listing.getItemSize();
	}
}
