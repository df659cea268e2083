/*
 * Holds user, listing, amount, shipping and bank fields that Jackson maps to and from JSON, with
 * each getter and setter pair pinned to the same key so writing and reading use identical names.
 * Unlike the response classes it stands alone rather than extending ServiceData. It mixes amounts
 * held as doubles with identifiers held as ints and bank details held as text. A nested enum
 * assigns fixed integer codes to two payment types.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys in incoming JSON are ignored rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiTradeCreate {

	/**
	 * The int and boolean fields default to 0 and false, so after reading, a missing key cannot be
	 * told apart from an explicit zero or false.
	 */
	private int userId;
	private String nameOnCard;
	/**
	 * Amounts are doubles, which Jackson writes as JSON numbers, while the sub-order and trade
	 * result classes keep money as strings.
	 */
	private double amount;
	private double charityAmount;
	private double shippingAmount;
	private String shippingDays;
	private boolean closeAfterSale;
	private int listingId;
	private int payerId;
	/**
	 * The key spellings RecieverId and RecieverPaymentType are used verbatim on the wire; writing
	 * them any other way would stop incoming values from binding.
	 */
	private int recieverId;
	private int recieverPaymentType;
	private String note;
	private String bank;
	private String regNr;
	private String accountNr;
	private String iban;
	private int countryId;
	/**
	 * Bound through the ShippingType key; how its values are written depends on the ShippingTypes
	 * type.
	 */
	private ShippingTypes shippingType;
	private String userName;
	private int variantId;

	@JsonProperty(value = "UserId")
	public int getUserId() {
		return userId;
	}

	@JsonProperty(value = "UserId")
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@JsonProperty(value = "NameOnCard")
	public String getNameOnCard() {
		return nameOnCard;
	}

	@JsonProperty(value = "NameOnCard")
	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	@JsonProperty(value = "Amount")
	public double getAmount() {
		return amount;
	}

	@JsonProperty(value = "Amount")
	public void setAmount(double amount) {
		this.amount = amount;
	}

	@JsonProperty(value = "CharityAmount")
	public double getCharityAmount() {
		return charityAmount;
	}

	@JsonProperty(value = "CharityAmount")
	public void setCharityAmount(double charityAmount) {
		this.charityAmount = charityAmount;
	}

	@JsonProperty(value = "ShippingAmount")
	public double getShippingAmount() {
		return shippingAmount;
	}

	@JsonProperty(value = "ShippingAmount")
	public void setShippingAmount(double shippingAmount) {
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

	/**
	 * The is-prefixed getter would otherwise give the property name closeAfterSale; the annotation
	 * keeps the key CloseAfterSale.
	 */
	@JsonProperty(value = "CloseAfterSale")
	public boolean isCloseAfterSale() {
		return closeAfterSale;
	}

	@JsonProperty(value = "CloseAfterSale")
	public void setCloseAfterSale(boolean closeAfterSale) {
		this.closeAfterSale = closeAfterSale;
	}

	@JsonProperty(value = "ListingId")
	public int getListingId() {
		return listingId;
	}

	@JsonProperty(value = "ListingId")
	public void setListingId(int listingId) {
		this.listingId = listingId;
	}

	@JsonProperty(value = "PayerId")
	public int getPayerId() {
		return payerId;
	}

	@JsonProperty(value = "PayerId")
	public void setPayerId(int payerId) {
		this.payerId = payerId;
	}

	@JsonProperty(value = "RecieverId")
	public int getRecieverId() {
		return recieverId;
	}

	@JsonProperty(value = "RecieverId")
	public void setRecieverId(int recieverId) {
		this.recieverId = recieverId;
	}

	@JsonProperty(value = "RecieverPaymentType")
	public int getRecieverPaymentType() {
		return recieverPaymentType;
	}

	@JsonProperty(value = "RecieverPaymentType")
	public void setRecieverPaymentType(int recieverPaymentType) {
		this.recieverPaymentType = recieverPaymentType;
	}

	@JsonProperty(value = "Note")
	public String getNote() {
		return note;
	}

	@JsonProperty(value = "Note")
	public void setNote(String note) {
		this.note = note;
	}

	@JsonProperty(value = "Bank")
	public String getBank() {
		return bank;
	}

	@JsonProperty(value = "Bank")
	public void setBank(String bank) {
		this.bank = bank;
	}

	@JsonProperty(value = "RegNr")
	public String getRegNr() {
		return regNr;
	}

	@JsonProperty(value = "RegNr")
	public void setRegNr(String regNr) {
		this.regNr = regNr;
	}

	@JsonProperty(value = "AccountNr")
	public String getAccountNr() {
		return accountNr;
	}

	@JsonProperty(value = "AccountNr")
	public void setAccountNr(String accountNr) {
		this.accountNr = accountNr;
	}

	@JsonProperty(value = "ShippingType")
	public ShippingTypes getShippingType() {
		return shippingType;
	}

	@JsonProperty(value = "ShippingType")
	public void setShippingType(ShippingTypes shippingType) {
		this.shippingType = shippingType;
	}

	@JsonProperty(value = "UserName")
	public String getUserName() {
		return userName;
	}

	@JsonProperty(value = "UserName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Left at 0 when VariantId is absent from the JSON.
	 */
	@JsonProperty(value = "VariantId")
	public int getVariantId() {
		return variantId;
	}

	@JsonProperty(value = "VariantId")
	public void setVariantId(int variantId) {
		this.variantId = variantId;
	}

	/**
	 * Without this annotation Jackson would derive the name iban from getIBAN by lowercasing the
	 * leading capitals, so the explicit key keeps it as IBAN.
	 */
	@JsonProperty(value = "IBAN")
	public String getIBAN() {
		return iban;
	}

	@JsonProperty(value = "IBAN")
	public void setIBAN(String iban) {
		this.iban = iban;
	}

	@JsonProperty(value = "CountryId")
	public int getCountryId() {
		return countryId;
	}

	@JsonProperty(value = "CountryId")
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	/**
	 * Each constant stores its code explicitly, Creditcard 0 and JalvifenAccount 1, so the codes
	 * do not depend on declaration order.
	 */
	public static enum PaymentTypes {
		Creditcard(0), JalvifenAccount(1);

		/**
		 * Reachable only inside TSApiTradeCreate, since index() is private.
		 */
		private final int index;

		PaymentTypes(int index) {
			this.index = index;
		}

		private int index() {
			return this.index;
		}
	}
}
