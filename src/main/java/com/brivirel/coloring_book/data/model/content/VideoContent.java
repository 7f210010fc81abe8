/*
 * Groups a set of videos under one id: the Video records themselves, plus two lists of video ids
 * labelled start and all in the JSON. It is stored in Realm, filled from JSON by Gson through the
 * serialized names, and passed between components through VideoContent$$Parcelable. The
 * constructor makes every list non-null and empty, so code reading a fresh instance can iterate
 * without null checks.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN, implementations = {VideoContent$$Parcelable.class}, analyze = VideoContent.class)
public class VideoContent extends RealmObject {

    public static final String COLUMN_ID = "id";

    // These constants match the field names rather than the JSON keys start, all and items.
    public static final String COLUMN_START_VIDEOS_IDS = "startVideosIds";
    public static final String COLUMN_ALL_VIDEOS_IDS = "allVideosIds";
    public static final String COLUMN_VIDEOS = "videos";

    // With no @SerializedName, Gson matches this field to a JSON key named id.
    @Getter
    @Setter
    @PrimaryKey
    private String id;

    @SerializedName("start")
    @Getter
    @Setter
    private RealmList<String> startVideosIds;

    @SerializedName("all")
    @Getter
    @Setter
    private RealmList<String> allVideosIds;

    @SerializedName("items")
    @Getter
    @Setter
    private RealmList<Video> videos;

    public VideoContent() {
        setStartVideosIds(new RealmList<>());
        setAllVideosIds(new RealmList<>());
        setVideos(new RealmList<>());
    }

    // Compares id and the three lists through EqualsBuilder, which delegates each list comparison
    // to that list's own equals.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoContent content = (VideoContent) o;
        return new EqualsBuilder()
                .append(id, content.id)
                .append(startVideosIds, content.startVideosIds)
                .append(allVideosIds, content.allVideosIds)
                .append(videos, content.videos)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(startVideosIds)
                .append(allVideosIds)
                .append(videos)
                .toHashCode();
    }

    // The string form leaves out id and shows only the three lists.
    @Override
    public String toString() {
        return "VideoContent{" +
                "startVideosIds=" + startVideosIds +
                ", allVideosIds=" + allVideosIds +
                ", videos=" + videos +
                '}';
    }
}
