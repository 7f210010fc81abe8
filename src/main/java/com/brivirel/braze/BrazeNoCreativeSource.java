/*
 * Turns a Braze in-app message into a NoCreativeSource by taking its uri from the message's "url"
 * extra and keeping the message's extras map. It can also write both values to a Parcel and read
 * them back. The parcel holds the uri, then the entry count, then each key followed by its value,
 * and the Parcel constructor reads them back in exactly that order.
 */
package com.brivirel.braze;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.appboy.models.IInAppMessage;
import com.brivirel.android.event.braze.NoCreativeSource;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link NoCreativeSource} whose uri is taken from the "url" extra
 */
public class BrazeNoCreativeSource implements NoCreativeSource {
  @NonNull
  private final String uri;
  @NonNull
  private final Map<String, String> extras;

  public BrazeNoCreativeSource(@NonNull IInAppMessage source) {
    // The uri is whatever value the message's extras map holds under "url".
    uri = source.getExtras().get("url");
    extras = source.getExtras();
  }

  @Override
  @NonNull
  public String getUri() {
    return uri;
  }

  @Override
  @NonNull
  public Map<String, String> getExtras() {
    return extras;
  }

  // Parcelable stuff

  protected BrazeNoCreativeSource(Parcel in) {
    uri = in.readString();
    int mapSize = in.readInt();
    // The map is sized from the count written by writeToParcel. For example, a parcel holding "x",
    // 1, "url", "x" rebuilds a one-entry map.
    extras = new HashMap<>(mapSize);
    for (int i = 0; i < mapSize; i++) {
      // The key is read before the value to match writeToParcel. Swapping the order here would
      // invert every pair.
      extras.put(in.readString(), in.readString());
    }
  }

  public static final Parcelable.Creator<BrazeNoCreativeSource> CREATOR = new BrazeNoCreativeSourceCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.uri);
    dest.writeInt(this.extras.size());
    for (Map.Entry<String, String> entry : this.extras.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeString(entry.getValue());
    }
  }
}
