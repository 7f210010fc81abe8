/*
 * Parceler wrapper that moves a VoidSubsTransitionsTest through Android Parcels, writing the limit
 * and then the segment, and reading them back in the same order. An IdentityCollection records
 * each instance per pass, so a repeat is written as its key and read back as the same object. It
 * is used directly through CREATOR and also from UserSegmentation$$Parcelable, which shares its
 * collection.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VoidSubsTransitionsTest$$Parcelable
        implements Parcelable, ParcelWrapper<VoidSubsTransitionsTest> {
    /**
     * The wrapped model, returned unchanged by getParcel.
     */
    private VoidSubsTransitionsTest voidSubsTransitionsTest$$0;
    public static final Parcelable.Creator<VoidSubsTransitionsTest$$Parcelable> CREATOR = new Creator<VoidSubsTransitionsTest$$Parcelable>() {
        public VoidSubsTransitionsTest$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new VoidSubsTransitionsTest$$Parcelable(VoidSubsTransitionsTest$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        public VoidSubsTransitionsTest$$Parcelable[] newArray(int size) {
            return new VoidSubsTransitionsTest$$Parcelable[size];
        }
    };

    public VoidSubsTransitionsTest$$Parcelable(VoidSubsTransitionsTest voidSubsTransitionsTest$$2) {
        this.voidSubsTransitionsTest$$0 = voidSubsTransitionsTest$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.voidSubsTransitionsTest$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(VoidSubsTransitionsTest voidSubsTransitionsTest$$1, Parcel parcel$$1, int i, IdentityCollection identity$$2) {
        // -1 marks an instance not yet written in this pass; otherwise just its earlier key goes
        // into the parcel.
        int identity = identity$$2.getKey(voidSubsTransitionsTest$$1);
        if(identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identity$$2.put(voidSubsTransitionsTest$$1));
            // The limit is written before the segment, and read relies on that order.
            parcel$$1.writeInt(voidSubsTransitionsTest$$1.getVsLimit());
            parcel$$1.writeString(voidSubsTransitionsTest$$1.getVsSegment());
        }
    }

    public int describeContents() {
        return 0;
    }

    public VoidSubsTransitionsTest getParcel() {
        return this.voidSubsTransitionsTest$$0;
    }

    public static VoidSubsTransitionsTest read(Parcel parcel$$3, IdentityCollection identity$$1) {
        int identity = parcel$$3.readInt();
        VoidSubsTransitionsTest voidSubsTransitionsTest;
        // A known key returns the already-built instance; a reserved key means construction of
        // that object has not finished, which is reported as a loop.
        if(identity$$1.containsKey(identity)) {
            if(identity$$1.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            voidSubsTransitionsTest = (VoidSubsTransitionsTest)identity$$1.get(identity);
        } else {
            // The empty object is registered under a reserved key before its fields are read, then
            // stored again under the key taken from the parcel.
            int identity$$0 = identity$$1.reserve();
            voidSubsTransitionsTest = new VoidSubsTransitionsTest();
            identity$$1.put(identity$$0, voidSubsTransitionsTest);
            voidSubsTransitionsTest.setVsLimit(parcel$$3.readInt());
            voidSubsTransitionsTest.setVsSegment(parcel$$3.readString());
            identity$$1.put(identity, voidSubsTransitionsTest);
        }
        return voidSubsTransitionsTest;
    }
}
