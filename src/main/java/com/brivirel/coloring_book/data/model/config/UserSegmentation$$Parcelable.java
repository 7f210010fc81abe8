package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.c_2;
import org.parceler.d_2;

/**
 * Parcelable wrapper for UserSegmentation. Fields are written as unlockLimitSec,
 * voidSubsTransitions, then the nested test, which differs from declaration order. read() must
 * follow write(), not the class layout.
 */
public class UserSegmentation$$Parcelable
        implements Parcelable, c_2<UserSegmentation> {
    private UserSegmentation userSegmentation$$0;
    public static final Parcelable.Creator<UserSegmentation$$Parcelable> CREATOR = new Creator<UserSegmentation$$Parcelable>() {
        public UserSegmentation$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new UserSegmentation$$Parcelable(UserSegmentation$$Parcelable.read(parcel$$2, new a_2()));
        }

        public UserSegmentation$$Parcelable[] newArray(int size) {
            return new UserSegmentation$$Parcelable[size];
        }
    };

    public UserSegmentation$$Parcelable(UserSegmentation userSegmentation$$2) {
        this.userSegmentation$$0 = userSegmentation$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.userSegmentation$$0, parcel$$0, flags, new a_2());
    }

    public static void write(UserSegmentation userSegmentation$$1, Parcel parcel$$1, int i, a_2 identity$$2) {
        int identity = identity$$2.b(userSegmentation$$1);
        // A repeated instance is written as its identity int only, with no fields after it.
        if(identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identity$$2.a(userSegmentation$$1));
            parcel$$1.writeInt(userSegmentation$$1.getUnlockLimitSec());
            parcel$$1.writeInt(userSegmentation$$1.getVoidSubsTransitions());
            // The nested test is written inline after the two ints and with the same identity
            // object. Its bytes sit inside this record, so read() must pull it at the same point.
            VoidSubsTransitionsTest$$Parcelable.write(userSegmentation$$1.getVoidSubsTransitionsTest(), parcel$$1, i, identity$$2);
        }
    }

    public int describeContents() {
        return 0;
    }

    public UserSegmentation getParcel() {
        return this.userSegmentation$$0;
    }

    public static UserSegmentation read(Parcel parcel$$3, a_2 identity$$1) {
        int identity = parcel$$3.readInt();
        UserSegmentation userSegmentation;
        if(identity$$1.a(identity)) {
            if(identity$$1.b(identity)) {
                // As the message says, reading stops here with an exception when an instance loop
                // is detected.
                throw new d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            userSegmentation = (UserSegmentation)identity$$1.c(identity);
        } else {
            int identity$$0 = identity$$1.a();
            userSegmentation = new UserSegmentation();
            identity$$1.a(identity$$0, userSegmentation);
            userSegmentation.setUnlockLimitSec(parcel$$3.readInt());
            userSegmentation.setVoidSubsTransitions(parcel$$3.readInt());
            // Read after both ints, mirroring write(). Swapping this with an int read shifts every
            // later value.
            userSegmentation.setVoidSubsTransitionsTest(VoidSubsTransitionsTest$$Parcelable.read(parcel$$3, identity$$1));
            identity$$1.a(identity, userSegmentation);
        }
        return userSegmentation;
    }
}
