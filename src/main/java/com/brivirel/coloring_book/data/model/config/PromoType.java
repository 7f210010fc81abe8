/*
 * Lists the promo variants, each with a string value that matches its Gson @SerializedName; NONE
 * has an empty value and no annotation.
 */
package com.brivirel.coloring_book.data.model.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public enum PromoType {
    NONE(""),
    @SerializedName("Flower")
    FLOWER("Flower"),
    @SerializedName("Bear")
    BEAR("Bear"),
    @SerializedName("Palm")
    PALM("Palm"),
    @SerializedName("Girl")
    GIRL("Girl"),
    @SerializedName("Slider")
    SLIDER("Slider");

    private final String value;

    PromoType(String value) {
        this.value = value;
    }

    @NonNull
    public static PromoType getByVal(@Nullable String value) {
        for (PromoType type : values()) {
            if (type.getValue().equals(value))
                return type;
        }

        return FLOWER;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
