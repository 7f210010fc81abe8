/*
 * Creative kinds, text or graphic. fromValue returns the exact matching constant, or null for any
 * other string or null.
 */
package com.brivirel.am3.model.creative;

public enum CreativeType {
	Text("text"),
	Graphic("graphic");

	private String value;

	CreativeType(String value) {
		this.value = value;
	}

	public static CreativeType fromValue(String value) {
		for (CreativeType creativeType : values()) {
			if (creativeType.value.equals(value)) return creativeType;
		}
		return null;
	}
}
