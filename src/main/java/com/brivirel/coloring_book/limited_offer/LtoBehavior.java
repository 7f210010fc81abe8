/*
 * Maps three behaviour modes to the string values Gson reads and writes, and resolves a raw string
 * back to a constant, falling back to None for anything it does not recognise.
 */
package com.brivirel.coloring_book.limited_offer;

import com.google.gson.annotations.SerializedName;

public enum LtoBehavior {

    @SerializedName("none")
    None("none"),

    @SerializedName("not_subscribed")
    NotSubscribed("not_subscribed"),

    @SerializedName("n_session")
    NSession("n_session");

    private final String value;

    LtoBehavior(String value) {
        this.value = value;
    }

    /**
     * A linear scan over the constants, where a null or unmatched string yields None rather than
     * null.
     */
    public static LtoBehavior getByVal(final String val) {
        for (final LtoBehavior v : values()) {
           if (v.getValue().equals(val)) {
                return v;
            }
        }
        return None;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the constant's name, such as NSession, not its serialized value.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
