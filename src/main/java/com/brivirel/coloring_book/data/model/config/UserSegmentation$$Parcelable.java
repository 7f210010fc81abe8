/*
 * Parceler wrapper that moves a UserSegmentation through Android Parcels with a fixed field order
 * shared by write and read. Each instance is tracked in an IdentityCollection, so an object
 * repeated within one pass is written as a key and read back as the same instance. The nested
 * VoidSubsTransitionsTest is handled by its own wrapper using the same collection, so its keys
 * share one numbering with this object's.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserSegmentation$$Parcelable
        implements Parcelable, ParcelWrapper<UserSegmentation> {
    /**
     * The wrapped model, returned unchanged by getParcel.
     */
    private UserSegmentation userSegmentation$$0;
    public static final Parcelable.Creator<UserSegmentation$$Parcelable> CREATOR = new Creator<UserSegmentation$$Parcelable>() {
        public UserSegmentation$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new UserSegmentation$$Parcelable(UserSegmentation$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        public UserSegmentation$$Parcelable[] newArray(int size) {
            return new UserSegmentation$$Parcelable[size];
        }
    };

    public UserSegmentation$$Parcelable(UserSegmentation userSegmentation$$2) {
        this.userSegmentation$$0 = userSegmentation$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.userSegmentation$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(UserSegmentation userSegmentation$$1, Parcel parcel$$1, int i, IdentityCollection identity$$2) {
        // -1 means the object has not been written yet in this pass; any other value is its
        // earlier key, and only that key is written.
        int identity = identity$$2.getKey(userSegmentation$$1);
        if(identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identity$$2.put(userSegmentation$$1));
            // Order is unlock limit, void-subs transitions, then the nested test, and read must
            // consume the fields in exactly that sequence.
            parcel$$1.writeInt(userSegmentation$$1.getUnlockLimitSec());
            parcel$$1.writeInt(userSegmentation$$1.getVoidSubsTransitions());
            // The same identity collection is passed on, so the nested object joins this pass's
            // bookkeeping.
            VoidSubsTransitionsTest$$Parcelable.write(userSegmentation$$1.getVoidSubsTransitionsTest(), parcel$$1, i, identity$$2);
        }
    }

    public int describeContents() {
        return 0;
    }

    public UserSegmentation getParcel() {
        return this.userSegmentation$$0;
    }

    public static UserSegmentation read(Parcel parcel$$3, IdentityCollection identity$$1) {
        int identity = parcel$$3.readInt();
        UserSegmentation userSegmentation;
        // A previously read key returns the stored instance; a key that is still reserved means
        // the object is mid-construction, which is reported as a loop.
        if(identity$$1.containsKey(identity)) {
            if(identity$$1.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            userSegmentation = (UserSegmentation)identity$$1.get(identity);
        } else {
            // The new object is registered under a reserved key before the nested read, which
            // shares identity$$1 and draws its own keys from the same collection.
            int identity$$0 = identity$$1.reserve();
            userSegmentation = new UserSegmentation();
            identity$$1.put(identity$$0, userSegmentation);
            userSegmentation.setUnlockLimitSec(parcel$$3.readInt());
            userSegmentation.setVoidSubsTransitions(parcel$$3.readInt());
            // Consumes exactly the bytes that VoidSubsTransitionsTest$$Parcelable.write produced
            // at this position.
            userSegmentation.setVoidSubsTransitionsTest(VoidSubsTransitionsTest$$Parcelable.read(parcel$$3, identity$$1));
            identity$$1.put(identity, userSegmentation);
        }
        return userSegmentation;
    }
}
