/*
 * Parcelable wrapper for VideoContentRealmProxy that passes the proxy straight to
 * VideoContent$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.VideoContent$$Parcelable;

public class VideoContentRealmProxy$$Parcelable extends VideoContent$$Parcelable {

    public VideoContentRealmProxy$$Parcelable(VideoContentRealmProxy videoContent) {
        super(videoContent);
    }
}
