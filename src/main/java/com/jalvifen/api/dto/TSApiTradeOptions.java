/*
 * Receives trade options from JSON through Jackson: a description, base and shipping prices as
 * doubles, and lists of users, product variants, shipping option strings and withdrawal countries.
 * Each property is bound by its annotated key in both directions. The class adds no logic beyond
 * storing what the setters are given.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Extra keys in the response are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiTradeOptions extends ServiceData {
	private String description;
	private double price;
	private double shippingPrice;
	/**
	 * The lists use the concrete ArrayList type, and any of them is null when its key is absent
	 * from the JSON.
	 */
	private ArrayList<TSApiUserSimple> users;
	private ArrayList<TSApiProductVariant> variants;
	private ArrayList<String> shippingOptions;
	private ArrayList<Country> withdrawalCountries;

	public TSApiTradeOptions() {
		super();
	}

	@JsonProperty(value = "description")
	public String getDescription() {
		return description;
	}

	@JsonProperty(value = "description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty(value = "price")
	public double getPrice() {
		return price;
	}

	@JsonProperty(value = "price")
	public void setPrice(double price) {
		this.price = price;
	}

	@JsonProperty(value = "shippingPrice")
	public double getShippingPrice() {
		return shippingPrice;
	}

	@JsonProperty(value = "shippingPrice")
	public void setShippingPrice(double shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	@JsonProperty(value = "users")
	public ArrayList<TSApiUserSimple> getUsers() {
		return users;
	}

	@JsonProperty(value = "users")
	public void setUsers(ArrayList<TSApiUserSimple> users) {
		this.users = users;
	}

	@JsonProperty(value = "variants")
	public ArrayList<TSApiProductVariant> getVariants() {
		return variants;
	}

	@JsonProperty(value = "variants")
	public void setVariants(ArrayList<TSApiProductVariant> variants) {
		this.variants = variants;
	}

	/**
	 * Key casing is mixed: the first five properties use lowercase keys and these two use
	 * capitalized ones, and each must match the JSON exactly.
	 */
	@JsonProperty(value = "ShippingOptions")
	public ArrayList<String> getShippingOptions() {
		return shippingOptions;
	}

	@JsonProperty(value = "ShippingOptions")
	public void setShippingOptions(ArrayList<String> shippingOptions) {
		this.shippingOptions = shippingOptions;
	}
	
	@JsonProperty(value = "WithdrawalCountries")
	public ArrayList<Country> getWithdrawalCountries() {
		return withdrawalCountries;
	}
	
	@JsonProperty(value = "WithdrawalCountries")
	public void setWithdrawalCountries(ArrayList<Country> withdrawalCountries) {
		this.withdrawalCountries = withdrawalCountries;		
	}
}
