/*
 * Holds one palette record that is stored by Realm, filled from JSON by Gson, and passed between
 * components by Palette$$Parcelable. Each public getter and setter goes through a realmGet$ or
 * realmSet$ accessor. Here those accessors only read and write the plain fields, but a
 * RealmObjectProxy subclass can override them to reach stored data. The id field is the Realm
 * primary key. equals and hashCode both use all nine stored values, so equal palettes also hash
 * equally.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.PaletteRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Palette extends RealmObject implements PaletteRealmProxyInterface {
    /**
     * Names of the stored fields. COLUMN_ID, COLUMN_FREE, COLUMN_TITLE and COLUMN_COLORS also
     * serve as the JSON keys below.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_LOC_TITLE = "locTitle";
    public static final String COLUMN_FREE = "free";
    public static final String COLUMN_COLORS = "colors";
    public static final String COLUMN_REWARDED_TYPE = "rewardedType";
    public static final String COLUMN_IS_REWARDED = "rewarded";
    public static final String COLUMN_IS_CUSTOM = "custom";
    public static final String COLUMN_DISPALY_NO = "displayNo";

    /**
     * Realm primary key, so at most one stored palette can have a given id.
     */
    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;

    @SerializedName(COLUMN_FREE)
    private boolean free;

    @SerializedName(COLUMN_TITLE)
    private String title;

    /**
     * The JSON key here is "loc_title", which differs from the value of COLUMN_LOC_TITLE.
     */
    @SerializedName("loc_title")
    private String locTitle;

    @SerializedName(COLUMN_COLORS)
    private RealmList<Color> colors;

    private boolean custom;

    private String displayNo;

    private boolean rewarded;
    private int rewardedType;

    /**
     * When the object is a proxy, its object context is injected first. After that, colors always
     * starts as an empty list, so a fresh palette returns a non-null list until setColors replaces
     * it.
     */
    public Palette() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$colors(new RealmList<>());
    }

    /**
     * In this class the accessor returns the field itself rather than a copy, so edits to the
     * returned list change this palette.
     */
    public RealmList<Color> getColors() {
        return realmGet$colors();
    }

    public void setColors(RealmList<Color> colors) {
        realmSet$colors(colors);
    }

    public String getDisplayNo() {
        return realmGet$displayNo();
    }

    public void setDisplayNo(String displayNo) {
        realmSet$displayNo(displayNo);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public boolean isFree() {
        return realmGet$free();
    }

    public void setFree(boolean free) {
        realmSet$free(free);
    }

    public boolean isCustom() {
        return realmGet$custom();
    }

    public void setCustom(boolean custom) {
        realmSet$custom(custom);
    }

    public boolean isRewarded() {
        return realmGet$rewarded();
    }

    public void setRewarded(boolean rewarded) {
        realmSet$rewarded(rewarded);
    }

    public int getRewardedType() {
        return realmGet$rewardedType();
    }

    public void setRewardedType(int rewardedType) {
        realmSet$rewardedType(rewardedType);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getLocTitle() {
        return realmGet$locTitle();
    }

    public void setLocTitle(String locTitle) {
        realmSet$locTitle(locTitle);
    }

    /**
     * Leaves out custom, displayNo, rewarded and rewardedType, so two palettes with the same text
     * here can still be unequal.
     */
    @Override
    public String toString() {
        return "Palette{" +
                "id='" + realmGet$id() + '\'' +
                ", free=" + realmGet$free() +
                ", title='" + realmGet$title() + '\'' +
                ", locTitle='" + realmGet$locTitle() + '\'' +
                ", colors=" + realmGet$colors() +
                '}';
    }

    /**
     * The getClass comparison means an instance is equal only to an object of exactly the same
     * class, so a proxy subclass instance never equals a plain Palette.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Palette palette = (Palette) o;

        final EqualsBuilder builder = new EqualsBuilder();
        builder.append(realmGet$free(), palette.realmGet$free());
        builder.append(realmGet$custom(), palette.realmGet$custom());
        builder.append(realmGet$rewarded(), palette.realmGet$rewarded());
        builder.append(realmGet$rewardedType(), palette.realmGet$rewardedType());
        builder.append(realmGet$id(), palette.realmGet$id());
        builder.append(realmGet$title(), palette.realmGet$title());
        builder.append(realmGet$locTitle(), palette.realmGet$locTitle());
        // Colors are compared with the list's own equals method, not by reference.
        builder.append(realmGet$colors(), palette.realmGet$colors());
        builder.append(realmGet$displayNo(), palette.realmGet$displayNo());
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        // Seeds 17 and 37 fix the hash arithmetic. The append order differs from equals, but it
        // covers the same nine values, so equal palettes still get equal hashes.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(realmGet$id());
        builder.append(realmGet$free());
        builder.append(realmGet$title());
        builder.append(realmGet$locTitle());
        builder.append(realmGet$colors());
        builder.append(realmGet$custom());
        builder.append(realmGet$rewarded());
        builder.append(realmGet$rewardedType());
        builder.append(realmGet$displayNo());
        return builder.toHashCode();
    }

    /**
     * The raw RealmList type returned here is cast back to RealmList<Color> by getColors.
     */
    @Override
    public RealmList realmGet$colors() {
        return colors;
    }

    @Override
    public boolean realmGet$custom() {
        return custom;
    }

    @Override
    public String realmGet$displayNo() {
        return displayNo;
    }

    @Override
    public boolean realmGet$free() {
        return free;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$locTitle() {
        return locTitle;
    }

    @Override
    public boolean realmGet$rewarded() {
        return rewarded;
    }

    @Override
    public int realmGet$rewardedType() {
        return rewardedType;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$colors(RealmList colors) {
        this.colors = colors;
    }

    @Override
    public void realmSet$custom(boolean custom) {
        this.custom = custom;
    }

    @Override
    public void realmSet$displayNo(String displayNo) {
        this.displayNo = displayNo;
    }

    @Override
    public void realmSet$free(boolean free) {
        this.free = free;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$locTitle(String locTitle) {
        this.locTitle = locTitle;
    }

    @Override
    public void realmSet$rewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public void realmSet$rewardedType(int rewardedType) {
        this.rewardedType = rewardedType;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
