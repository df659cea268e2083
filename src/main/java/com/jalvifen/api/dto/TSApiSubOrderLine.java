/*
 * Maps one line of a sub-order from JSON, using the capitalized key named on each accessor. The
 * public no-argument constructor lets Jackson create the object before calling the setters.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One line of a sub-order: what was traded, how many, and the line amount as a display text like
 * the other amounts of TSApiSubOrder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiSubOrderLine {

	private String description;
	/**
	 * The quantity is numeric, but the amount stays a string, so the lines cannot be summed
	 * without parsing the amounts.
	 */
	private int quantity;
	private String amount;

	public TSApiSubOrderLine() {
		super();
	}

	@JsonProperty(value = "Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty(value = "Description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty(value = "Quantity")
	public int getQuantity() {
		return quantity;
	}

	@JsonProperty(value = "Quantity")
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@JsonProperty(value = "Amount")
	public String getAmount() {
		return amount;
	}

	@JsonProperty(value = "Amount")
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
