/*
 * Pairs an amount with a currency as sent by the v2 API, under the keys Amount and Currency;
 * unknown keys are ignored.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiMoney {
    /**
     * A double, so the amount is binary floating point and may not hold every decimal fraction
     * exactly.
     */
    private double amount;
    private String currency;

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
}
