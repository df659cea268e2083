/*
 * Maps one trade row of NewApiService.trades, with capitalized JSON keys set per accessor and
 * unknown keys ignored. The sub-order id links the row to getTrade and the sub-order actions. The
 * other fields are texts to show.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One row of the trades list. Serializable, because it is put in an intent extra and the list in
 * the saved state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiTrade implements Serializable {

	/**
	 * Fixed, so a row saved in a Bundle or an intent is read back while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = -118228234136878166L;

	/**
	 * The int that getTrade, declineTSH, cancelTSH and cancelBuyNow take as their path id.
	 */
	private int subOrderId;
	private String note;
	/**
	 * The other party of the trade.
	 */
	private String userName;
	/**
	 * The date and the amount are display texts, as sent.
	 */
	private String logDate;
	private String amount;
	private String statusMessage;

	/**
	 * Jackson needs this no-argument constructor to create a row before filling it through the
	 * setters.
	 */
	public TSApiTrade() {
		super();
	}

	@JsonProperty(value = "SubOrderId")
	public int getSubOrderId() {
		return subOrderId;
	}

	@JsonProperty(value = "SubOrderId")
	public void setSubOrderId(int subOrderId) {
		this.subOrderId = subOrderId;
	}

	@JsonProperty(value = "Note")
	public String getNote() {
		return note;
	}

	@JsonProperty(value = "Note")
	public void setNote(String note) {
		this.note = note;
	}

	@JsonProperty(value = "UserName")
	public String getUserName() {
		return userName;
	}

	@JsonProperty(value = "UserName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@JsonProperty(value = "LogDate")
	public String getLogDate() {
		return logDate;
	}

	@JsonProperty(value = "LogDate")
	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	@JsonProperty(value = "Amount")
	public String getAmount() {
		return amount;
	}

	@JsonProperty(value = "Amount")
	public void setAmount(String amount) {
		this.amount = amount;
	}

	@JsonProperty(value = "StatusMessage")
	public String getStatusMessage() {
		return statusMessage;
	}

	@JsonProperty(value = "StatusMessage")
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
