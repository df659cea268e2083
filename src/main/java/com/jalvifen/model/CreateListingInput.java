/*
 * Carries the values sent to the server to create a listing, each field bound to a capitalised
 * JSON key by matching annotations on its getter and setter. Values are stored as given, with no
 * checks or conversion. The nested enums name listing types, sales methods, item conditions and
 * shipping payment choices, but the fields for those choices are an int or Strings and nothing
 * here converts between them.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CreateListingInput  {
	
	private int listingType;
	private int categoryId;
	private String itemType; 
	private String brandCaption;
	private String buyHeadline;
	private String itemSize;
	private String itemColor; 
	private String itemCondition;
	/**
	 * The setter stores the given list itself, so later changes to that list show up here; null
	 * until set.
	 */
	private ArrayList<ListingShippingRate> shippingRates;
	/**
	 * Text, unlike price below, which is a double; no parsing links the two.
	 */
	private String originalPrice;
	/**
	 * A primitive, so a missing Price key or an unset value reads as 0.0.
	 */
	private double price;
	private String shippingPayment;
	/**
	 * Primitive flags default to false, so any flag never set is sent as false.
	 */
	private boolean isDesignByMe;
	private boolean isStatusLuxury;
	private boolean hasItemReceipt;
	private boolean isJalvifenTrade;
	private boolean isTradeBuyNow;
	private boolean isTradeMeetIrl;
	private boolean isTradePrepaid;
	private boolean isTradeSwapping;
	private String description;
	private boolean isSellListing;
	/**
	 * Ids are primitive ints and read 0 until set.
	 */
	private int userId;
	private int siteId;
	private String salesMethod;
	
	
	@JsonProperty("ListingType")
	public int getListingType() {
		return listingType;
	}

	@JsonProperty("ListingType")
	public void setListingType(int listingType) {
		this.listingType = listingType;
	}

	@JsonProperty("CategoryId")
	public int getCategoryId() {
		return categoryId;
	}

	@JsonProperty("CategoryId")
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	@JsonProperty("ItemType")
	public String getItemType() {
		return itemType;
	}

	@JsonProperty("ItemType")
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	@JsonProperty("BrandCaption")
	public String getBrandCaption() {
		return brandCaption;
	}

	@JsonProperty("BrandCaption")
	public void setBrandCaption(String brandCaption) {
		this.brandCaption = brandCaption;
	}

	@JsonProperty("BuyHeadline")
	public String getBuyHeadline() {
		return buyHeadline;
	}

	@JsonProperty("BuyHeadline")
	public void setBuyHeadline(String buyHeadline) {
		this.buyHeadline = buyHeadline;
	}

	@JsonProperty("ItemSize")
	public String getItemSize() {
		return itemSize;
	}

	@JsonProperty("ItemSize")
	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}

	@JsonProperty("ItemColor")
	public String getItemColor() {
		return itemColor;
	}

	@JsonProperty("ItemColor")
	public void setItemColor(String itemColor) {
		this.itemColor = itemColor;
	}

	@JsonProperty("ItemCondition")
	public String getItemCondition() {
		return itemCondition;
	}

	@JsonProperty("ItemCondition")
	public void setItemCondition(String itemCondition) {
		this.itemCondition = itemCondition;
	}

	@JsonProperty("ShippingRates")
	public ArrayList<ListingShippingRate> getShippingRates() {
		return shippingRates;
	}

	@JsonProperty("ShippingRates")
	public void setShippingRates(final ArrayList<ListingShippingRate> shippingRates) {
		this.shippingRates = shippingRates;
	}

	@JsonProperty("OriginalPrice")
	public String getOriginalPrice() {
		return originalPrice;
	}

	@JsonProperty("OriginalPrice")
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	
	@JsonProperty("Price")
	public double getPrice(){
		
		return this.price;
		
	}
	
	@JsonProperty("Price")
	public void setPrice(double price){
		
		this.price = price;
	}

	@JsonProperty("ShippingPayment")
	public String getShippingPayment() {
		return shippingPayment;
	}

	@JsonProperty("ShippingPayment")
	public void setShippingPayment(final String shippingPayment) {
		this.shippingPayment = shippingPayment;
	}

	/**
	 * The key drops the Is prefix the field carries; the annotation, not the method name, fixes
	 * it, as with StatusLuxury and SellListing.
	 */
	@JsonProperty("DesignByMe")
	public boolean isDesignByMe() {
		return isDesignByMe;
	}

	@JsonProperty("DesignByMe")
	public void setDesignByMe(boolean isDesignByMe) {
		this.isDesignByMe = isDesignByMe;
	}

	@JsonProperty("StatusLuxury")
	public boolean isStatusLuxury() {
		return isStatusLuxury;
	}

	@JsonProperty("StatusLuxury")
	public void setStatusLuxury(boolean isStatusLuxury) {
		this.isStatusLuxury = isStatusLuxury;
	}

	/**
	 * Getter isHasItemReceipt still maps to HasItemReceipt through its annotation.
	 */
	@JsonProperty("HasItemReceipt")
	public boolean isHasItemReceipt() {
		return hasItemReceipt;
	}

	@JsonProperty("HasItemReceipt")
	public void setHasItemReceipt(boolean hasItemReceipt) {
		this.hasItemReceipt = hasItemReceipt;
	}

	/**
	 * Unlike DesignByMe, these trade keys keep the Is prefix, e.g. IsJalvifenTrade and
	 * IsTradeBuyNow.
	 */
	@JsonProperty("IsJalvifenTrade")
	public boolean isJalvifenTrade() {
		return isJalvifenTrade;
	}

	@JsonProperty("IsJalvifenTrade")
	public void setJalvifenTrade(boolean isJalvifenTrade) {
		this.isJalvifenTrade = isJalvifenTrade;
	}

	@JsonProperty("IsTradeBuyNow")
	public boolean isTradeBuyNow() {
		return isTradeBuyNow;
	}

	@JsonProperty("IsTradeBuyNow")
	public void setTradeBuyNow(boolean isTradeBuyNow) {
		this.isTradeBuyNow = isTradeBuyNow;
	}

	@JsonProperty("IsTradeMeetIrl")
	public boolean isTradeMeetIrl() {
		return isTradeMeetIrl;
	}

	@JsonProperty("IsTradeMeetIrl")
	public void setTradeMeetIrl(boolean isTradeMeetIrl) {
		this.isTradeMeetIrl = isTradeMeetIrl;
	}

	@JsonProperty("IsTradePrepaid")
	public boolean isTradePrepaid() {
		return isTradePrepaid;
	}

	@JsonProperty("IsTradePrepaid")
	public void setTradePrepaid(boolean isTradePrepaid) {
		this.isTradePrepaid = isTradePrepaid;
	}

	@JsonProperty("IsTradeSwapping")
	public boolean isTradeSwapping() {
		return isTradeSwapping;
	}

	@JsonProperty("IsTradeSwapping")
	public void setTradeSwapping(boolean isTradeSwapping) {
		this.isTradeSwapping = isTradeSwapping;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("Description")
	public void setDescription(final String description) {
		this.description = description;
	}

	@JsonProperty("SellListing")
	public boolean isSellListing() {
		return isSellListing;
	}

	@JsonProperty("SellListing")
	public void setSellListing(final boolean isSellListing) {
		this.isSellListing = isSellListing;
	}

	@JsonProperty("UserId")
	public int getUserId() {
		return userId;
	}

	@JsonProperty("UserId")
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@JsonProperty("SiteId")
	public int getSiteId() {
		return siteId;
	}

	@JsonProperty("SiteId")
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	@JsonProperty("SalesMethod")
	public String getSalesMethod() {
		return salesMethod;
	}

	/**
	 * Setter named setSalesMetod; its annotation binds it to the SalesMethod key, so Jackson still
	 * pairs it with getSalesMethod.
	 */
	@JsonProperty("SalesMethod")
	public void setSalesMetod(String salesMethod) {
		this.salesMethod = salesMethod;
	}

	/**
	 * Names for salesMethod values; the field is a String and this class does not convert between
	 * the two.
	 */
	public enum SalesMethods {
		Fixed, 
		Bid
	}
	
	/**
	 * Same names as Condition with NotSpecified added first, so ordinals differ by one: NeverUsed
	 * is 0 in Condition but 1 here.
	 */
	public enum ItemConditionType{
		NotSpecified,
		NeverUsed,
		AlmostAsNew,
		GoodButUsed,
		Worn	
	}
	
	/**
	 * Choices for shippingPayment, which is held as a String.
	 */
	public enum ShippingPaymentTypes{
		NotApplicable,
		PaidByBuyer,
		SplitEqually,
		PaidBySeller
	}
	
	/**
	 * listingType is an int, and nothing here maps it to these constants.
	 */
	public enum ListingTypes{
		

		Sell,
		Buy,
		Advertisement
		
	}
}
