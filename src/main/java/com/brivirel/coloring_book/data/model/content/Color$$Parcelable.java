/*
 * Passes a Color through an Android Parcel as an identity key followed by its hex value and id.
 * The static read and write share one IdentityCollection per pass, so a color referenced twice is
 * written once and restored as a single instance. writeToParcel and CREATOR each begin a new
 * collection.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Color$$Parcelable
  implements Parcelable, ParcelWrapper<Color>
{
  public static final Parcelable.Creator<Color$$Parcelable> CREATOR = new Parcelable.Creator<Color$$Parcelable>()
  {
    @Override
    public Color$$Parcelable createFromParcel(Parcel parcel)
    {
      return new Color$$Parcelable(Color$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    @Override
    public Color$$Parcelable[] newArray(int size)
    {
      return new Color$$Parcelable[size];
    }
  };
  private Color color$$0;
  
  public Color$$Parcelable(Color color)
  {
    this.color$$0 = color;
  }
  
  /**
   * Reads hexValue before id, matching write. Reversing either side would silently swap the two
   * strings, since both are read with readString. A stored key returns its instance, and a
   * reserved one throws.
   */
  public static Color read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Color)identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    Color color = new Color();
    identityMap.put(reservation, color);
    color.setHexValue(parcel.readString());
    color.setId(parcel.readString());
    identityMap.put(identity, color);
    return color;
  }
  
  public static void write(Color color, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // Any key other than -1 means this color was already written in this pass, so only that key is
    // emitted.
    int identity = identityMap.getKey(color);
    if (identity != -1)
    {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(color));
    parcel.writeString(color.getHexValue());
    parcel.writeString(color.getId());
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public Color getParcel()
  {
    return this.color$$0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.color$$0, parcel, flags, new IdentityCollection());
  }
}
