/*
 * Keeps a link's url together with the type and placement of the spot that showed it. It can be
 * written to a Parcel and rebuilt from one, and later report events of the opened screen against
 * that spot.
 */
package com.brivirel.am3.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * A link that a message opened in the app, with the spot that showed it.
 */
public class AmDeepLink implements Parcelable {

    private final String url;
    private final SpotType spotType;
    private final String placement;

    public AmDeepLink(String url, SpotType spotType, String placement) {
        this.url = url;
        this.spotType = spotType;
        this.placement = placement;
    }

    protected AmDeepLink(Parcel in) {
        url = in.readString();
        String type = in.readString();
        // The type travels as its enum name. A null is written as null and reads back as null, and
        // valueOf throws for a name the enum lacks.
        spotType = type == null ? null : SpotType.valueOf(type);
        placement = in.readString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * An event of the screen the link opened ("impression", "close", ...), counted for the spot.
     */
    public AnalyticsEvent createEvent(String event) {
        // For "impression" the event is named "am3_deeplink_impression", is forced to save, and
        // has the url attached under "url".
        return new Am3Event("am3_deeplink_" + event, spotType, placement, true).attach("url", url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: url, type,
        // placement.
        dest.writeString(url);
        dest.writeString(spotType == null ? null : spotType.name());
        dest.writeString(placement);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AmDeepLink> CREATOR = new Creator<AmDeepLink>() {
        @Override
        public AmDeepLink createFromParcel(Parcel in) {
            return new AmDeepLink(in);
        }

        @Override
        public AmDeepLink[] newArray(int size) {
            return new AmDeepLink[size];
        }
    };
}
