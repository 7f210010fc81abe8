/*
 * Realm and Gson model of a content category: an id, a plain and a localized title and
 * description, two icon strings, and a list of picture id strings read from the JSON "items"
 * array. The public getters and setters only delegate to the realmGet$/realmSet$ pairs. The
 * constructor always installs an empty list, so a newly built category starts with a non-null
 * picturesIds. equals, hashCode and toString cover every field, including the list, so editing any
 * field changes equality.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Category extends RealmObject implements CategoryRealmProxyInterface {

    /**
     * These constants match the Java field names that Realm uses as column names. Several Gson
     * keys differ: iconActive is "icon_active" in JSON, locTitle is "loc_title" and picturesIds is
     * "items".
     */
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ICON_ACTIVE = "iconActive";
    public static final String COLUMN_ICON_DEFAULT = "iconDefault";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOC_DESCRIPTION = "locDescription";
    public static final String COLUMN_LOC_TITLE = "locTitle";
    public static final String COLUMN_PICTURES_IDS = "picturesIds";
    public static final String COLUMN_TITLE = "title";
    @SerializedName("description")
    private String description;
    @SerializedName("icon_active")
    private String iconActive;
    @SerializedName("icon_default")
    private String iconDefault;
    /**
     * Primary key; every other string field stays null until it is set.
     */
    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;
    @SerializedName("loc_description")
    private String locDescription;
    @SerializedName("loc_title")
    private String locTitle;
    /**
     * Holds plain id strings, not linked Realm objects.
     */
    @SerializedName("items")
    private RealmList<String> picturesIds;
    @SerializedName("title")
    private String title;

    public Category() {
        // Managed Realm proxies set up their object context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Placed after the context injection so that a managed proxy's overriding setter runs with
        // its context in place; an unmanaged instance just stores a new empty list.
        realmSet$picturesIds(new RealmList<>());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Category category = (Category) o;

        // Compares all eight fields in turn and stops at the first mismatch, so two categories
        // with the same id but a different title or icon are not equal.
        return new EqualsBuilder()
                .append(realmGet$id(), category.realmGet$id())
                .append(realmGet$title(), category.realmGet$title())
                .append(realmGet$locTitle(), category.realmGet$locTitle())
                .append(realmGet$description(), category.realmGet$description())
                .append(realmGet$locDescription(), category.realmGet$locDescription())
                .append(realmGet$iconDefault(), category.realmGet$iconDefault())
                .append(realmGet$iconActive(), category.realmGet$iconActive())
                .append(realmGet$picturesIds(), category.realmGet$picturesIds())
                .isEquals();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getIconActive() {
        return realmGet$iconActive();
    }

    public String getIconDefault() {
        return realmGet$iconDefault();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLocDescription() {
        return realmGet$locDescription();
    }

    public String getLocTitle() {
        return realmGet$locTitle();
    }

    public RealmList<String> getPicturesIds() {
        return realmGet$picturesIds();
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public int hashCode() {
        // Appends the same eight fields in the same order as equals, so equal categories hash
        // alike.
        return new HashCodeBuilder(17, 37)
                .append(realmGet$id())
                .append(realmGet$title())
                .append(realmGet$locTitle())
                .append(realmGet$description())
                .append(realmGet$locDescription())
                .append(realmGet$iconDefault())
                .append(realmGet$iconActive())
                .append(realmGet$picturesIds())
                .toHashCode();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setIconActive(String iconActive) {
        realmSet$iconActive(iconActive);
    }

    public void setIconDefault(String iconDefault) {
        realmSet$iconDefault(iconDefault);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocDescription(String locDescription) {
        realmSet$locDescription(locDescription);
    }

    public void setLocTitle(String locTitle) {
        realmSet$locTitle(locTitle);
    }

    /**
     * On an unmanaged instance this stores the given reference as is, so passing null undoes the
     * empty list the constructor set.
     */
    public void setPicturesIds(RealmList<String> picturesIds) {
        realmSet$picturesIds(picturesIds);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    @Override
    public String toString() {
        return "Category{" +
                "id='" + realmGet$id() + '\'' +
                ", title='" + realmGet$title() + '\'' +
                ", locTitle='" + realmGet$locTitle() + '\'' +
                ", description='" + realmGet$description() + '\'' +
                ", locDescription='" + realmGet$locDescription() + '\'' +
                ", iconDefault='" + realmGet$iconDefault() + '\'' +
                ", iconActive='" + realmGet$iconActive() + '\'' +
                ", picturesIds=" + realmGet$picturesIds() +
                '}';
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$iconActive() {
        return iconActive;
    }

    @Override
    public String realmGet$iconDefault() {
        return iconDefault;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$locDescription() {
        return locDescription;
    }

    @Override
    public String realmGet$locTitle() {
        return locTitle;
    }

    /**
     * Returns a raw RealmList; getPicturesIds narrows it to RealmList<String> through an unchecked
     * conversion.
     */
    @Override
    public RealmList realmGet$picturesIds() {
        return picturesIds;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$iconActive(String iconActive) {
        this.iconActive = iconActive;
    }

    @Override
    public void realmSet$iconDefault(String iconDefault) {
        this.iconDefault = iconDefault;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$locDescription(String locDescription) {
        this.locDescription = locDescription;
    }

    @Override
    public void realmSet$locTitle(String locTitle) {
        this.locTitle = locTitle;
    }

    @Override
    public void realmSet$picturesIds(RealmList picturesIds) {
        this.picturesIds = picturesIds;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
