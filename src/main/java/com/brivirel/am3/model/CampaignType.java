/*
 * Campaign kinds, each holding a key and a value string. Every constant uses the same text for
 * both, so fromKey and fromValue return the same constant for a given string. Both return null
 * when nothing matches, including on null input, because equals is called on the stored string.
 */
package com.brivirel.am3.model;

public enum CampaignType {
	CROSS_PROMO("cross", "cross"),
	RATE("rate", "rate"),
	UP_SELL("up-sell", "up-sell"),
	PAID_ADS("paid-ads", "paid-ads"),
	CUSTOM("custom", "custom"),
	BLOCKING("blocking", "blocking");

	private String key;
	private String value;

	CampaignType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public static CampaignType fromValue(String value) {
		for (CampaignType type : values()) {
			if (type.value.equals(value)) return type;
		}
		return null;
	}
	
	public static CampaignType fromKey(String key) {
		for (CampaignType type : values()) {
			if (type.key.equals(key)) return type;
		}
		return null;
	}

	public String getValue() {
		return value;
	}
}
