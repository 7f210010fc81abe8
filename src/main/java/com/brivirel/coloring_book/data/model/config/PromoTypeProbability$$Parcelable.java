/*
 * Carries a PromoTypeProbability across an Android Parcel using Parceler's IdentityCollection, so
 * an instance already seen in one write or read pass is sent again only as a back-reference key.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and delegate to the static write
 * and read, which must keep the same field order: identity key, promo type name, percent.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PromoTypeProbability$$Parcelable
    implements Parcelable, ParcelWrapper<PromoTypeProbability> {

  /**
   * The wrapped instance, serialized by writeToParcel and returned unchanged by getParcel.
   */
  private PromoTypeProbability promoTypeProbability$$0;

  public PromoTypeProbability$$Parcelable(PromoTypeProbability promoTypeProbability$$2) {
    promoTypeProbability$$0 = promoTypeProbability$$2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(promoTypeProbability$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(PromoTypeProbability promoTypeProbability$$1, Parcel parcel$$1, int flags$$0, IdentityCollection parcelableContext$$0) {
        // -1 means this instance was not yet written in this pass; otherwise only its existing key
        // goes into the parcel and the fields are skipped.
        int identity$$0 = parcelableContext$$0.getKey(promoTypeProbability$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(parcelableContext$$0.put(promoTypeProbability$$1));
      PromoType promoType$$0 = promoTypeProbability$$1.getPromoType();
      // The enum is stored by constant name, not by PromoType.getValue(), and a null type is
      // written as a null string.
      parcel$$1.writeString(promoType$$0 == null ? null : promoType$$0.name());
      parcel$$1.writeInt(promoTypeProbability$$1.getPercent());
    }
  }

  public static final Parcelable.Creator<PromoTypeProbability$$Parcelable> CREATOR = new Parcelable.Creator<PromoTypeProbability$$Parcelable>() {
    @Override
    public PromoTypeProbability$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new PromoTypeProbability$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public PromoTypeProbability$$Parcelable[] newArray(int size) {
      return new PromoTypeProbability$$Parcelable[size];
    }
  };

  public static PromoTypeProbability read(Parcel parcel$$3, IdentityCollection parcelableContext$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A key already in the collection refers back to an instance read earlier in this pass; a
        // reserved key marks one still being built.
        if (parcelableContext$$1.containsKey(identity$$1)) {
            if (parcelableContext$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PromoTypeProbability) parcelableContext$$1.get(identity$$1);
        }
        PromoTypeProbability promoTypeProbability$$3 = new PromoTypeProbability();
        // The new object is registered under a freshly reserved key before its fields are read,
        // then stored again under the key read from the parcel.
        int identity$$2 = parcelableContext$$1.reserve();
        parcelableContext$$1.put(identity$$2, promoTypeProbability$$3);
    String promoType$$1 = parcel$$3.readString();
    // Enum.valueOf throws IllegalArgumentException for a name with no matching PromoType constant.
    promoTypeProbability$$3.setPromoType(promoType$$1 == null ? null : Enum.valueOf(PromoType.class, promoType$$1));
    promoTypeProbability$$3.setPercent(parcel$$3.readInt());
        parcelableContext$$1.put(identity$$1, promoTypeProbability$$3);
        return promoTypeProbability$$3;
  }

  @Override
  public PromoTypeProbability getParcel() {
    return promoTypeProbability$$0;
  }
}
