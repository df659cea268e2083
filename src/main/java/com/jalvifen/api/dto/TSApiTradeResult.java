/*
 * Wraps a JSON result holding an account balance, kept as text, and a list of TSApiTrade items,
 * both read and written under their capitalized keys.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiTradeResult extends ServiceData {

	private String jalvifenAccountBalance;
	/**
	 * Null when the Items key is missing; an empty JSON array gives an empty list.
	 */
	private ArrayList<TSApiTrade> items;

	public TSApiTradeResult() {
		super();
	}

	@JsonProperty(value = "JalvifenAccountBalance")
	public String getJalvifenAccountBalance() {
		return jalvifenAccountBalance;
	}

	@JsonProperty(value = "JalvifenAccountBalance")
	public void setJalvifenAccountBalance(String jalvifenAccountBalance) {
		this.jalvifenAccountBalance = jalvifenAccountBalance;
	}

	@JsonProperty(value = "Items")
	public ArrayList<TSApiTrade> getItems() {
		return items;
	}

	@JsonProperty(value = "Items")
	public void setItems(ArrayList<TSApiTrade> items) {
		this.items = items;
	}
}
