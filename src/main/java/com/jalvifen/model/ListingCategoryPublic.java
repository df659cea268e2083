/*
 * Maps one category node from the JSON keys "Id", "Name", "Parent" and "HasProducts", skipping
 * unknown keys. There are no child links, so the tree exists only through each node's parent id.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A node of the category tree. Serializable because the list travels in an intent extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListingCategoryPublic implements Serializable {

	/**
	 * The serial id is fixed, so a node written into an intent extra is read back by the same
	 * class version.
	 */
	private static final long serialVersionUID = -7215176580432340186L;

	private int id;
	private String name;
	/**
	 * The parent's id; 0 at the root level.
	 */
	private int parent;
	/**
	 * True for a leaf, which listings can be put in.
	 */
	private boolean hasProducts;

	@JsonProperty("Id")
	public int getId() {
		return id;
	}

	@JsonProperty("Id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("Parent")
	public int getParent() {
		return parent;
	}

	@JsonProperty("Parent")
	public void setParent(int parent) {
		this.parent = parent;
	}

	/**
	 * The property name is set explicitly because, from the "is" prefix, Jackson would otherwise
	 * derive the name "hasProducts".
	 */
	@JsonProperty("HasProducts")
	public boolean isHasProducts() {
		return hasProducts;
	}

	@JsonProperty("HasProducts")
	public void setHasProducts(boolean hasProducts) {
		this.hasProducts = hasProducts;
	}
}
