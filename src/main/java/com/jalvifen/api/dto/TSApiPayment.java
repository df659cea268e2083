/*
 * Forms the body of NewApiService.pay. It says how much, in which currency, by which method and
 * card, and to which delivery address, together with the password. Jackson writes it through the
 * annotated getters under capitalized keys.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiPayment {
    /**
     * Amount and currency use the same keys as TSApiMoney but are set here directly.
     */
    private double amount;
    private String currency;
    /**
     * 0 when paying from the account.
     */
    private int cardId;
    /**
     * The ordinal of TSApiPaymentMethod: 0 account, 1 card.
     */
    private int paymentMethod;
    /**
     * Sent as an int under DeliveryAddressId; an unset value goes out as 0.
     */
    private int deliveryAddressId;
    /**
     * Sent in the JSON body together with the payment details.
     */
    private String password;

    @JsonProperty("Amount")
    public double getAmount() {
        return amount;
    }

    @JsonProperty("Amount")
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @JsonProperty("Currency")
    public String getCurrency() {
        return currency;
    }

    @JsonProperty("Currency")
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @JsonProperty("CardId")
    public int getCardId() {
        return cardId;
    }

    @JsonProperty("CardId")
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * Example: paying by card sends PaymentMethod 1 with that card's CardId; paying from the
     * account sends PaymentMethod 0 and CardId 0.
     */
    @JsonProperty("PaymentMethod")
    public int getPaymentMethod() {
        return paymentMethod;
    }

    @JsonProperty("PaymentMethod")
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @JsonProperty("DeliveryAddressId")
    public int getDeliveryAddressId() {
        return deliveryAddressId;
    }

    @JsonProperty("DeliveryAddressId")
    public void setDeliveryAddressId(int deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    @JsonProperty("Password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("Password")
    public void setPassword(String password) {
        this.password = password;
    }
}
