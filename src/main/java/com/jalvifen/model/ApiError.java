/*
 * Carries the title of one error the server reported, read from the JSON key "Title"; any other
 * keys of the entry are ignored.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One entry of ApiResponse's "Errors". Serializable because ApiResponse is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiError implements Serializable
{

	/**
	 * This id is fixed, so serialized forms keep matching this class.
	 */
	private static final long serialVersionUID = -686968676371189788L;

	private String title;

	@JsonProperty("Title")
	public String getTitle()
	{
		return title;
	}

	@JsonProperty("Title")
	public void setTitle(String title)
	{
		this.title = title;
	}

}
