/*
 * Carries one sub-order between the application and a JSON service. Jackson fills the fields
 * through the annotated setters when reading and reads them back through the matching getters when
 * writing, so each property has one fixed key used in both directions. No value is checked, parsed
 * or computed here. Money amounts, shipping days and the payment date are all kept as the text
 * received, and the order lines arrive as a list of TSApiSubOrderLine objects.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON keys with no matching property here are skipped instead of making deserialization fail, so
 * extra fields in a response do not stop it from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiSubOrder extends ServiceData {

	/**
	 * A primitive, so a response without an Id key leaves it at 0 rather than null.
	 */
	private long id;
	private String note;
	private String deliveryAddress;
	/**
	 * Totals, fees and VAT are strings, so callers must parse them themselves before any
	 * arithmetic; this class never converts them.
	 */
	private String totalAmount;
	private String buyerUsername;
	private String sellerUsername;
	private String shippingAmount;
	private String shippingDays;
	/**
	 * Null when the response has no Lines key; otherwise it holds whatever list Jackson builds,
	 * stored as is by the setter.
	 */
	private List<TSApiSubOrderLine> lines;
	private String vat;
	private String tradeFee;
	private String subTotal;
	private String returnedShipping;
	private String paymentCompletedDate;
	private String bottomMessage;

	/**
	 * Jackson creates the object through this no-argument constructor and then applies the setters
	 * one key at a time.
	 */
	public TSApiSubOrder() {
		super();
	}

	@JsonProperty(value = "Id")
	public long getId() {
		return id;
	}

	@JsonProperty(value = "Id")
	public void setId(long id) {
		this.id = id;
	}

	@JsonProperty(value = "Note")
	public String getNote() {
		return note;
	}

	@JsonProperty(value = "Note")
	public void setNote(String note) {
		this.note = note;
	}

	@JsonProperty(value = "DeliveryAddress")
	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	@JsonProperty(value = "DeliveryAddress")
	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	@JsonProperty(value = "TotalAmount")
	public String getTotalAmount() {
		return totalAmount;
	}

	@JsonProperty(value = "TotalAmount")
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	@JsonProperty(value = "BuyerUsername")
	public String getBuyerUsername() {
		return buyerUsername;
	}

	@JsonProperty(value = "BuyerUsername")
	public void setBuyerUsername(String buyerUsername) {
		this.buyerUsername = buyerUsername;
	}

	@JsonProperty(value = "SellerUsername")
	public String getSellerUsername() {
		return sellerUsername;
	}

	@JsonProperty(value = "SellerUsername")
	public void setSellerUsername(String sellerUsername) {
		this.sellerUsername = sellerUsername;
	}

	@JsonProperty(value = "ShippingAmount")
	public String getShippingAmount() {
		return shippingAmount;
	}

	@JsonProperty(value = "ShippingAmount")
	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}

	@JsonProperty(value = "ShippingDays")
	public String getShippingDays() {
		return shippingDays;
	}

	@JsonProperty(value = "ShippingDays")
	public void setShippingDays(String shippingDays) {
		this.shippingDays = shippingDays;
	}

	@JsonProperty(value = "Lines")
	public List<TSApiSubOrderLine> getLines() {
		return lines;
	}

	@JsonProperty(value = "Lines")
	public void setLines(List<TSApiSubOrderLine> lines) {
		this.lines = lines;
	}

	@JsonProperty(value = "Vat")
	public String getVat() {
		return vat;
	}

	@JsonProperty(value = "Vat")
	public void setVat(String vat) {
		this.vat = vat;
	}

	@JsonProperty(value = "TradeFee")
	public String getTradeFee() {
		return tradeFee;
	}

	@JsonProperty(value = "TradeFee")
	public void setTradeFee(String tradeFee) {
		this.tradeFee = tradeFee;
	}

	@JsonProperty(value = "SubTotal")
	public String getSubTotal() {
		return subTotal;
	}

	@JsonProperty(value = "SubTotal")
	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * The Java name differs from the wire key: both accessors use ShippingAmountReturned, so
	 * renaming the field or methods leaves the JSON unchanged, but editing this key changes it.
	 */
	@JsonProperty(value = "ShippingAmountReturned")
	public String getReturnedShipping() {
		return returnedShipping;
	}

	@JsonProperty(value = "ShippingAmountReturned")
	public void setReturnedShipping(String returnedShipping) {
		this.returnedShipping = returnedShipping;
	}

	@JsonProperty(value = "PaymentCompletedDate")
	public String getPaymentCompletedDate() {
		return paymentCompletedDate;
	}

	@JsonProperty(value = "PaymentCompletedDate")
	public void setPaymentCompletedDate(String paymentCompletedDate) {
		this.paymentCompletedDate = paymentCompletedDate;
	}

	@JsonProperty(value = "BottomMessage")
	public String getBottomMessage() {
		return bottomMessage;
	}

	@JsonProperty(value = "BottomMessage")
	public void setBottomMessage(String bottomMessage) {
		this.bottomMessage = bottomMessage;
	}
}
