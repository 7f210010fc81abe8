package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.c_2;
import org.parceler.d_2;

/**
 * Parcelable wrapper for VoidSubsTransitionsTest, also called from UserSegmentation$$Parcelable
 * for the nested field. write() puts vsLimit before vsSegment, the reverse of declaration order,
 * and read() must match.
 */
public class VoidSubsTransitionsTest$$Parcelable
        implements Parcelable, c_2<VoidSubsTransitionsTest> {
    private VoidSubsTransitionsTest voidSubsTransitionsTest$$0;
    public static final Parcelable.Creator<VoidSubsTransitionsTest$$Parcelable> CREATOR = new Creator<VoidSubsTransitionsTest$$Parcelable>() {
        public VoidSubsTransitionsTest$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new VoidSubsTransitionsTest$$Parcelable(VoidSubsTransitionsTest$$Parcelable.read(parcel$$2, new a_2()));
        }

        public VoidSubsTransitionsTest$$Parcelable[] newArray(int size) {
            return new VoidSubsTransitionsTest$$Parcelable[size];
        }
    };

    public VoidSubsTransitionsTest$$Parcelable(VoidSubsTransitionsTest voidSubsTransitionsTest$$2) {
        this.voidSubsTransitionsTest$$0 = voidSubsTransitionsTest$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.voidSubsTransitionsTest$$0, parcel$$0, flags, new a_2());
    }

    public static void write(VoidSubsTransitionsTest voidSubsTransitionsTest$$1, Parcel parcel$$1, int i, a_2 identity$$2) {
        int identity = identity$$2.b(voidSubsTransitionsTest$$1);
        // An instance already written is sent as its identity int alone, so read() sees no fields
        // after it.
        if(identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identity$$2.a(voidSubsTransitionsTest$$1));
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

    public static VoidSubsTransitionsTest read(Parcel parcel$$3, a_2 identity$$1) {
        int identity = parcel$$3.readInt();
        VoidSubsTransitionsTest voidSubsTransitionsTest;
        if(identity$$1.a(identity)) {
            if(identity$$1.b(identity)) {
                // As the message says, reading stops here with an exception when an instance loop
                // is detected.
                throw new d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            voidSubsTransitionsTest = (VoidSubsTransitionsTest)identity$$1.c(identity);
        } else {
            int identity$$0 = identity$$1.a();
            voidSubsTransitionsTest = new VoidSubsTransitionsTest();
            identity$$1.a(identity$$0, voidSubsTransitionsTest);
            // Same order as write(): the int first, then the string.
            voidSubsTransitionsTest.setVsLimit(parcel$$3.readInt());
            voidSubsTransitionsTest.setVsSegment(parcel$$3.readString());
            identity$$1.a(identity, voidSubsTransitionsTest);
        }
        return voidSubsTransitionsTest;
    }
}
