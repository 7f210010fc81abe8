/*
 * Writes ArtworkImageClickModel to an Android Parcel and reads it back for Parceler. CREATOR and
 * writeToParcel each start read or write with a fresh IdentityCollection, which records the
 * instances already handled. An instance seen before is written as its key alone. Otherwise the
 * key is followed by the loaded flag, the id and the type, and read must take them in that same
 * order.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArtworkImageClickModel$$Parcelable
    implements Parcelable, ParcelWrapper<ArtworkImageClickModel> {
  private ArtworkImageClickModel artworkImageClickModel;

  public static final Parcelable.Creator<ArtworkImageClickModel$$Parcelable> CREATOR = new Creator<ArtworkImageClickModel$$Parcelable>() {
    @Override
    public ArtworkImageClickModel$$Parcelable createFromParcel(Parcel parcel) {
      return new ArtworkImageClickModel$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ArtworkImageClickModel$$Parcelable[] newArray(int size) {
      return new ArtworkImageClickModel$$Parcelable[size];
    }
  };

  public ArtworkImageClickModel$$Parcelable(ArtworkImageClickModel model) {
    artworkImageClickModel = model;
  }

  @Override
  public int describeContents() {
    // Zero tells Android the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(artworkImageClickModel, parcel, flags, new IdentityCollection());
  }

  public static void write(ArtworkImageClickModel artworkImageClickModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey gives -1 for an instance not yet written; only then does put assign a key and the
    // three fields follow it.
    int identity = identityCollection.getKey(artworkImageClickModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(artworkImageClickModel));
      // The boolean goes out as an int, and read treats only 1 as true.
      parcel.writeInt(artworkImageClickModel.isLoaded() ? 1 : 0);
      parcel.writeString(artworkImageClickModel.getId());
      parcel.writeInt(artworkImageClickModel.getType());
    }
  }

  public static ArtworkImageClickModel read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A key already present resolves to the stored instance; if it is only reserved, that instance
    // is still being read and the data loops.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (ArtworkImageClickModel) identityCollection.get(identity);
    } else {
      // The slot is reserved before the fields are read, then filled under the parcel's key so
      // later references to it resolve to this object.
      int id = identityCollection.reserve();
      ArtworkImageClickModel artworkImageClickModel = new ArtworkImageClickModel();
      identityCollection.put(id, artworkImageClickModel);
      artworkImageClickModel.setLoaded(parcel.readInt() == 1);
      artworkImageClickModel.setId((java.lang.String)parcel.readString());
      artworkImageClickModel.setType(parcel.readInt());
      identityCollection.put(identity, artworkImageClickModel);
      return artworkImageClickModel;
    }
  }

  @Override
  public ArtworkImageClickModel getParcel() {
    return artworkImageClickModel;
  }
}
