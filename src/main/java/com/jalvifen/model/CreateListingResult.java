/*
 * Reads the server's reply to creating a listing: a HasErrors flag, error messages as plain
 * strings and the new listing's id, skipping any other key.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateListingResult {

	private boolean hasErrors;
	private ArrayList<String> errors ;
	/**
	 * A reply without ListingId leaves 0.
	 */
	private int listingId;
	
	
	/**
	 * The getter is named hasErrors, so only its annotation ties it to the HasErrors key.
	 */
	@JsonProperty("HasErrors")
	public boolean hasErrors() {
		return hasErrors;
	}
	
	@JsonProperty("HasErrors")
	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}
	
	@JsonProperty("Errors")
	public ArrayList<String> getErrors() {
		return errors;
	}
	
	@JsonProperty("Errors")
	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}
	
	@JsonProperty("ListingId")
	public int getListingId() {
		return listingId;
	}
	
	@JsonProperty("ListingId")
	public void setListingId(int listingId) {
		this.listingId = listingId;
	}
	
	
}
