/*
 * Carries one reply to a listing as JSON: the listing and user ids, the message text, an owner
 * flag and a creation date. The date and the owner flag pass through the project's custom
 * deserializers, while the other properties use Jackson's default mapping under their capitalised
 * names.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jalvifen.api.converter.CustomBooleanDeserializer;
import com.jalvifen.api.converter.CustomDateDeserializer;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ListingReply implements Serializable {
	private Date createDate;
	private Boolean isOwner;
	private Long listingId;
	private String message;
	private Long userId;
	
	@JsonProperty("CreateDate")
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public Date getCreateDate() {
		return createDate;
	}
	
	@JsonProperty("CreateDate")
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	@JsonProperty("IsOwner")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public Boolean isOwner() {
		return isOwner;
	}
	
	@JsonProperty("IsOwner")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public void setOwner(Boolean isOwner) {
		this.isOwner = isOwner;
	}
	
	@JsonProperty("ListingId")
	public Long getListingId() {
		return listingId;
	}
	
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
	public Long getUserId() {
		return userId;
	}
	
	@JsonProperty("UserId")
	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
