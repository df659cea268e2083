/*
 * Serializes one shipping price as the JSON key "Amount" and ignores unknown keys when reading.
 * The amount is a double with no range check.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A shipping price sent in CreateListingInput's "ShippingRates".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListingShippingRate {

	private double amount;

	@JsonProperty("Amount")
	public double getAmount() {
		return amount;
	}

	@JsonProperty("Amount")
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
