/*
 * Parcelable wrapper for VideoRealmProxy that passes the proxy straight to Video$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Video$$Parcelable;

public class VideoRealmProxy$$Parcelable extends Video$$Parcelable {

    public VideoRealmProxy$$Parcelable(VideoRealmProxy video) {
        super(video);
    }
}
