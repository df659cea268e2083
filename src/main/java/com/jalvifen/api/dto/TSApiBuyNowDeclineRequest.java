/*
 * Holds a sub-order id and a reason text. Without @JsonProperty, Jackson uses the lowercase bean
 * names subOrderId and reason instead of capitalized keys.
 */
package com.jalvifen.api.dto;

public class TSApiBuyNowDeclineRequest {
    private int subOrderId;
    private String reason;

    public int getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(int subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
