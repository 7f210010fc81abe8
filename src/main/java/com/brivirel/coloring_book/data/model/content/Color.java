/*
 * Realm and Gson model of a palette color: an id and a hex value, both plain strings. No field
 * carries @PrimaryKey, so the Realm table for this type has no primary key. The getters and
 * setters go through the realmGet$/realmSet$ pairs, and equality, hashing and toString all use the
 * same two fields.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ColorRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Color extends RealmObject implements ColorRealmProxyInterface {

    public static final String COLUMN_HEX_VALUE = "hexValue";
    public static final String COLUMN_ID = "id";
    @SerializedName(COLUMN_HEX_VALUE)
    private String hexValue;
    /**
     * Gson reads and writes this field under "colorId", while COLUMN_ID gives the Realm column as
     * "id"; toString also labels it colorId.
     */
    @SerializedName("colorId")
    private String id;

    public Color() {
        // Managed Realm proxies set up their object context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Color color = (Color) o;

        // Both id and hexValue must match. Because this compares getClass(), subclass instances
        // never equal plain ones.
        return new EqualsBuilder()
                .append(realmGet$id(), color.realmGet$id())
                .append(realmGet$hexValue(), color.realmGet$hexValue())
                .isEquals();
    }

    /**
     * Returns the string as stored; nothing here parses or checks its format.
     */
    public String getHexValue() {
        return realmGet$hexValue();
    }

    public String getId() {
        return realmGet$id();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, in the same order. With both null the result is 17
        // * 37 * 37 = 23273.
        return new HashCodeBuilder(17, 37)
                .append(realmGet$id())
                .append(realmGet$hexValue())
                .toHashCode();
    }

    public void setHexValue(String hexValue) {
        realmSet$hexValue(hexValue);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String toString() {
        return "Color{" +
                "colorId='" + realmGet$id() + '\'' +
                ", hexValue='" + realmGet$hexValue() + '\'' +
                '}';
    }

    @Override
    public String realmGet$hexValue() {
        return hexValue;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$hexValue(String hexValue) {
        this.hexValue = hexValue;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
