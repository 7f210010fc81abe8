/*
 * Parcelable wrapper for DailyPicRealmProxy that passes the proxy straight to
 * DailyPic$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.DailyPic$$Parcelable;

public class DailyPicRealmProxy$$Parcelable extends DailyPic$$Parcelable {

    public DailyPicRealmProxy$$Parcelable(DailyPicRealmProxy dailyPic) {
        super(dailyPic);
    }
}
