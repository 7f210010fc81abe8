/*
 * Carries a Category through an Android Parcel as an identity key, the picture id list, then seven
 * strings. ParcelableRealmListConverter handles the list, and read casts its result back to a
 * RealmList before passing it to the setter. The static read and write take a shared
 * IdentityCollection, so a category met twice in one pass is written once and restored as one
 * instance. writeToParcel and CREATOR each start a new collection.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.coloring_book.data.db.ParcelableRealmListConverter;

import io.realm.RealmList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
  implements Parcelable, ParcelWrapper<Category>
{
  public static final Parcelable.Creator<Category$$Parcelable> CREATOR = new Parcelable.Creator<Category$$Parcelable>()
  {
    @Override
    public Category$$Parcelable createFromParcel(Parcel parcel)
    {
      return new Category$$Parcelable(Category$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    @Override
    public Category$$Parcelable[] newArray(int size)
    {
      return new Category$$Parcelable[size];
    }
  };
  private Category category$$0;
  
  public Category$$Parcelable(Category category)
  {
    this.category$$0 = category;
  }
  
  /**
   * Setter calls must stay in the same order as the writes in write: the list first, then
   * iconDefault, iconActive, description, id, locTitle, title and locDescription. This order
   * differs from the field order in Category, so it cannot be read off the model. A known key
   * returns the cached instance without reading, and a reserved key throws.
   */
  public static Category read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Category)identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    Category category = new Category();
    identityMap.put(reservation, category);
    // The converter reads from the current position, so it must run right after the identity key,
    // as it does in write.
    category.setPicturesIds((RealmList)new ParcelableRealmListConverter().fromParcel(parcel));
    category.setIconDefault(parcel.readString());
    category.setIconActive(parcel.readString());
    category.setDescription(parcel.readString());
    category.setId(parcel.readString());
    category.setLocTitle(parcel.readString());
    category.setTitle(parcel.readString());
    category.setLocDescription(parcel.readString());
    identityMap.put(identity, category);
    return category;
  }
  
  public static void write(Category category, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // A result of -1 from getKey means the category has not been written in this pass; any other
    // value is written alone as a back-reference.
    int identity = identityMap.getKey(category);
    if (identity != -1)
    {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(category));
    new ParcelableRealmListConverter().toParcel(category.getPicturesIds(), parcel);
    parcel.writeString(category.getIconDefault());
    parcel.writeString(category.getIconActive());
    parcel.writeString(category.getDescription());
    parcel.writeString(category.getId());
    parcel.writeString(category.getLocTitle());
    parcel.writeString(category.getTitle());
    parcel.writeString(category.getLocDescription());
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public Category getParcel()
  {
    return this.category$$0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.category$$0, parcel, flags, new IdentityCollection());
  }
}
