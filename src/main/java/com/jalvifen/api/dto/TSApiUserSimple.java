/*
 * Holds one buyer candidate read from JSON, with "UserId" and "UserName" mapped onto its two
 * fields and unknown keys skipped. Its ordering puts the placeholder entry first and sorts the
 * rest by name.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user who can be chosen as the buyer of a trade.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiUserSimple implements Comparable<TSApiUserSimple> {

	/**
	 * The id of the "Select" placeholder that the buyer list starts with.
	 */
	private static final int SELECT_OPTION_USER_ID = -1;

	private int userId;
	private String userName;

	public TSApiUserSimple() {
		super();
	}

	@JsonProperty(value = "UserId")
	public int getUserId() {
		return userId;
	}

	@JsonProperty(value = "UserId")
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@JsonProperty(value = "UserName")
	public String getUserName() {
		return userName;
	}

	@JsonProperty(value = "UserName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The placeholder sorts first, so it is the spinner's default entry; the others follow by user
	 * name, ignoring case.
	 */
	@Override
	public int compareTo(TSApiUserSimple other) {
		// Either side may be the placeholder. Two placeholders compare equal, a placeholder
		// against a user gives -1, and the reverse gives 1. Past this check both names must be
		// non-null, because compareToIgnoreCase throws NullPointerException on a null.
		boolean isSelect = userId == SELECT_OPTION_USER_ID;
		boolean otherIsSelect = other.userId == SELECT_OPTION_USER_ID;
		if (isSelect || otherIsSelect) {
			return isSelect == otherIsSelect ? 0 : (isSelect ? -1 : 1);
		}
		return userName.compareToIgnoreCase(other.userName);
	}
}
