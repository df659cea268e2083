/*
 * Wraps one Listing for a search result row and derives a thumbnail URL and a title from it on
 * demand. getListing hands back the whole listing to callers that need more.
 */
package com.jalvifen.android.view.model;

import com.jalvifen.model.ImageUriSet;
import com.jalvifen.model.Listing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the search results. Serializable because the result list is kept in a Bundle.
 */
public class SearchResult implements Serializable {

	/**
	 * Fixed so stored rows stay readable while the class stays compatible; Listing must be
	 * serializable too, or writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 3461851027716392254L;

	private Listing listing;

	public SearchResult(Listing listing) {
		this.listing = listing;
	}

	public Listing getListing() {
		return listing;
	}

	/**
	 * The first image set's 175x175 thumbnail, or null when the listing has no images.
	 */
	public String getImageUrl() {
		ArrayList<ImageUriSet> imageUriSets = listing.getImageUriSet();
		if (imageUriSets != null && imageUriSets.size() > 0)
			return imageUriSets.get(0).getThumbnail175x175Uri();
		return null;
	}

	/**
	 * "brand itemType", as in the grid rows.
	 */
	public String getTitle() {
		// Plain concatenation: brand "X" and type "Y" give "X Y", and a null part becomes the text
		// "null".
		return listing.getBrand() + " " + listing.getItemType();
	}
}
