/*
 * Parceler wrapper that lets an AbTest travel through Android Parcels, as used by Bundles and
 * Intents. write and read keep the same field order, and both record each instance in an
 * IdentityCollection. An object already seen in the same pass is written as just its integer key
 * and read back as that same instance. CREATOR starts a fresh IdentityCollection for each
 * top-level parcel.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AbTest$$Parcelable
        implements Parcelable, ParcelWrapper<AbTest> {
    /**
     * The wrapped model, returned unchanged by getParcel.
     */
    private AbTest abTest$$0;
    public static final Parcelable.Creator<AbTest$$Parcelable> CREATOR = new Creator<AbTest$$Parcelable>() {
        public AbTest$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AbTest$$Parcelable(AbTest$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        public AbTest$$Parcelable[] newArray(int size) {
            return new AbTest$$Parcelable[size];
        }
    };

    public AbTest$$Parcelable(AbTest abTest$$2) {
        this.abTest$$0 = abTest$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.abTest$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(AbTest abTest$$1, Parcel parcel$$1, int i, IdentityCollection identity$$2) {
        // getKey returns -1 for an instance not yet written in this pass; otherwise only its key
        // is emitted, so a shared reference is not serialised twice.
        int identity = identity$$2.getKey(abTest$$1);
        if(identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identity$$2.put(abTest$$1));
            // The field order here must match read exactly: track id, promo screen type,
            // probability, subs group, then the enum name, with a null enum written as a null
            // string.
            parcel$$1.writeString(abTest$$1.getLdTrackId());
            parcel$$1.writeString(abTest$$1.getSubsPromoScreenType());
            parcel$$1.writeInt(abTest$$1.getProbability());
            parcel$$1.writeString(abTest$$1.getSubsGroup());
            FreeTrialType free_trial_type$$1 = abTest$$1.getFreeTrialType();
            parcel$$1.writeString(free_trial_type$$1 == null?null:free_trial_type$$1.name());
        }
    }

    public int describeContents() {
        return 0;
    }

    public AbTest getParcel() {
        return this.abTest$$0;
    }

    public static AbTest read(Parcel parcel$$3, IdentityCollection identity$$1) {
        int identity = parcel$$3.readInt();
        AbTest abTest;
        // A key seen earlier returns the existing instance; a key that is only reserved belongs to
        // an object still being built, which is reported as a loop.
        if(identity$$1.containsKey(identity)) {
            if(identity$$1.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            abTest = (AbTest)identity$$1.get(identity);
        } else {
            // The slot is reserved and filled with the empty object before any field is read;
            // after the fields are set, the object is also stored under the key read from the
            // parcel.
            int identity$$0 = identity$$1.reserve();
            abTest = new AbTest();
            identity$$1.put(identity$$0, abTest);
            abTest.setLdTrackId(parcel$$3.readString());
            abTest.setSubsPromoScreenType(parcel$$3.readString());
            abTest.setProbability(parcel$$3.readInt());
            abTest.setSubsGroup(parcel$$3.readString());
            String enum$$0 = parcel$$3.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no
            // FreeTrialType constant.
            abTest.setFreeTrialType(enum$$0 == null?null:(FreeTrialType)Enum.valueOf(FreeTrialType.class, enum$$0));
            identity$$1.put(identity, abTest);
        }
        return abTest;
    }
}
