/*
 * Holds one auction ad entry: a price plus separate ad keys for phones and tablets. Gson fills the
 * fields through their SerializedName names and the no-argument constructor.
 * InterConfigDeserializer then keys each ad by its price. Value equality covers all three fields,
 * with null equal to null.
 */
package com.ads.config.inter;

import com.google.gson.annotations.SerializedName;

public class AuctionAd
{
	@SerializedName("price")
	private Double price;
	@SerializedName("phoneKey")
	private String phoneKey;
	@SerializedName("tabletKey")
	private String tabletKey;
	
	public AuctionAd() { }
	
	public String getPhoneKey() {
		return phoneKey;
	}
	
	public Double getPrice() {
		return price;
	}
	
	public String getTabletKey() {
		return tabletKey;
	}
	
	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		AuctionAd auctionAd = (AuctionAd) o;
		
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
		if (price != null ? !price.equals(auctionAd.price) : auctionAd.price != null) return false;
		if (phoneKey != null ? !phoneKey.equals(auctionAd.phoneKey) : auctionAd.phoneKey != null) return false;
		return tabletKey != null ? tabletKey.equals(auctionAd.tabletKey) : auctionAd.tabletKey == null;
	}
	
	@Override
	public int hashCode() {
		int result = price != null ? price.hashCode() : 0;
		result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
		result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
		return result;
	}
	
	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		return "AuctionAd{" +
				"price=" + price +
				", phoneKey='" + phoneKey + '\'' +
				", tabletKey='" + tabletKey + '\'' +
				'}';
	}
	
	/**
	 * Sets all three fields directly, without JSON parsing.
	 */
	public AuctionAd(final Double price, final String phoneKey, final String tabletKey) {
		this.price = price;
		this.phoneKey = phoneKey;
		this.tabletKey = tabletKey;
	}
}
