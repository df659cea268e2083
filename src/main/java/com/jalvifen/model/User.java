/*
 * Maps a user profile to and from JSON through a mix of public annotated fields and private fields
 * with annotated accessors. The boolean flags other than IsBusiness, and both dates, go through
 * the project's custom deserializers; the other properties use Jackson's default conversion.
 * Unknown keys are skipped.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jalvifen.api.converter.CustomBooleanDeserializer;
import com.jalvifen.api.converter.CustomDateDeserializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
	
	private String address;

	/**
	 * Primitive ints such as this default to 0 when the key is absent.
	 */
	private int birthYear;

	private String city;

	private String companyName;

	private int countryId;

	private String cvr;

	@JsonProperty("EvaluationSummary")
	public EvaluationSummary evaluationSummary;

	/**
	 * Unlike the other flags, IsBusiness has no custom deserializer, so it relies on Jackson's
	 * standard boolean parsing.
	 */
	@JsonProperty("IsBusiness")
	public boolean isBusiness;

	@JsonProperty("IsFemale")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public boolean isFemale;

	@JsonProperty("IsOnline")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public boolean isOnline;

	@JsonProperty("IsValidated")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public boolean isValidated;

	@JsonProperty("IsVip")
	@JsonDeserialize(using = CustomBooleanDeserializer.class)
	public boolean isVip;

	/**
	 * Jackson merges this field's annotations with those on getLastOnline and setLastOnline, so
	 * LastOnline is read through CustomDateDeserializer even though the setter does the
	 * assignment.
	 */
	@JsonProperty("LastOnline")
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date lastOnline;

	@JsonProperty("PrimaryProfileImageUrl")
	public String primaryProfileImageUrl;

	@JsonProperty("SalesListingCount")
	public int salesListingCount;

	@JsonProperty("SiteId")
	public int siteId;

	@JsonProperty("UserId")
	public int userId;

	@JsonProperty("UserName")
	public String userName;
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date userSince;

	@JsonProperty("Zip")
	public int zip;

	@JsonProperty("Address")
	public String getAddress() {
		return address;
	}

	@JsonProperty("Address")
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonProperty("BirthYear")
	public int getBirthYear() {
		return birthYear;
	}

	@JsonProperty("BirthYear")
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	@JsonProperty("City")
	public String getCity() {
		return city;
	}
	
	@JsonProperty("City")
	public void setCity(String city) {
		this.city = city;
	}

	@JsonProperty("CompanyName")
	public String getCompanyName() {
		return companyName;
	}
	
	@JsonProperty("CompanyName")
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@JsonProperty("CountryId")
	public int getCountryId() {
		return countryId;
	}
	
	@JsonProperty("CountryId")
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	@JsonProperty("Cvr")
	public String getCvr() {
		return cvr;
	}
	
	@JsonProperty("Cvr")
	public void setCvr(String cvr) {
		this.cvr = cvr;
	}

	@JsonProperty("LastOnline")
	public Date getLastOnline() {
		return lastOnline;
	}
	
	@JsonProperty("LastOnline")
	public void setLastOnline(Date lastOnline) {
		this.lastOnline = lastOnline;
	}

	@JsonProperty("UserSince")
	public Date getUserSince() {
		return userSince;
	}
	
	@JsonProperty("UserSince")
	public void setUserSince(Date userSince) {
		this.userSince = userSince;
	}
}
