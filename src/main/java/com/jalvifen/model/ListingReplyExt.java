/*
 * Wraps a ListingReply with details of the replying user (gender flag, profile image, user name)
 * for JSON exchange. Its compareTo orders instances by the nested reply's creation date, so
 * sorting a list of them puts the earliest reply first.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jalvifen.api.converter.CustomBooleanDeserializer;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ListingReplyExt implements Serializable, Comparable {
	private static final long serialVersionUID = 5396118418531914381L;
	private Boolean isUserFemale;
	private String profileImage;
	private String username;
	private ListingReply listingReply;
	
	@JsonProperty("IsUserFemale")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public Boolean getIsUserFemale() {
		return isUserFemale;
	}
	
	@JsonProperty("IsUserFemale")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public void setIsUserFemale(Boolean isUserFemale) {
		this.isUserFemale = isUserFemale;
	}
	
	@JsonProperty("ProfileImage")
	public String getProfileImage() {
		return profileImage;
	}
	
	@JsonProperty("ProfileImage")
	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	
	/**
	 * The JSON key is UserName even though the Java property is username.
	 */
	@JsonProperty("UserName")
	public String getUsername() {
		return username;
	}
	
	@JsonProperty("UserName")
	public void setUsername(String username) {
		this.username = username;
	}

	@JsonProperty("ListingReply")
	public ListingReply getListingReply() {
		return listingReply;
	}

	@JsonProperty("ListingReply")
	public void setListingReply(ListingReply listingReply) {
		this.listingReply = listingReply;
	}

	/**
	 * The cast throws ClassCastException for any other type, and both objects need a non-null
	 * ListingReply with a non-null CreateDate; two replies with equal dates compare as 0.
	 */
	@Override
	public int compareTo(Object other) {
		ListingReplyExt listingReplyExt = (ListingReplyExt)other;
		return this.getListingReply().getCreateDate().compareTo(listingReplyExt.getListingReply().getCreateDate());
	}
}
