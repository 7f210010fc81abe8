/*
 * Wraps a ChristmasImage so Android can pass it through a Parcel, storing only its id.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and then call the static write
 * and read. Other adapters can call write and read with one shared collection, so an object that
 * appears twice in a single parcel is written once and read back as the same instance.
 */
package com.brivirel.coloring_book.data.model.christmas;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChristmasImage$$Parcelable
  implements Parcelable, ParcelWrapper<ChristmasImage>
{
  public static final Parcelable.Creator<ChristmasImage$$Parcelable> CREATOR = new Parcelable.Creator<ChristmasImage$$Parcelable>()
  {
    @Override
    public ChristmasImage$$Parcelable createFromParcel(Parcel parcel)
    {
      return new ChristmasImage$$Parcelable(ChristmasImage$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    @Override
    public ChristmasImage$$Parcelable[] newArray(int size)
    {
      return new ChristmasImage$$Parcelable[size];
    }
  };
  private ChristmasImage christmasImage$$0;
  
  public ChristmasImage$$Parcelable(ChristmasImage image)
  {
    this.christmasImage$$0 = image;
  }
  
  /**
   * Reads the identity key first. If the collection already holds that key, the earlier instance
   * is returned and no fields are read; if the key is only reserved, the object is being built in
   * a cycle, so this throws. Otherwise the new object is registered under a reservation before its
   * id is read, and then under its identity.
   */
  public static ChristmasImage read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ChristmasImage)identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    ChristmasImage image = new ChristmasImage();
    identityMap.put(reservation, image);
    image.setId(parcel.readString());
    identityMap.put(identity, image);
    return image;
  }
  
  /**
   * A getKey result other than -1 means this image was already written in this pass, so only its
   * key goes out. Otherwise put assigns a key, which is written before the id so that read sees it
   * first.
   */
  public static void write(ChristmasImage image, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(image);
    if (identity != -1)
    {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(image));
    parcel.writeString(image.getId());
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public ChristmasImage getParcel()
  {
    return this.christmasImage$$0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.christmasImage$$0, parcel, flags, new IdentityCollection());
  }
}
