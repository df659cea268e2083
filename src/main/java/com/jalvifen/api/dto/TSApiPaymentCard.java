/*
 * Describes one card the user can pay with. It holds the card id, whose key CardId matches
 * TSApiPayment's, a name to show, and the trade and card fees as formatted texts. Unknown keys are
 * ignored.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiPaymentCard {
    private int cardId;
    private String cardName;
    /**
     * The fees are display texts, e.g. "5,00 DKK".
     */
    private String tradeFee;
    /**
     * Like tradeFee, a text to show as it stands rather than a number to compute with.
     */
    private String cardFee;

    @JsonProperty("CardId")
    public int getCardId() {
        return cardId;
    }

    @JsonProperty("CardId")
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    @JsonProperty("CardName")
    public String getCardName() {
        return cardName;
    }

    @JsonProperty("CardName")
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    @JsonProperty("TradeFee")
    public String getTradeFee() {
        return tradeFee;
    }

    @JsonProperty("TradeFee")
    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    @JsonProperty("CardFee")
    public String getCardFee() {
        return cardFee;
    }

    @JsonProperty("CardFee")
    public void setCardFee(String cardFee) {
        this.cardFee = cardFee;
    }
}
