/*
 * Holds review statistics for a user as two parallel groups, one overall and one prefixed buyer.
 * Each group has positive, neutral and negative counts and a satisfaction ratio. Jackson binds
 * every field by its bean name, since nothing is annotated.
 */
package com.jalvifen.api.dto;

public class TSApiUserEvaluation {
	private int positiveReviewsCount;
	private int neutralReviewsCount;
	private int negativeReviewsCount;
	/**
	 * The ratio is stored as received and is never computed from the three counts in this class,
	 * so it need not agree with them.
	 */
	private double satisfactionRatio;

	/**
	 * These counts are ints and default to 0 when absent, the same as the first group.
	 */
	private int buyerPositiveReviewsCount;
	private int buyerNeutralReviewsCount;
	private int buyerNegativeReviewsCount;
	private double buyerSatisfactionRatio;

	/**
	 * Jackson needs this no-argument constructor to create the object before calling the setters.
	 */
	public TSApiUserEvaluation() {
		super();
	}

	public int getPositiveReviewsCount() {
		return positiveReviewsCount;
	}

	public void setPositiveReviewsCount(int positiveReviewsCount) {
		this.positiveReviewsCount = positiveReviewsCount;
	}

	public int getNeutralReviewsCount() {
		return neutralReviewsCount;
	}

	public void setNeutralReviewsCount(int neutralReviewsCount) {
		this.neutralReviewsCount = neutralReviewsCount;
	}

	public int getNegativeReviewsCount() {
		return negativeReviewsCount;
	}

	public void setNegativeReviewsCount(int negativeReviewsCount) {
		this.negativeReviewsCount = negativeReviewsCount;
	}

	public double getSatisfactionRatio() {
		return satisfactionRatio;
	}

	public void setSatisfactionRatio(double satisfactionRatio) {
		this.satisfactionRatio = satisfactionRatio;
	}

	public int getBuyerPositiveReviewsCount() {
		return buyerPositiveReviewsCount;
	}

	public void setBuyerPositiveReviewsCount(int buyerPositiveReviewsCount) {
		this.buyerPositiveReviewsCount = buyerPositiveReviewsCount;
	}

	public int getBuyerNeutralReviewsCount() {
		return buyerNeutralReviewsCount;
	}

	public void setBuyerNeutralReviewsCount(int buyerNeutralReviewsCount) {
		this.buyerNeutralReviewsCount = buyerNeutralReviewsCount;
	}

	public int getBuyerNegativeReviewsCount() {
		return buyerNegativeReviewsCount;
	}

	public void setBuyerNegativeReviewsCount(int buyerNegativeReviewsCount) {
		this.buyerNegativeReviewsCount = buyerNegativeReviewsCount;
	}

	public double getBuyerSatisfactionRatio() {
		return buyerSatisfactionRatio;
	}

	public void setBuyerSatisfactionRatio(double buyerSatisfactionRatio) {
		this.buyerSatisfactionRatio = buyerSatisfactionRatio;
	}
}
