/*
 * Holds review counts and satisfaction ratios as the server sends them, each field bound to a
 * capitalised JSON key through its getter and setter annotations. The figures come in two parallel
 * sets, one plain and one with the Buyer prefix. Nothing here computes or checks a value, so a
 * ratio is not tied to its counts.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EvaluationSummary {

	/**
	 * Primitive ints, so a count missing from the JSON reads 0 rather than null.
	 */
	private int	positiveReviewsCount;
	private int	neutralReviewsCount;
	private int	negativeReviewsCount;
	/**
	 * The Buyer set repeats the three counts above under its own keys, e.g.
	 * BuyerPositiveReviewsCount.
	 */
	private int	buyerPositiveReviewsCount;
	private int	buyerNeutralReviewsCount;
	private int	buyerNegativeReviewsCount;
	/**
	 * Taken as sent; this class fixes neither its scale nor its link to the counts, and a missing
	 * key leaves 0.0.
	 */
	private double	satisfactionRatio;
	/**
	 * Same rules as satisfactionRatio, read from BuyerSatisfactionRatio.
	 */
	private double buyerSatisfactionRatio;
	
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
	
	@JsonProperty("NegativeReviewsCount")
	public int getNegativeReviewsCount() {
		return negativeReviewsCount;
	}
	
	@JsonProperty("NegativeReviewsCount")
	public void setNegativeReviewsCount(int negativeReviewsCount) {
		this.negativeReviewsCount = negativeReviewsCount;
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
	
	@JsonProperty("SatisfactionRatio")
	public double getSatisfactionRatio() {
		return satisfactionRatio;
	}
	
	@JsonProperty("SatisfactionRatio")
	public void setSatisfactionRatio(double satisfactionRatio) {
		this.satisfactionRatio = satisfactionRatio;
	}
	
	@JsonProperty("BuyerSatisfactionRatio")
	public double getBuyerSatisfactionRatio() {
		return buyerSatisfactionRatio;
	}

	@JsonProperty("BuyerSatisfactionRatio")
	public void setBuyerSatisfactionRatio(double buyerSatisfactionRatio) {
		this.buyerSatisfactionRatio = buyerSatisfactionRatio;
	}
	
	
}
