/*
 * Payment choices as read from a service response. It holds whether paying by account is allowed,
 * the saved cards and addresses, a TSApiMoney price, the terms version and text, and the fee and
 * shipping amounts as strings. Unknown keys are ignored. The two lists start empty, so they are
 * usable even when their keys are missing.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiPaymentOptions {
    /**
     * A primitive, so a missing PayableWithAccount key reads as false.
     */
    private boolean payableWithAccount;
    /**
     * Both lists start empty, so a response without Cards or Addresses still yields iterable
     * lists. An explicit JSON null replaces either one with null.
     */
    private ArrayList<TSApiPaymentCard> cards = new ArrayList<TSApiPaymentCard>();
    private ArrayList<TSApiUserAddress> addresses = new ArrayList<TSApiUserAddress>();
    /**
     * A structured TSApiMoney object, unlike the fee and shipping amounts below, which stay
     * strings.
     */
    private TSApiMoney price;
    private String termsVersion;
    private String termsContent;
    /**
     * Kept as text exactly as sent, so parse it before any arithmetic.
     */
    private String accountTradeFee;
    /**
     * Bound to the JSON key ShippingPrice, not ShippingAmount. The Java name and the wire name
     * differ, so search by the key when tracing server data.
     */
    private String shippingAmount;

    @JsonProperty("PayableWithAccount")
    public boolean isPayableWithAccount() {
        return payableWithAccount;
    }

    @JsonProperty("PayableWithAccount")
    public void setPayableWithAccount(boolean payableWithAccount) {
        this.payableWithAccount = payableWithAccount;
    }

    @JsonProperty("Cards")
    public ArrayList<TSApiPaymentCard> getCards() {
        return cards;
    }

    @JsonProperty("Cards")
    public void setCards(ArrayList<TSApiPaymentCard> cards) {
        this.cards = cards;
    }

    @JsonProperty("Addresses")
    public ArrayList<TSApiUserAddress> getAddresses() {
        return addresses;
    }

    @JsonProperty("Addresses")
    public void setAddresses(ArrayList<TSApiUserAddress> addresses) {
        this.addresses = addresses;
    }

    @JsonProperty("Price")
    public TSApiMoney getPrice() {
        return price;
    }

    @JsonProperty("Price")
    public void setPrice(TSApiMoney price) {
        this.price = price;
    }

    @JsonProperty("TermsVersion")
    public String getTermsVersion() {
        return termsVersion;
    }

    @JsonProperty("TermsVersion")
    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    @JsonProperty("TermsContent")
    public String getTermsContent() {
        return termsContent;
    }

    @JsonProperty("AccountTradeFee")
    public String getAccountTradeFee() {
        return accountTradeFee;
    }

    @JsonProperty("AccountTradeFee")
    public void setAccountTradeFee(String accountTradeFee) {
        this.accountTradeFee = accountTradeFee;
    }

    /**
     * Declared apart from its getter, but both carry TermsContent, so Jackson still treats them as
     * one property.
     */
    @JsonProperty("TermsContent")
    public void setTermsContent(String termsContent) {
        this.termsContent = termsContent;
    }

    /**
     * The ShippingPrice annotation on both accessors is what links this property to its key.
     * Renaming the methods without keeping it would switch the key to shippingAmount.
     */
    @JsonProperty("ShippingPrice")
    public String getShippingAmount() {
        return shippingAmount;
    }

    @JsonProperty("ShippingPrice")
    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }
}
