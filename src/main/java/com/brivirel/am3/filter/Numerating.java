/*
 * Absolute or relative numbering, each keyed by a lowercase string. fromValue returns the exact
 * match, or null for null or unknown input.
 */
package com.brivirel.am3.filter;

public enum Numerating {
	Absolute("absolute"),
	Relative("relative");

	private String value;

	Numerating(String value) {
		this.value = value;
	}

	public static Numerating fromValue(String value) {
		if (value == null) return null;
		for (Numerating numerating : values()) {
			if (numerating.value.equals(value)) return numerating;
		}
		return null;
	}
}
