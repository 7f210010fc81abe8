/*
 * Realm and Gson model of a Christmas toy with a string id, a display name and two flags marking
 * it premium and claimed. The public getters and setters delegate to the realmGet$/realmSet$
 * pairs, which hold the actual field access. Equality and hashing look at id and name only.
 * Changing either flag therefore never changes how two toys compare or where a toy lands in a hash
 * set.
 */
package com.brivirel.coloring_book.data.model.christmas;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ChristmasToyRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class ChristmasToy extends RealmObject implements ChristmasToyRealmProxyInterface {

    /**
     * These column constants match the Java field names and the Gson keys below, so the same
     * string works in Realm queries and in JSON.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IS_CLAIMED = "isClaimed";
    public static final String COLUMN_IS_PREMIUM = "isPremium";
    public static final String COLUMN_NAME = "name";
    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;
    @SerializedName(COLUMN_IS_CLAIMED)
    private boolean isClaimed;
    @SerializedName(COLUMN_IS_PREMIUM)
    private boolean isPremium;
    @SerializedName(COLUMN_NAME)
    private String name;

    public ChristmasToy() {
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

        // Because this compares getClass(), a subclass instance and a plain ChristmasToy never
        // compare equal, even with matching id and name.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChristmasToy media = (ChristmasToy) o;

        return new EqualsBuilder()
                .append(realmGet$id(), media.realmGet$id())
                .append(realmGet$name(), media.realmGet$name())
                .isEquals();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal toys get equal hash codes. With both fields
        // null the result is 17 * 37 * 37 = 23273.
        return new HashCodeBuilder(17, 37)
                .append(realmGet$id())
                .append(realmGet$name())
                .toHashCode();
    }

    /**
     * On an unmanaged toy made by the constructor, both flags read false until the setters run,
     * since Java booleans default to false.
     */
    public boolean isClaimed() {
        return realmGet$isClaimed();
    }

    public boolean isPremium() {
        return realmGet$isPremium();
    }

    public void setClaimed(boolean claimed) {
        realmSet$isClaimed(claimed);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPremium(boolean premium) {
        realmSet$isPremium(premium);
    }

    @Override
    public String toString() {
        return "Media{" +
                "id='" + realmGet$id() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", isPremium=" + realmGet$isPremium() +
                ", isClaimed='" + realmGet$isClaimed() + '\'' +
                '}';
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isClaimed() {
        return isClaimed;
    }

    @Override
    public boolean realmGet$isPremium() {
        return isPremium;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isClaimed(boolean isClaimed) {
        this.isClaimed = isClaimed;
    }

    @Override
    public void realmSet$isPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
