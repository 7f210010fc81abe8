/*
 * A NoCreativeSource for a push notification, which carries only a uri; its extras start out as an
 * empty HashMap. The parcel layout puts the serialized extras first and the uri second, the
 * reverse of the in-app source, and the Parcel constructor mirrors that order.
 */
package com.brivirel.braze;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.brivirel.android.event.braze.NoCreativeSource;

import java.util.HashMap;
import java.util.Map;

/**
 *  A {@link NoCreativeSource} for Braze push notifications
 */
public class BrazePushNoCreativeSource implements NoCreativeSource {
  @NonNull
  private final HashMap<String, String> extras;
  @NonNull
  private String uri;

  public BrazePushNoCreativeSource(@NonNull String uri) {
    this.uri = uri;
    this.extras = new HashMap<>();
  }

  @Override
  public Map<String, String> getExtras() {
    return extras;
  }

  @Override
  public String getUri() {
    return uri;
  }

  // Parcelable stuff

  protected BrazePushNoCreativeSource(Parcel in) {
    // Reads the map before the uri, matching writeToParcel. The unchecked cast depends on the
    // parcel having been written by writeToParcel.
    this.extras = (HashMap<String, String>) in.readSerializable();
    this.uri = in.readString();
  }

  public static final Parcelable.Creator<BrazePushNoCreativeSource> CREATOR = new BrazePushNoCreativeSourceCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.extras);
    dest.writeString(this.uri);
  }
}
