/*
 * Realm and Gson model of a Christmas picture that holds a single string id, mapped from JSON
 * under "id". The getters and setters go through the realmGet$/realmSet$ accessors, so equality,
 * hashing and text output all read the id the same way.
 */
package com.brivirel.coloring_book.data.model.christmas;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ChristmasImageRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class ChristmasImage extends RealmObject implements ChristmasImageRealmProxyInterface {

    public static final String COLUMN_ID = "id";
    /**
     * Primary key of the Realm table and the only field used in equality and hashing.
     */
    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;

    public ChristmasImage() {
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

        // Because this compares getClass(), an instance of a subclass never equals a plain
        // ChristmasImage, even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChristmasImage media = (ChristmasImage) o;

        return new EqualsBuilder()
                .append(realmGet$id(), media.realmGet$id())
                .isEquals();
    }

    public String getId() {
        return realmGet$id();
    }

    @Override
    public int hashCode() {
        // With a null id the builder only multiplies its seed by 37, giving 17 * 37 = 629.
        return new HashCodeBuilder(17, 37)
                .append(realmGet$id())
                .toHashCode();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String toString() {
        return "Media{" +
                "id='" + realmGet$id() + '\'' +
                '}';
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
