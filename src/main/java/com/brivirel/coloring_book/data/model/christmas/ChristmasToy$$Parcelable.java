/*
 * Moves a ChristmasToy through an Android Parcel as an identity key followed by the premium flag,
 * the claimed flag, the name and the id. The static read and write share an IdentityCollection for
 * one pass, so repeated references collapse to a key. The Parcelable entry points each begin a new
 * collection, so this sharing never spans separate parcels.
 */
package com.brivirel.coloring_book.data.model.christmas;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChristmasToy$$Parcelable
  implements Parcelable, ParcelWrapper<ChristmasToy>
{
  public static final Parcelable.Creator<ChristmasToy$$Parcelable> CREATOR = new Parcelable.Creator<ChristmasToy$$Parcelable>()
  {
    @Override
    public ChristmasToy$$Parcelable createFromParcel(Parcel parcel)
    {
      return new ChristmasToy$$Parcelable(ChristmasToy$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    @Override
    public ChristmasToy$$Parcelable[] newArray(int size)
    {
      return new ChristmasToy$$Parcelable[size];
    }
  };
  private ChristmasToy christmasToy$$0;
  
  public ChristmasToy$$Parcelable(ChristmasToy toy)
  {
    this.christmasToy$$0 = toy;
  }
  
  /**
   * Field reads must follow exactly the order that write uses; swapping any two would hand values
   * to the wrong setters without any error. A key seen before returns the stored instance, and a
   * key that is only reserved throws to stop a construction loop.
   */
  public static ChristmasToy read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ChristmasToy)identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    ChristmasToy toy = new ChristmasToy();
    identityMap.put(reservation, toy);
    // Booleans travel as ints: only 1 reads back as true, so 0 or any other value gives false.
    toy.setPremium(parcel.readInt() == 1);
    toy.setClaimed(parcel.readInt() == 1);
    toy.setName(parcel.readString());
    toy.setId(parcel.readString());
    identityMap.put(identity, toy);
    return toy;
  }
  
  public static void write(ChristmasToy toy, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(toy);
    if (identity != -1)
    {
      parcel.writeInt(identity);
      return;
    }
    // The key from put precedes the fields, so read can resolve a repeat before decoding anything.
    parcel.writeInt(identityMap.put(toy));
    parcel.writeInt(toy.isPremium() ? 1 : 0);
    parcel.writeInt(toy.isClaimed() ? 1 : 0);
    parcel.writeString(toy.getName());
    parcel.writeString(toy.getId());
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public ChristmasToy getParcel()
  {
    return this.christmasToy$$0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.christmasToy$$0, parcel, flags, new IdentityCollection());
  }
}
