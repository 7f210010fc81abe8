/*
 * Filter comparison operators, each tied to its text symbol. fromSymbol returns the exact,
 * case-sensitive match, or null for null or unknown text.
 */
package com.brivirel.am3.filter;

public enum Condition {

	GREATER(">"),
	GREATER_OR_EQUAL(">="),
	LESS("<"),
	LESS_OR_EQUAL("<="),
	IN("in"),
	NOT_IN("not-in");

	private String symbol;

	Condition(String symbol) {
		this.symbol = symbol;
	}

	public static Condition fromSymbol(String symbol) {
		if (symbol == null) return null;
		for (Condition condition : values()) {
			if (condition.symbol.equals(symbol)) return condition;
		}
		return null;
	}
}
