/*
 * Models a user profile for Jackson with plain bean accessors. Only Currency has an explicit key,
 * so every other JSON name comes from Jackson's default naming of the getters and setters. It
 * nests a TSApiUserEvaluation object and holds two Date values.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Unlike most classes here it has no ignore-unknown annotation, so whether unexpected keys fail
 * depends on how the mapper is configured.
 */
public class TSApiUser extends ServiceData {

	private int userId;
	private String userName;
	/**
	 * With is-prefixed getters and setFemale-style setters, Jackson names these properties female,
	 * vip, business and validated, not isFemale and so on.
	 */
	private boolean isFemale;
	private boolean isVip;
	private boolean isBusiness;
	private boolean isValidated;
	private int birthYear;
	/**
	 * How these dates are parsed and written is left to the mapper's date settings; nothing here
	 * fixes a format.
	 */
	private Date userSince;
	private Date lastOnline;
	private String companyName;
	private int siteId;
	private String evaluation;
	/**
	 * Read from a nested JSON object under the userEvaluation key.
	 */
	private TSApiUserEvaluation userEvaluation;
	private String currency;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isFemale() {
		return isFemale;
	}

	public void setFemale(boolean isFemale) {
		this.isFemale = isFemale;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isBusiness() {
		return isBusiness;
	}

	public void setBusiness(boolean isBusiness) {
		this.isBusiness = isBusiness;
	}

	public boolean isValidated() {
		return isValidated;
	}

	public void setValidated(boolean isValidated) {
		this.isValidated = isValidated;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public Date getUserSince() {
		return userSince;
	}

	public void setUserSince(Date userSince) {
		this.userSince = userSince;
	}

	public Date getLastOnline() {
		return lastOnline;
	}

	public void setLastOnline(Date lastOnline) {
		this.lastOnline = lastOnline;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public TSApiUserEvaluation getUserEvaluation() {
		return userEvaluation;
	}

	public void setUserEvaluation(TSApiUserEvaluation userEvaluation) {
		this.userEvaluation = userEvaluation;
	}

	@JsonProperty(value = "Currency")
	public String getCurrency() {
		return currency;
	}

	@JsonProperty(value = "Currency")
	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
