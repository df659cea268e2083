/*
 * Holds one nullable Boolean that Jackson binds to the JSON key IsFollower in both directions.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdditionalListingInformation {

	private Boolean isFollower;
		
	@JsonProperty("IsFollower")
	public void setIsFollowed(Boolean isFollower){
		this.isFollower = isFollower;
	}
	
	@JsonProperty("IsFollower")
	public Boolean getIsFollower(){
		
		return this.isFollower;
	}
	
	
	
}
