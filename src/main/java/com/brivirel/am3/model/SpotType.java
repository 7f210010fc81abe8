/*
 * Spot kinds, each with a code and a short label. fromCode only matches the code, so a label such
 * as "auto" returns null; null input also returns null.
 */
package com.brivirel.am3.model;

public enum SpotType {
	AUTO("am3auto", "auto"),
	AD("am3advertising", "ad"),
	CUSTOM("am3custom", "custom");

	private String code;
	private String label;

	SpotType(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public static SpotType fromCode(String code) {
		for (SpotType type : values()) {
			if (type.code.equals(code)) return type;
		}
		return null;
	}

	public String getLabel() {
		return label;
	}

	public String getCode() {
		return code;
	}
}
