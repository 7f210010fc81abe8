/*
 * Writes a DailyPic into an Android Parcel and rebuilds it on the other side through the Parceler
 * library. Each top-level write or read starts a new IdentityCollection; the static helpers take
 * the collection so an enclosing parcel can share it. The record is an int id followed, on first
 * occurrence only, by the date and then the string id. read reserves an id, registers a new
 * DailyPic, fills it in the same order and registers it again under the parcel's id.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DailyPic$$Parcelable
        implements Parcelable, ParcelWrapper<com.brivirel.coloring_book.data.model.content.DailyPic>
{

    /**
     * The wrapped DailyPic, handed back unchanged by getParcel.
     */
    private com.brivirel.coloring_book.data.model.content.DailyPic dailyPic$Parcels;
    public static final Parcelable.Creator<DailyPic$$Parcelable> CREATOR = new Parcelable.Creator<DailyPic$$Parcelable>() {


        public DailyPic$$Parcelable createFromParcel(Parcel parcel$android$os$Parcel) {
            return new DailyPic$$Parcelable(DailyPic$$Parcelable.read(parcel$android$os$Parcel, new IdentityCollection()));
        }

        public DailyPic$$Parcelable[] newArray(int size) {
            return new DailyPic$$Parcelable[size] ;
        }

    }
    ;

    public DailyPic$$Parcelable(com.brivirel.coloring_book.data.model.content.DailyPic dailyPic$Parcels) {
        this.dailyPic$Parcels = dailyPic$Parcels;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$android$os$Parcel, int flags) {
        DailyPic$$Parcelable.write(dailyPic$Parcels, parcel$android$os$Parcel, flags, new IdentityCollection());
    }

    public static void write(com.brivirel.coloring_book.data.model.content.DailyPic dailyPic$Parcels, Parcel parcel$android$os$Parcel, int flags, IdentityCollection parcelContext$$Parcels) {
        // -1 means this instance has not been written into the current parcel yet.
        int identity = parcelContext$$Parcels.getKey(dailyPic$Parcels);
        if (identity != -1) {
            // Already written in this parcel: store only its id
            parcel$android$os$Parcel.writeInt(identity);
        } else {
            parcel$android$os$Parcel.writeInt(parcelContext$$Parcels.put(dailyPic$Parcels));
            // The Date goes through Java serialization and read casts it back to Date, so this
            // slot must always hold a Date or null.
            parcel$android$os$Parcel.writeSerializable(dailyPic$Parcels.getDate());
            // The string id comes after the date; read takes them in that same order.
            parcel$android$os$Parcel.writeString(dailyPic$Parcels.getId());
        }
    }

    public static com.brivirel.coloring_book.data.model.content.DailyPic read(Parcel parcel$android$os$Parcel, IdentityCollection parcelContext$$Parcels) {
        int identity = parcel$android$os$Parcel.readInt();
        if (parcelContext$$Parcels.containsKey(identity)) {
            // A reserved id is one whose object is still being rebuilt, so meeting it again here
            // is a loop and reading stops with an exception.
            if (parcelContext$$Parcels.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
             return ((com.brivirel.coloring_book.data.model.content.DailyPic) parcelContext$$Parcels.get(identity));
        } else {
            // Reserve an id before reading fields so nested references resolve to this instance
            int assignId = parcelContext$$Parcels.reserve();
            com.brivirel.coloring_book.data.model.content.DailyPic dailyPic$Parcels;
            dailyPic$Parcels = new com.brivirel.coloring_book.data.model.content.DailyPic();
            // Registering the instance before reading its fields lets any nested reference to this
            // id resolve to it.
            parcelContext$$Parcels.put(assignId, dailyPic$Parcels);
            dailyPic$Parcels.setDate(((java.util.Date) parcel$android$os$Parcel.readSerializable()));
            dailyPic$Parcels.setId((parcel$android$os$Parcel.readString()));
            // After this, later occurrences of the same id in this parcel return this instance
            // instead of reading a new one.
            parcelContext$$Parcels.put(identity, dailyPic$Parcels);
            return dailyPic$Parcels;
        }
    }

    @Override
    public com.brivirel.coloring_book.data.model.content.DailyPic getParcel() {
        return dailyPic$Parcels;
    }

}
