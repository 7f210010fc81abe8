/*
 * Holds a stored section record: an id plus an ordered list of categories, kept in Realm and read
 * from JSON by Gson. Its accessors route through realmGet$ and realmSet$, which here touch the
 * plain fields directly. Equality and hashing use both id and categories.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.SectionRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Section extends RealmObject implements SectionRealmProxyInterface {
    public static final String COLUMN_CATEGORIES = "categories";
    public static final String COLUMN_ID = "id";

    @PrimaryKey

    private String id;

    @SerializedName(COLUMN_CATEGORIES)
    private RealmList<Category> categories;

    /**
     * Injects the proxy object context when this is a proxy, then starts with an empty categories
     * list so getCategories is not null on a new section.
     */
    public Section() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$categories(new RealmList<>());
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public RealmList<Category> getCategories() {
        return realmGet$categories();
    }

    public void setCategories(RealmList<Category> categories) {
        realmSet$categories(categories);
    }

    /**
     * Shows only the categories, so the id is missing from log output.
     */
    @Override
    public String toString() {
        return "Section{" +
                "categories=" + realmGet$categories() +
                '}';
    }

    /**
     * Exact class match is required, so a proxy subclass never equals a plain Section. Categories
     * are compared with the list's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Section section = (Section) o;

        final EqualsBuilder builder = new EqualsBuilder();
        builder.append(realmGet$id(), section.realmGet$id());
        builder.append(realmGet$categories(), section.realmGet$categories());
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals, so equal sections get equal hashes.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(realmGet$id());
        builder.append(realmGet$categories());
        return builder.toHashCode();
    }

    @Override
    public RealmList realmGet$categories() {
        return categories;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$categories(RealmList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
