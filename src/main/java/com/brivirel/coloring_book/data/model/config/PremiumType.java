/*
 * Premium variants as named in the JSON config; each annotated constant carries the same text as
 * its Gson name. getByVal maps a string back to a constant by exact, case-sensitive match.
 */
package com.brivirel.coloring_book.data.model.config;

import com.google.gson.annotations.SerializedName;

public enum PremiumType {
    NONE(""),
    @SerializedName("Default")
    DEFAULT("Default"),
    @SerializedName("Lifetime")
    LIFETIME("Lifetime"),
    @SerializedName("Lifetime_Reverse")
    LIFETIME_REVERSE("Lifetime_Reverse"),
    @SerializedName("Lifetime_Slider")
    LIFETIME_SLIDER("Lifetime_Slider"),
    @SerializedName("Lifetime_Slider_Reverse")
    LIFETIME_SLIDER_REVERSE("Lifetime_Slider_Reverse");

    private final String value;

    PremiumType(String value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order. Null or unmatched text, such as "lifetime", falls back
     * to DEFAULT rather than NONE.
     */
    public static PremiumType getByVal(String value) {
        for (PremiumType premiumType : PremiumType.values()) {
            if (premiumType.getValue().equals(value)) {
                return premiumType;
            }
        }
        return DEFAULT;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
