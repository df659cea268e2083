/*
 * Maps a listing reply to JSON using primitive fields, so absent numeric or boolean keys read as 0
 * or false instead of null.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ListingReplyPublic {

	private Date createDate;
	private boolean isOwner;
	private long listingId;
	private String message;
	private int userId;

	@JsonProperty("CreateDate")
	public Date getCreateDate() {
		return createDate;
	}

	@JsonProperty("IsOwner")
	public boolean isOwner() {
		return isOwner;
	}
	
	@JsonProperty("IsOwner")
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}
	
	@JsonProperty("ListingId")
	public long getListingId() {
		return listingId;
	}
	
	/**
	 * Accepts a boxed Long that is unboxed into the primitive field, so the argument must not be
	 * null.
	 */
	@JsonProperty("ListingId")
	public void setListingId(Long listingId) {
		this.listingId = listingId;
	}
	
	@JsonProperty("Message")
	public String getMessage() {
		return message;
	}
	
	@JsonProperty("Message")
	public void setMessage(String message) {
		this.message = message;
	}
	
	@JsonProperty("UserId")
	public long getUserId() {
		return userId;
	}
	
	/**
	 * Takes an int, while getUserId returns the value widened to long.
	 */
	@JsonProperty("UserId")
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
