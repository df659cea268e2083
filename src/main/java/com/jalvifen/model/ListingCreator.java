package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Declares no members, so an instance carries no data; the server's keys in it are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ListingCreator implements Serializable {

}
