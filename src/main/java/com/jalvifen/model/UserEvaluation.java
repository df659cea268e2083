/*
 * Holds a user's review tallies from JSON: positive, neutral and negative counts with a
 * satisfaction ratio, plus a separate buyer set of the same counts and ratio. Each private field
 * is reached only through a getter and setter pair sharing one capitalised key. All fields are
 * primitives, so a key missing from the JSON leaves 0 or 0.0.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserEvaluation {
	private int negativeReviewsCount;
	/**
	 * A float read as-is from SatisfactionRatio; nothing here derives it from the review counts,
	 * so it can disagree with them.
	 */
	private float satisfactionRatio;
	/**
	 * The buyer counts are separate fields, not subsets of the overall counts; nothing in this
	 * class relates the two sets.
	 */
	private int buyerPositiveReviewsCount;
	private int buyerNeutralReviewsCount;
	private int buyerNegativeReviewsCount;
	/**
	 * Like satisfactionRatio, this is stored from BuyerSatisfactionRatio and not computed.
	 */
	private float buyerSatisfactionRatio;
	/**
	 * Declared after the buyer fields, but Jackson maps every property by its key, so declaration
	 * order has no effect on reading.
	 */
	private int positiveReviewsCount;
	private int neutralReviewsCount;

	@JsonProperty("NegativeReviewsCount")
	public int getNegativeReviewsCount() {
		return negativeReviewsCount;
	}

	@JsonProperty("NegativeReviewsCount")
	public void setNegativeReviewsCount(int negativeReviewsCount) {
		this.negativeReviewsCount = negativeReviewsCount;
	}

	@JsonProperty("SatisfactionRatio")
	public float getSatisfactionRatio() {
		return satisfactionRatio;
	}

	@JsonProperty("SatisfactionRatio")
	public void setSatisfactionRatio(float satisfactionRatio) {
		this.satisfactionRatio = satisfactionRatio;
	}

	@JsonProperty("BuyerPositiveReviewsCount")
	public int getBuyerPositiveReviewsCount() {
		return buyerPositiveReviewsCount;
	}

	@JsonProperty("BuyerPositiveReviewsCount")
	public void setBuyerPositiveReviewsCount(int buyerPositiveReviewsCount) {
		this.buyerPositiveReviewsCount = buyerPositiveReviewsCount;
	}

	@JsonProperty("BuyerNeutralReviewsCount")
	public int getBuyerNeutralReviewsCount() {
		return buyerNeutralReviewsCount;
	}

	@JsonProperty("BuyerNeutralReviewsCount")
	public void setBuyerNeutralReviewsCount(int buyerNeutralReviewsCount) {
		this.buyerNeutralReviewsCount = buyerNeutralReviewsCount;
	}

	@JsonProperty("BuyerNegativeReviewsCount")
	public int getBuyerNegativeReviewsCount() {
		return buyerNegativeReviewsCount;
	}

	@JsonProperty("BuyerNegativeReviewsCount")
	public void setBuyerNegativeReviewsCount(int buyerNegativeReviewsCount) {
		this.buyerNegativeReviewsCount = buyerNegativeReviewsCount;
	}

	@JsonProperty("BuyerSatisfactionRatio")
	public float getBuyerSatisfactionRatio() {
		return buyerSatisfactionRatio;
	}

	@JsonProperty("BuyerSatisfactionRatio")
	public void setBuyerSatisfactionRatio(float buyerSatisfactionRatio) {
		this.buyerSatisfactionRatio = buyerSatisfactionRatio;
	}

	@JsonProperty("PositiveReviewsCount")
	public int getPositiveReviewsCount() {
		return positiveReviewsCount;
	}

	@JsonProperty("PositiveReviewsCount")
	public void setPositiveReviewsCount(int positiveReviewsCount) {
		this.positiveReviewsCount = positiveReviewsCount;
	}

	@JsonProperty("NeutralReviewsCount")
	public int getNeutralReviewsCount() {
		return neutralReviewsCount;
	}

	@JsonProperty("NeutralReviewsCount")
	public void setNeutralReviewsCount(int neutralReviewsCount) {
		this.neutralReviewsCount = neutralReviewsCount;
	}

}
