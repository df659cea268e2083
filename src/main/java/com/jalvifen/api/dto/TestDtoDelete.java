/*
 * Maps a single string property to and from the JSON key Test through Jackson.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TestDtoDelete {

	private String test;

	@JsonProperty(value = "Test")
	public String getTest() {
		return test;
	}

	@JsonProperty(value = "Test")
	public void setTest(String test) {
		this.test = test;
	}

}
