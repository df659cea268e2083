/*
 * Maps a user profile to and from JSON through private fields and annotated accessor pairs,
 * nesting a UserEvaluation under the UserEvaluation key. It covers a subset of the properties in
 * User, and unlike User it has no custom deserializers, so its dates and flags go through
 * Jackson's default conversion. Unknown keys are skipped.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMe {
	private int userId;
	private String userName;
	private boolean isFemale;
	private boolean isVip;
	private boolean isBusiness;
	private boolean isValidated;
	private int birthYear;
	/**
	 * Dates use Jackson's default Date handling, such as epoch milliseconds or ISO-8601 strings,
	 * unless the mapper is configured otherwise.
	 */
	private Date userSince;
	private Date lastOnline;
	private String companyName;
	private int siteId;
	/**
	 * Null when the JSON has no UserEvaluation key or it is null, so callers must check before
	 * reading counts from it.
	 */
	private UserEvaluation userEvaluation;

	@JsonProperty("UserId")
	public int getUserId() {
		return userId;
	}

	@JsonProperty("UserId")
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@JsonProperty("UserName")
	public String getUserName() {
		return userName;
	}

	@JsonProperty("UserName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@JsonProperty("IsFemale")
	public boolean isFemale() {
		return isFemale;
	}

	@JsonProperty("IsFemale")
	public void setFemale(boolean isFemale) {
		this.isFemale = isFemale;
	}

	@JsonProperty("IsVip")
	public boolean isVip() {
		return isVip;
	}

	@JsonProperty("IsVip")
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	@JsonProperty("IsBusiness")
	public boolean isBusiness() {
		return isBusiness;
	}

	@JsonProperty("IsBusiness")
	public void setBusiness(boolean isBusiness) {
		this.isBusiness = isBusiness;
	}

	@JsonProperty("IsValidated")
	public boolean isValidated() {
		return isValidated;
	}

	@JsonProperty("IsValidated")
	public void setValidated(boolean isValidated) {
		this.isValidated = isValidated;
	}

	@JsonProperty("BirthYear")
	public int getBirthYear() {
		return birthYear;
	}

	@JsonProperty("BirthYear")
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	@JsonProperty("UserSince")
	public Date getUserSince() {
		return userSince;
	}

	@JsonProperty("UserSince")
	public void setUserSince(Date userSince) {
		this.userSince = userSince;
	}

	@JsonProperty("LastOnline")
	public Date getLastOnline() {
		return lastOnline;
	}

	@JsonProperty("LastOnline")
	public void setLastOnline(Date lastOnline) {
		this.lastOnline = lastOnline;
	}

	@JsonProperty("CompanyName")
	public String getCompanyName() {
		return companyName;
	}

	@JsonProperty("CompanyName")
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@JsonProperty("SiteId")
	public int getSiteId() {
		return siteId;
	}

	@JsonProperty("SiteId")
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	@JsonProperty("UserEvaluation")
	public UserEvaluation getUserEvaluation() {
		return userEvaluation;
	}

	@JsonProperty("UserEvaluation")
	public void setUserEvaluation(UserEvaluation userEvaluation) {
		this.userEvaluation = userEvaluation;
	}

}
