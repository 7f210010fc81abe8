/*
 * Action kinds, keyed by lowercase strings. fromValue is an exact, case-sensitive match and
 * returns null for unknown or null input.
 */
package com.brivirel.am3.model.action;

public enum ActionType {
	Creative("creative"),
	Close("close"),
	Blocking("blocking"),

	Url("url"),
	Email("email");

	private String value;

	ActionType(String value) {
		this.value = value;
	}

	public static ActionType fromValue(String value) {
		for (ActionType actionType : values()) {
			if (actionType.value.equals(value)) return actionType;
		}
		return null;
	}
}
