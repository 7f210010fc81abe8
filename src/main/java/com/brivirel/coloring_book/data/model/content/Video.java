/*
 * Holds one video's id, titles, descriptions and file as a Realm object keyed by id. Gson maps
 * JSON keys onto the fields, and Parceler passes it between Android components through
 * Video$$Parcelable. Lombok supplies the getters and setters that the wrapper calls. Equality,
 * hashing and the string form all cover the same six fields.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;

/**
 * Data class with information about a single video.
 */
@Parcel(value = Parcel.Serialization.BEAN, implementations = {Video$$Parcelable.class}, analyze = Video.class)
public class Video extends RealmObject {

    // The COLUMN_ constants equal the Java field names, not the JSON keys; for the two localized
    // fields the JSON keys are loc_title and loc_description instead.
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_LOC_TITLE = "locTitle";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LOC_DESCRIPTION = "locDescription";
    public static final String COLUMN_FILE = "file";

    // As Realm's primary key, id must be unique among stored videos.
    @SerializedName(COLUMN_ID)
    @Getter
    @Setter
    @PrimaryKey
    private String id;

    @SerializedName(COLUMN_TITLE)
    @Getter
    @Setter
    private String title;

    @SerializedName("loc_title")
    @Getter
    @Setter
    private String locTitle;

    @SerializedName(COLUMN_DESCRIPTION)
    @Getter
    @Setter
    private String description;

    @SerializedName("loc_description")
    @Getter
    @Setter
    private String locDescription;

    @SerializedName(COLUMN_FILE)
    @Getter
    @Setter
    private String file;

    // Compares all six fields by value, tolerating nulls through EqualsBuilder, and requires the
    // same runtime class on both sides.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Video video = (Video) o;
        return new EqualsBuilder()
                .append(id, video.id)
                .append(title, video.title)
                .append(locTitle, video.locTitle)
                .append(description, video.description)
                .append(locDescription, video.locDescription)
                .append(file, video.file)
                .isEquals();
    }

    // Hashes the same six fields as equals, so equal objects hash alike; 17 and 37 are the
    // builder's starting value and multiplier.
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(title)
                .append(locTitle)
                .append(description)
                .append(locDescription)
                .append(file)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "Video{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", locTitle='" + locTitle + '\'' +
                ", description='" + description + '\'' +
                ", locDescription='" + locDescription + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}
