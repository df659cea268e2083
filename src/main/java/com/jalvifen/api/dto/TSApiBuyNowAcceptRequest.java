/*
 * Request body carrying a sub-order id, a shipping-days text and a close-listing flag, each
 * written by Jackson under the capitalized key on its accessors.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TSApiBuyNowAcceptRequest {
    /**
     * A primitive, so it goes out as 0 unless it is set first.
     */
    private int subOrderId;
    /**
     * Text rather than a number; when left unset, Jackson's defaults write it as null.
     */
    private String shippingDays;
    /**
     * A primitive, so it is always sent, as false unless set.
     */
    private boolean closeListing;

    @JsonProperty("SubOrderId")
    public int getSubOrderId() {
        return subOrderId;
    }

    @JsonProperty("SubOrderId")
    public void setSubOrderId(int subOrderId) {
        this.subOrderId = subOrderId;
    }

    @JsonProperty("ShippingDays")
    public String getShippingDays() {
        return shippingDays;
    }

    @JsonProperty("ShippingDays")
    public void setShippingDays(String shippingDays) {
        this.shippingDays = shippingDays;
    }

    @JsonProperty("CloseListing")
    public boolean getCloseListing() {
        return closeListing;
    }

    @JsonProperty("CloseListing")
    public void setCloseListing(boolean closeListing) {
        this.closeListing = closeListing;
    }
}
