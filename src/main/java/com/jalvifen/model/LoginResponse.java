/*
 * Specialises ApiResponse with a String payload and lets Jackson skip unknown JSON keys when
 * reading it.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoginResponse extends ApiResponse<String>{
	private static final long serialVersionUID = 2089219515843224751L;
}
