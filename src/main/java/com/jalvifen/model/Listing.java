/*
 * Models one listing as the server sends it: Jackson binds each capitalised JSON key to a field
 * and skips unknown keys. Most setters store the value as given, keeping prices and trade options
 * as Strings, ids and the reply count as nullable Longs and flags as nullable Booleans.
 * setItemCondition is the only setter that changes its input, turning the server's condition keys
 * into Condition names. The class is Serializable with a fixed serialVersionUID.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Listing implements Serializable
{

	private static final long serialVersionUID = -7779349038715352542L;

	/**
	 * Wrapper types here and below: a key missing from the JSON leaves null, and unboxing that
	 * null to long or boolean throws.
	 */
	private Long ListingId;

	/**
	 * brand is the one lower-case field name; its annotation still writes the key as Brand.
	 */
	private String brand;

	private Long SegmentId;

	private Long UserId;

	/**
	 * A list with one ImageUriSet per entry, null if the key is absent.
	 */
	private ArrayList<ImageUriSet> ImageUriSet;

	private String Description;

	/**
	 * Price and ShippingPrice are text; nothing here parses them.
	 */
	private String Price;
	
	private String ShippingPrice;

	private Long Replies;

	/**
	 * IsSold and IsSellListing are nullable, so null is a third state besides true and false.
	 */
	private Boolean IsSold;

	private Boolean IsSellListing;

	/**
	 * Holds a Condition name after a mapped key, or the server's value as is for anything else.
	 */
	private String ItemCondition;

	private String ItemType;

	private String ItemColor;

	private String ItemSize;

	private Boolean HasReceipt;

	private String ShippingPayment;
	
	/**
	 * The trade options are Strings here, while CreateListingInput sends the matching choices as
	 * booleans.
	 */
	private String JalvifenTrade;
	
	private String TradeBuyNow;
	
	private String TradeMeetIrl;
	
	private String TradePrepaid;
	
	private String TradeSwapping;


	/**
	 * Each getter and setter pair shares one annotation, so reading and writing use the same key.
	 */
	@JsonProperty("TradeBuyNow")
	public String getTradeBuyNow()
	{
		return TradeBuyNow;
	}
	@JsonProperty("TradeBuyNow")
	public void setTradeBuyNow(String tradeBuyNow)
	{
		TradeBuyNow = tradeBuyNow;
	}
	
	@JsonProperty("TradeMeetIrl")
	public String getTradeMeetIrl()
	{
		return TradeMeetIrl;
	}
	@JsonProperty("TradeMeetIrl")
	public void setTradeMeetIrl(String tradeMeetIrl)
	{
		TradeMeetIrl = tradeMeetIrl;
	}
	@JsonProperty("TradePrepaid")
	public String getTradePrepaid()
	{
		return TradePrepaid;
	}
	@JsonProperty("TradePrepaid")
	public void setTradePrepaid(String tradePrepaid)
	{
		TradePrepaid = tradePrepaid;
	}
	@JsonProperty("TradeSwapping")
	public String getTradeSwapping()
	{
		return TradeSwapping;
	}
	@JsonProperty("TradeSwapping")
	public void setTradeSwapping(String tradeSwapping)
	{
		TradeSwapping = tradeSwapping;
	}
	@JsonProperty("JalvifenTrade")
	public String getJalvifenTrade()
	{
		return JalvifenTrade;
	}
	@JsonProperty("JalvifenTrade")
	public void setJalvifenTrade(String jalvifenTrade)
	{
		JalvifenTrade = jalvifenTrade;
	}
	@JsonProperty("Brand")
	public String getBrand()
	{
		return brand;
	}

	@JsonProperty("Brand")
	public void setBrand(String val)
	{
		brand = val;
	}

	@JsonProperty("Description")
	public String getDescription()
	{
		return Description;
	}

	@JsonProperty("Description")
	public void setDescription(String val)
	{
		Description = val;
	}

	@JsonProperty("HasReceipt")
	public Boolean getHasReceipt()
	{
		return HasReceipt;
	}

	@JsonProperty("HasReceipt")
	public void setHasReceipt(Boolean val)
	{
		HasReceipt = val;
	}

	@JsonProperty("ImageUriSet")
	public ArrayList<ImageUriSet> getImageUriSet()
	{
		return ImageUriSet;
	}

	@JsonProperty("ImageUriSet")
	public void setImageUriSet(ArrayList<ImageUriSet> val)
	{
		ImageUriSet = val;
	}

	@JsonProperty("IsSellListing")
	public Boolean getIsSellListing()
	{
		return IsSellListing;
	}

	/**
	 * IsSellListing keeps the Is prefix in its key, unlike the trade option keys.
	 */
	@JsonProperty("IsSellListing")
	public void setIsSellListing(Boolean val)
	{
		IsSellListing = val;
	}

	@JsonProperty("IsSold")
	public Boolean getIsSold()
	{
		return IsSold;
	}

	@JsonProperty("IsSold")
	public void setIsSold(Boolean val)
	{
		IsSold = val;
	}

	@JsonProperty("ItemColor")
	public String getItemColor()
	{
		return ItemColor;
	}

	@JsonProperty("ItemColor")
	public void setItemColor(String val)
	{
		ItemColor = val;
	}

	@JsonProperty("ItemCondition")
	public String getItemCondition()
	{
		return ItemCondition;
	}

	// Maps the server's solr condition keys to Condition names
	@JsonProperty("ItemCondition")
	public void setItemCondition(String val)
	{
		
		// A null val (no condition) is stored as null. Matching ignores case,
		// e.g. "SOLR.CONDITION.WORN" becomes "Worn"; any other value is stored unchanged. A mapped
		// name never equals a key, so at most one branch changes val.
		if("solr.condition.neverused".equalsIgnoreCase(val)){
		
			val=Condition.NeverUsed.toString();
		}
		
		if("solr.condition.almostasnew".equalsIgnoreCase(val)){
			
			val=Condition.AlmostAsNew.toString();
		}
		
		if("solr.condition.goodbutused".equalsIgnoreCase(val)){		
			val=Condition.GoodButUsed.toString();
			
		}
		
		if("solr.condition.worn".equalsIgnoreCase(val)){
			
			val=Condition.Worn.toString();
		}
		
		// getItemCondition returns the mapped name, so writing this object out gives e.g.
		// ItemCondition "Worn", not the server's key.
		ItemCondition = val;
	}

	@JsonProperty("ItemSize")
	public String getItemSize()
	{
		return ItemSize;
	}

	@JsonProperty("ItemSize")
	public void setItemSize(String val)
	{
		ItemSize = val;
	}

	@JsonProperty("ItemType")
	public String getItemType()
	{
		return ItemType;
	}

	@JsonProperty("ItemType")
	public void setItemType(String val)
	{
		ItemType = val;
	}

	@JsonProperty("ListingId")
	public Long getListingId()
	{
		return ListingId;
	}

	@JsonProperty("ListingId")
	public void setListingId(Long val)
	{
		ListingId = val;
	}

	@JsonProperty("Price")
	public String getPrice()
	{
		return Price;
	}

	@JsonProperty("Price")
	public void setPrice(String val)
	{
		Price = val;
	}

	/**
	 * Nullable count; a missing Replies key leaves null rather than 0.
	 */
	@JsonProperty("Replies")
	public Long getReplies()
	{
		return Replies;
	}

	@JsonProperty("Replies")
	public void setReplies(Long val)
	{
		Replies = val;
	}

	@JsonProperty("SegmentId")
	public Long getSegmentId()
	{
		return SegmentId;
	}

	@JsonProperty("SegmentId")
	public void setSegmentId(Long val)
	{
		SegmentId = val;
	}

	@JsonProperty("ShippingPayment")
	public String getShippingPayment()
	{
		return ShippingPayment;
	}

	@JsonProperty("ShippingPayment")
	public void setShippingPayment(String val)
	{
		this.ShippingPayment = val;
	}
	
	@JsonProperty("ShippingPrice")
	public String getShippingPrice()
	{
		return ShippingPrice;
	}

	@JsonProperty("ShippingPrice")
	public void setShippingPrice(String val)
	{
		ShippingPrice = val;
	}

	/**
	 * UserId arrives as a Long; CreateListingInput holds a user id as an int.
	 */
	@JsonProperty("UserId")
	public Long getUserId()
	{
		return UserId;
	}

	@JsonProperty("UserId")
	public void setUserId(Long val)
	{
		UserId = val;
	}

}
