/*
 * Holds one coloring-book picture's metadata as a Realm object that Gson can also fill, using the
 * SerializedName keys for the fields that have them. Every public getter and setter goes through
 * the realmGet$/realmSet$ pair of its field. The COLUMN_ constants hold the Java field names, not
 * the JSON keys: COLUMN_LOC_TITLE is "locTitle" while the JSON key is "loc_title". equals and
 * hashCode both cover all twenty-one stored fields, so two Images with the same id but any other
 * difference are unequal and usually hash apart.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ImageRealmProxyInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Image extends RealmObject implements ImageRealmProxyInterface {

    /**
     * This is the only rewardedType value named here, but setRewardedType stores any int without
     * checking it.
     */
    public static final int REWARDED_TYPE_WATCHED_VIDEOS = 2;

    /**
     * Fallback texture id: the constructor stores it, and getTextureId returns it whenever the
     * stored textureId is null.
     */
    public static final String DEFAULT_TEXTURE = "0";

    /**
     * Realm primary key, so stored Images must not share an id; Gson fills it from the JSON key
     * "id".
     */
    @SerializedName("id")
    @PrimaryKey
    private String id;

    public static final String COLUMN_ID = "id";

    @SerializedName("free")
    private boolean free;

    public static final String COLUMN_FREE = "free";

    @SerializedName("title")
    private String title;

    public static final String COLUMN_TITLE = "title";

    @SerializedName("loc_title")
    private String locTitle;

    public static final String COLUMN_LOC_TITLE = "locTitle";

    @SerializedName("circuit")
    private String circuit;

    public static final String COLUMN_CIRCUIT = "circuit";

    @SerializedName("canvas")
    private String canvas;

    public static final String COLUMN_CANVAS = "canvas";

    @SerializedName("description")
    private String description;

    public static final String COLUMN_DESCRIPTION = "description";

    @SerializedName("loc_description")
    private String locDescription;

    public static final String COLUMN_LOC_DESCRIPTION = "locDescription";

    /**
     * The JSON key "time_upload" differs from the field name, and COLUMN_UPLOAD_TIME follows the
     * field name "uploadTime".
     */
    @SerializedName("time_upload")
    private long uploadTime;

    public static final String COLUMN_UPLOAD_TIME = "uploadTime";

    //Is picture in bundled part of the app.
    private boolean bundled;

    /**
     * The constant name carries an IS_ prefix, but its value is the bare field name "bundled", as
     * for the other IS_ constants.
     */
    public static final String COLUMN_IS_BUNDLED = "bundled";

    /**
     * Nothing in this class ties modified to modifiedTimestamp, so setting one leaves the other
     * unchanged.
     */
    private boolean modified;

    public static final String COLUMN_IS_MODIFIED = "modified";

    private long modifiedTimestamp;

    public static final String COLUMN_MODIFIED_TIMESTAMP = "modifiedTimestamp";

    //Whether the image is secret
    private boolean secret;

    public static final String COLUMN_IS_SECRET = "secret";

    /**
     * Like modifiedTimestamp, this is independent of its flag: setSecret(false) keeps whatever
     * timestamp was stored.
     */
    private long secretTimestamp;

    public static final String COLUMN_SECRET_TIMESTAMP = "secretTimestamp";

    //Whether the image is rewarded
    private boolean rewarded;

    public static final String COLUMN_IS_REWARDED = "rewarded";

    //How the image is rewarded, e.g. REWARDED_TYPE_WATCHED_VIDEOS
    private int rewardedType;

    public static final String COLUMN_REWARDED_TYPE = "rewardedType";

    //Id of the parent image
    private String parentId;

    public static final String COLUMN_PARENT_ID = "parentId";

    //Texture id
    private String textureId;

    public static final String COLUMN_TEXTURE_ID = "textureId";

    public static final String NIGHTSTAND_IMAGE_ID = "546";

    //Image type
    private int imageType;

    public static final String COLUMN_IMAGE_TYPE = "imageType";

    /**
     * Intended values for imageType. Type 0 is also Java's int default, and setImageType accepts
     * any int, so a value such as 7 is stored and compared as is.
     */
    public static final int TYPE_REGULAR = 0;
    public static final int TYPE_IMPORT = 1;
    public static final int TYPE_MANDALA = 2;
    public static final int TYPE_AVATAR = 3;

    /**
     * With source retention, the annotation is gone after compilation and plays no part at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageTypeValue {
    }

    //Filter id
    private String filterId;

    public static final String COLUMN_FILTER_ID = "filterId";

    //Vignette
    private float vignette;

    public static final String COLUMN_VIGNETTE = "vignette";

    /**
     * Only textureId and imageType get set here; every other field keeps Java's default (null,
     * false, 0 or 0f). The parcel read in Image$$Parcelable uses this constructor and then
     * overwrites every field.
     */
    public Image() {
        realmSet$textureId(DEFAULT_TEXTURE);
        realmSet$imageType(TYPE_REGULAR);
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

    public String getCircuit() {
        return realmGet$circuit();
    }

    public void setCircuit(String circuit) {
        realmSet$circuit(circuit);
    }

    public String getCanvas() {
        return realmGet$canvas();
    }

    public void setCanvas(String canvas) {
        realmSet$canvas(canvas);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getLocDescription() {
        return realmGet$locDescription();
    }

    public void setLocDescription(String locDescription) {
        realmSet$locDescription(locDescription);
    }

    public long getUploadTime() {
        return realmGet$uploadTime();
    }

    public void setUploadTime(long uploadTime) {
        realmSet$uploadTime(uploadTime);
    }

    public boolean isBundled() {
        return realmGet$bundled();
    }

    public void setBundled(boolean bundled) {
        realmSet$bundled(bundled);
    }

    public boolean isModified() {
        return realmGet$modified();
    }

    public void setModified(boolean modified) {
        realmSet$modified(modified);
    }

    public long getModifiedTimestamp() {
        return realmGet$modifiedTimestamp();
    }

    public void setModifiedTimestamp(long modifiedTimestamp) {
        realmSet$modifiedTimestamp(modifiedTimestamp);
    }

    public boolean isSecret() {
        return realmGet$secret();
    }

    public void setSecret(boolean secret) {
        realmSet$secret(secret);
    }

    public long getSecretTimestamp() {
        return realmGet$secretTimestamp();
    }

    public void setSecretTimestamp(long secretTimestamp) {
        realmSet$secretTimestamp(secretTimestamp);
    }

    public boolean isRewarded() {
        return realmGet$rewarded();
    }

    public void setRewarded(boolean rewarded) {
        this.realmSet$rewarded(rewarded);
    }

    public int getRewardedType() {
        return realmGet$rewardedType();
    }

    public void setRewardedType(int rewardedType) {
        this.realmSet$rewardedType(rewardedType);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    /**
     * Never returns null: a stored null comes back as "0". toString, equals and hashCode read the
     * raw field instead, so an Image holding null and one holding "0" both return "0" here but
     * compare unequal.
     */
    public String getTextureId() {
        if (realmGet$textureId() != null) return realmGet$textureId();
        return DEFAULT_TEXTURE;
    }

    /**
     * Null is accepted and stored; only getTextureId hides it behind DEFAULT_TEXTURE.
     */
    public void setTextureId(String textureId) {
        realmSet$textureId(textureId);
    }

    public void setImageType(int imageType) {
        realmSet$imageType(imageType);
    }

    public int getImageType() {
        return realmGet$imageType();
    }

    public String getFilterId() {
        return realmGet$filterId();
    }

    public void setFilterId(String filterId) {
        realmSet$filterId(filterId);
    }

    public float getVignette() {
        return realmGet$vignette();
    }

    public void setVignette(float vignette) {
        realmSet$vignette(vignette);
    }

    /**
     * vignette is quoted like the string fields, so 0.5f prints as vignette='0.5'. textureId is
     * read raw, so a null texture prints as textureId='null' rather than the default.
     */
    @Override
    public String toString() {
        return "Image{" +
                "id='" + realmGet$id() + '\'' +
                ", free=" + realmGet$free() +
                ", title='" + realmGet$title() + '\'' +
                ", locTitle='" + realmGet$locTitle() + '\'' +
                ", circuit='" + realmGet$circuit() + '\'' +
                ", canvas='" + realmGet$canvas() + '\'' +
                ", description='" + realmGet$description() + '\'' +
                ", locDescription='" + realmGet$locDescription() + '\'' +
                ", uploadTime=" + realmGet$uploadTime() +
                ", bundled=" + realmGet$bundled() +
                ", modified=" + realmGet$modified() +
                ", modifiedTimestamp=" + realmGet$modifiedTimestamp() +
                ", secret=" + realmGet$secret() +
                ", secretTimestamp=" + realmGet$secretTimestamp() +
                ", rewarded=" + realmGet$rewarded() +
                ", rewardedType=" + realmGet$rewardedType() +
                ", parentId='" + realmGet$parentId() + '\'' +
                ", textureId='" + realmGet$textureId() + '\'' +
                ", imageType=" + realmGet$imageType() +
                ", filterId='" + realmGet$filterId() + '\'' +
                ", vignette='" + realmGet$vignette() + '\'' +
                '}';
    }

    /**
     * Because the runtime classes are compared rather than using instanceof, an instance of any
     * Image subclass is never equal to a plain Image, even when every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Image image = (Image) o;

        // EqualsBuilder treats two null strings as equal and compares floats through
        // Float.floatToIntBits, so NaN equals NaN while 0.0f and -0.0f differ. It returns false at
        // the first mismatch, so the order here only affects speed.
        return new EqualsBuilder()
                .append(realmGet$free(), image.realmGet$free())
                .append(realmGet$uploadTime(), image.realmGet$uploadTime())
                .append(realmGet$bundled(), image.realmGet$bundled())
                .append(realmGet$modified(), image.realmGet$modified())
                .append(realmGet$modifiedTimestamp(), image.realmGet$modifiedTimestamp())
                .append(realmGet$secret(), image.realmGet$secret())
                .append(realmGet$secretTimestamp(), image.realmGet$secretTimestamp())
                .append(realmGet$rewarded(), image.realmGet$rewarded())
                .append(realmGet$rewardedType(), image.realmGet$rewardedType())
                .append(realmGet$imageType(), image.realmGet$imageType())
                .append(realmGet$id(), image.realmGet$id())
                .append(realmGet$title(), image.realmGet$title())
                .append(realmGet$locTitle(), image.realmGet$locTitle())
                .append(realmGet$circuit(), image.realmGet$circuit())
                .append(realmGet$canvas(), image.realmGet$canvas())
                .append(realmGet$description(), image.realmGet$description())
                .append(realmGet$locDescription(), image.realmGet$locDescription())
                .append(realmGet$parentId(), image.realmGet$parentId())
                .append(realmGet$textureId(), image.realmGet$textureId())
                .append(realmGet$filterId(), image.realmGet$filterId())
                .append(realmGet$vignette(), image.realmGet$vignette())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // The builder starts at 17 and, for each value, multiplies by 37 and adds that value's
        // hash; a null adds 0, true adds 0 and false adds 1. With id null and free false, the
        // total after two steps is 17*37+0 = 629, then 629*37+1 = 23274. Every mutable field feeds
        // the hash, so changing any property of an Image that sits in a HashSet or serves as a
        // HashMap key strands it under its old hash.
        return new HashCodeBuilder(17, 37)
                .append(realmGet$id())
                .append(realmGet$free())
                .append(realmGet$title())
                .append(realmGet$locTitle())
                .append(realmGet$circuit())
                .append(realmGet$canvas())
                .append(realmGet$description())
                .append(realmGet$locDescription())
                .append(realmGet$uploadTime())
                .append(realmGet$bundled())
                .append(realmGet$modified())
                .append(realmGet$modifiedTimestamp())
                .append(realmGet$secret())
                .append(realmGet$secretTimestamp())
                .append(realmGet$rewarded())
                .append(realmGet$rewardedType())
                .append(realmGet$parentId())
                .append(realmGet$textureId())
                .append(realmGet$imageType())
                .append(realmGet$filterId())
                .append(realmGet$vignette())
                .toHashCode();
    }

    /**
     * These overrides implement ImageRealmProxyInterface and are the only code in this class that touches the fields
     * directly.
     */
    @Override
    public String realmGet$id() {
        // Raw read of the primary key, with no default: an Image built with the no-arg constructor
        // and never given an id returns null.
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        // Plain assignment with no check for null or for duplicates among other Images.
        this.id = id;
    }

    @Override
    public boolean realmGet$free() {
        return free;
    }

    @Override
    public void realmSet$free(boolean free) {
        this.free = free;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$locTitle() {
        return locTitle;
    }

    @Override
    public void realmSet$locTitle(String locTitle) {
        this.locTitle = locTitle;
    }

    @Override
    public String realmGet$circuit() {
        return circuit;
    }

    @Override
    public void realmSet$circuit(String circuit) {
        this.circuit = circuit;
    }

    @Override
    public String realmGet$canvas() {
        return canvas;
    }

    @Override
    public void realmSet$canvas(String canvas) {
        this.canvas = canvas;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$locDescription() {
        return locDescription;
    }

    @Override
    public void realmSet$locDescription(String locDescription) {
        this.locDescription = locDescription;
    }

    @Override
    public long realmGet$uploadTime() {
        return uploadTime;
    }

    @Override
    public void realmSet$uploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public boolean realmGet$bundled() {
        return bundled;
    }

    @Override
    public void realmSet$bundled(boolean bundled) {
        this.bundled = bundled;
    }

    @Override
    public boolean realmGet$modified() {
        return modified;
    }

    @Override
    public void realmSet$modified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public long realmGet$modifiedTimestamp() {
        return modifiedTimestamp;
    }

    @Override
    public void realmSet$modifiedTimestamp(long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    @Override
    public boolean realmGet$secret() {
        return secret;
    }

    @Override
    public void realmSet$secret(boolean secret) {
        this.secret = secret;
    }

    @Override
    public long realmGet$secretTimestamp() {
        return secretTimestamp;
    }

    @Override
    public void realmSet$secretTimestamp(long secretTimestamp) {
        this.secretTimestamp = secretTimestamp;
    }

    @Override
    public boolean realmGet$rewarded() {
        return rewarded;
    }

    @Override
    public void realmSet$rewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * Returns the stored int unchanged, with 0 when never set, which differs from
     * REWARDED_TYPE_WATCHED_VIDEOS.
     */
    @Override
    public int realmGet$rewardedType() {
        return rewardedType;
    }

    @Override
    public void realmSet$rewardedType(int rewardedType) {
        this.rewardedType = rewardedType;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String realmGet$textureId() {
        // Unlike getTextureId, this can return null, and toString, equals and hashCode all read it
        // this way.
        return textureId;
    }

    @Override
    public void realmSet$textureId(String textureId) {
        // The constructor passes DEFAULT_TEXTURE through here; later calls can replace it with
        // null.
        this.textureId = textureId;
    }

    @Override
    public int realmGet$imageType() {
        return imageType;
    }

    @Override
    public void realmSet$imageType(int imageType) {
        // No range check: values outside TYPE_REGULAR to TYPE_AVATAR are stored and compared like
        // any other int.
        this.imageType = imageType;
    }

    @Override
    public String realmGet$filterId() {
        return filterId;
    }

    @Override
    public void realmSet$filterId(String filterId) {
        this.filterId = filterId;
    }

    @Override
    public float realmGet$vignette() {
        // Defaults to 0f when never set; equals compares this value bit for bit.
        return vignette;
    }

    @Override
    public void realmSet$vignette(float vignette) {
        this.vignette = vignette;
    }

}
