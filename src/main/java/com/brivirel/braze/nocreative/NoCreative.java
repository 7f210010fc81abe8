/*
 * Holds the uri and extras of a no-creative taken from any NoCreativeSource, and reports its
 * lifecycle through local broadcasts. broadcastAction("impression") sends ACTION_NC_IMPRESSION
 * carrying this object under "extra_no_creative" and logs an impression event.
 * broadcastAction("close") sends ACTION_NC_CLOSE with the same extra. Any other action, or an
 * AppContext that is not yet initialized, does nothing. Being Parcelable lets receivers read the
 * object back from the intent; its layout is the uri, the count, then key and value pairs.
 */
package com.brivirel.braze.nocreative;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.event.braze.NoCreativeImpressionEvent;
import com.brivirel.android.event.braze.NoCreativeSource;
import com.brivirel.android.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A representation of a no creative
 */
public class NoCreative implements Parcelable {

  @NonNull
  private Map<String, String> extras;
  @NonNull
  private String uri;

  public NoCreative(@NonNull NoCreativeSource source) {
    this.uri = source.getUri();
    this.extras = source.getExtras();
  }

  @NonNull
  public Map<String, String> getExtras() {
    return extras;
  }

  @NonNull
  public String getUri() {
    return uri;
  }

  public void broadcastAction(@NonNull String action) {
    // Without an initialized AppContext there is no context for LocalBroadcastManager, so the call
    // is silently skipped.
    Application application = AppContext.INSTANCE.isInitialized() ? AppContext.INSTANCE.getApplication() : null;
    if (application != null) {
      switch (action) {
        case "impression":
          Intent openIntent = new Intent("com.brivirel.braze.nocreative.ACTION_NC_IMPRESSION");
          // The object travels inside the intent through writeToParcel, and receivers read it from
          // "extra_no_creative".
          openIntent.putExtra("extra_no_creative", this);
          LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(openIntent);
          // Only impressions are logged as events, and the log happens after the broadcast has
          // been sent.
          BrivirelSdk.logEvent(new NoCreativeImpressionEvent());
          break;
        case "close":
          Intent closeIntent = new Intent("com.brivirel.braze.nocreative.ACTION_NC_CLOSE");
          closeIntent.putExtra("extra_no_creative", this);
          LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(closeIntent);
          break;
        default:
          // do nothing
      }
    }
  }

  // Parcelable stuff

  protected NoCreative(Parcel in) {
    // The read order must mirror writeToParcel exactly: uri, then count, then each key before its
    // value.
    this.uri = in.readString();
    int mapSize = in.readInt();
    this.extras = new HashMap<>(mapSize);
    for (int i = 0; i < mapSize; i++) {
      extras.put(in.readString(), in.readString());
    }
  }

  public static final Creator<NoCreative> CREATOR = new NoCreativeCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.uri);
    dest.writeInt(this.extras.size());
    // Pairs are written in the map's iteration order. This order does not matter because the
    // reader re-inserts each pair with put.
    for (Map.Entry<String, String> entry : this.extras.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeString(entry.getValue());
    }
  }
}
