/*
 * Listing record read from a service response. Because it extends ServiceData, the same JSON
 * object also fills the Result, Errors, StatusCode and Actions envelope alongside the listing's
 * own fields. Every property maps to a capitalized key, and unknown keys are skipped. CreateDate
 * carries no deserializer annotation here, so how its text becomes a Date depends on the mapper
 * that reads this class.
 */
package com.jalvifen.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TSApiListing extends ServiceData {
    /**
     * Primitive int and boolean fields default to 0 or false when their key is missing. A listing
     * id of 0 therefore looks the same as an absent one.
     */
    private int listingId;
    private String description;
    private String brandCaption;
    /**
     * The brand, size and color each come in a plain form and a Transformed form. This class holds
     * both exactly as sent and never derives one from the other.
     */
    private String itemBrandTransformed;
    private String itemSize;
    private String itemSizeTransformed;
    private String itemType;
    private String itemColor;
    private String itemColorTransformed;
    private String itemCondition;
    /**
     * Price and OrgPrice are doubles, so an amount such as 19.99 is stored as a binary
     * approximation. Round before display or equality checks.
     */
    private double price;
    private double orgPrice;
    private int userId;
    private int imageAmount;
    private boolean isShops;
    private String username;
    /**
     * Filled from the CreateDate key; a null or missing value leaves it null.
     */
    private Date createDate;
    /**
     * Kept as text, so leading zeros in a postal code survive.
     */
    private String zipCode;
    private int replies;
    /**
     * Held as text like the zip code, so leading zeros and any punctuation are preserved.
     */
    private String companyCvrNumber;
    private String webUrl;

    @JsonProperty("ListingId")
    public int getListingId() {
        return listingId;
    }

    @JsonProperty("ListingId")
    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    @JsonProperty("BrandCaption")
    public String getBrandCaption() {
        return brandCaption;
    }

    @JsonProperty("BrandCaption")
    public void setBrandCaption(String brandCaption) {
        this.brandCaption = brandCaption;
    }

    @JsonProperty("ItemBrandTransformed")
    public String getItemBrandTransformed() {
        return itemBrandTransformed;
    }

    @JsonProperty("ItemBrandTransformed")
    public void setItemBrandTransformed(String itemBrandTransformed) {
        this.itemBrandTransformed = itemBrandTransformed;
    }

    @JsonProperty("ItemSize")
    public String getItemSize() {
        return itemSize;
    }

    @JsonProperty("ItemSize")
    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
    }

    @JsonProperty("ItemSizeTransformed")
    public String getItemSizeTransformed() {
        return itemSizeTransformed;
    }

    @JsonProperty("ItemSizeTransformed")
    public void setItemSizeTransformed(String itemSizeTransformed) {
        this.itemSizeTransformed = itemSizeTransformed;
    }

    @JsonProperty("ItemType")
    public String getItemType() {
        return itemType;
    }

    @JsonProperty("ItemType")
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @JsonProperty("ItemColor")
    public String getItemColor() {
        return itemColor;
    }

    @JsonProperty("ItemColor")
    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    @JsonProperty("ItemColorTransformed")
    public String getItemColorTransformed() {
        return itemColorTransformed;
    }

    @JsonProperty("ItemColorTransformed")
    public void setItemColorTransformed(String itemColorTransformed) {
        this.itemColorTransformed = itemColorTransformed;
    }

    @JsonProperty("ItemCondition")
    public String getItemCondition() {
        return itemCondition;
    }

    @JsonProperty("ItemCondition")
    public void setItemCondition(String itemCondition) {
        this.itemCondition = itemCondition;
    }

    @JsonProperty("Price")
    public double getPrice() {
        return price;
    }

    @JsonProperty("Price")
    public void setPrice(double price) {
        this.price = price;
    }

    @JsonProperty("OrgPrice")
    public double getOrgPrice() {
        return orgPrice;
    }

    @JsonProperty("OrgPrice")
    public void setOrgPrice(double orgPrice) {
        this.orgPrice = orgPrice;
    }

    @JsonProperty("Username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("Username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("ZipCode")
    public String getZipCode() {
        return zipCode;
    }

    @JsonProperty("ZipCode")
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @JsonProperty("CreateDate")
    public Date getCreateDate() {
        return createDate;
    }

    @JsonProperty("CreateDate")
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @JsonProperty("Replies")
    public int getReplies() {
        return replies;
    }

    @JsonProperty("Replies")
    public void setReplies(int replies) {
        this.replies = replies;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("UserId")
    public int getUserId() {
        return userId;
    }

    @JsonProperty("UserId")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JsonProperty("CompanyCvrNumber")
    public String getCompanyCvrNumber() {
        return companyCvrNumber;
    }

    @JsonProperty("CompanyCvrNumber")
    public void setCompanyCvrNumber(String companyCvrNumber) {
        this.companyCvrNumber = companyCvrNumber;
    }

    @JsonProperty("ImageAmount")
    public int getImageAmount() {
        return imageAmount;
    }

    @JsonProperty("ImageAmount")
    public void setImageAmount(int imageAmount) {
        this.imageAmount = imageAmount;
    }

    /**
     * Named isShops rather than getShops; the annotation alone fixes the key to IsShops whatever
     * the accessor names are.
     */
    @JsonProperty("IsShops")
    public boolean isShops() {
        return isShops;
    }

    @JsonProperty("IsShops")
    public void setShops(boolean shops) {
        isShops = shops;
    }

    @JsonProperty("WebUrl")
    public String getWebUrl() {
        return webUrl;
    }

    @JsonProperty("WebUrl")
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
