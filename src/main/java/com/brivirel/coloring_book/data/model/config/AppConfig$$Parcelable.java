/*
 * Flattens an AppConfig into an Android Parcel and rebuilds it from one, under the Parcelable
 * contract. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write and read methods. Those methods also pass it on to Texture$$Parcelable, so an
 * instance met twice is written once and afterwards only by its key. write and read must visit the
 * fields in exactly the same order and with the same types, since the parcel holds no field names.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.coloring_book.data.model.content.Texture;
import com.brivirel.coloring_book.data.model.content.Texture$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel for class {@link AppConfig}
 */
public class AppConfig$$Parcelable implements Parcelable, ParcelWrapper<AppConfig> {

    /**
     * The wrapped config: getParcel returns it and writeToParcel serializes it.
     */
    private AppConfig appConfig$$0;

    public AppConfig$$Parcelable(AppConfig appConfig$$2) {
        appConfig$$0 = appConfig$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(appConfig$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Always writes an identity key first. An object already in identityMap is written as its
     * existing key alone; otherwise a newly assigned key is written, followed by all sixteen
     * fields.
     */
    public static void write(AppConfig appConfig$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(appConfig$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(appConfig$$1));
            parcel.writeFloat(appConfig$$1.getAchievementUnlockedTarget());
            parcel.writeInt(appConfig$$1.getFreeHorseLimit());
            parcel.writeFloat(appConfig$$1.getAchievementUnlockedEcpmInter());
            // Booleans are stored as 1 or 0; read treats only 1 as true, so any other int comes
            // back as false.
            parcel.writeInt(appConfig$$1.isSwipeOnboardingEnabled() ? 1 : 0);
            parcel.writeInt(appConfig$$1.getFreeMandalaLimit());
            // A null list is marked by a size of -1, which read turns back into null. An empty
            // list writes 0 and comes back as an empty list, not null.
            if (appConfig$$1.getTextures() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(appConfig$$1.getTextures().size());
                for (Texture texture$$1 : appConfig$$1.getTextures()) {
                    // Each texture shares identityMap, so a texture instance already written
                    // earlier in this parcel is written as its key only.
                    Texture$$Parcelable.write(texture$$1, parcel, flags, identityMap);
                }
            }
            parcel.writeFloat(appConfig$$1.getAchievementUnlockedEcpmRewarded());
            parcel.writeLong(appConfig$$1.getSocialFeedLastPublish());
            parcel.writeInt(appConfig$$1.getFreeMandalaPosition());
            parcel.writeFloat(appConfig$$1.getAchievementUnlockedEcpmBanner());
            parcel.writeInt(appConfig$$1.getAppseeSampleRate());
            parcel.writeLong(appConfig$$1.getBadgeNewExpirationTime());
            parcel.writeLong(appConfig$$1.getImageUnlockTimeLimit());
            parcel.writeInt(appConfig$$1.getCompleteImagePercent());
            parcel.writeLong(appConfig$$1.getPaletteUnlockTimeLimit());
            parcel.writeInt(appConfig$$1.isSubscriptionBackBlocked() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AppConfig getParcel() {
        return appConfig$$0;
    }

    /**
     * Android rebuilds the wrapper through this static CREATOR. Each createFromParcel call uses
     * its own IdentityCollection, so keys from one parcel never resolve against another.
     */
    public static final Creator<AppConfig$$Parcelable> CREATOR = new Creator<AppConfig$$Parcelable>() {
        @Override
        public AppConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AppConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AppConfig$$Parcelable[] newArray(int size) {
            return new AppConfig$$Parcelable[size];
        }
    };

    /**
     * Returns the instance already registered under the key read, or else builds a new one. A key
     * that is only reserved means that instance is still being built further up the call chain, an
     * instance loop that cannot be resolved, so it throws.
     */
    public static AppConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AppConfig) identityMap.get(identity);
        }
        // The empty instance is registered before its fields are read, so it is already in the map
        // while the nested textures are read through the same map.
        int identity2 = identityMap.reserve();
        AppConfig appConfig$$1 = new AppConfig();
        identityMap.put(identity2, appConfig$$1);
        appConfig$$1.setAchievementUnlockedTarget(parcel.readFloat());
        appConfig$$1.setFreeHorseLimit(parcel.readInt());
        appConfig$$1.setAchievementUnlockedEcpmInter(parcel.readFloat());
        appConfig$$1.setSwipeOnboardingEnabled(parcel.readInt() == 1);
        appConfig$$1.setFreeMandalaLimit(parcel.readInt());
        int size = parcel.readInt();
        ArrayList<Texture> arrayList;
        // A negative size is the null marker written by write.
        if (size < 0) {
            arrayList = null;
        } else {
            arrayList = new ArrayList<Texture>(size);
            for (int i = 0; i < size; i++) {
                arrayList.add(Texture$$Parcelable.read(parcel, identityMap));
            }
        }
        appConfig$$1.setTextures(arrayList);
        appConfig$$1.setAchievementUnlockedEcpmRewarded(parcel.readFloat());
        appConfig$$1.setSocialFeedLastPublish(parcel.readLong());
        appConfig$$1.setFreeMandalaPosition(parcel.readInt());
        appConfig$$1.setAchievementUnlockedEcpmBanner(parcel.readFloat());
        appConfig$$1.setAppseeSampleRate(parcel.readInt());
        appConfig$$1.setBadgeNewExpirationTime(parcel.readLong());
        appConfig$$1.setImageUnlockTimeLimit(parcel.readLong());
        appConfig$$1.setCompleteImagePercent(parcel.readInt());
        appConfig$$1.setPaletteUnlockTimeLimit(parcel.readLong());
        appConfig$$1.setSubscriptionBackBlocked(parcel.readInt() == 1);
        // Maps the key read from the parcel to the finished instance, so later references to that
        // key in the same parcel return this object.
        identityMap.put(identity, appConfig$$1);
        return appConfig$$1;
    }

}
