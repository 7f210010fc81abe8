/*
 * Writes a Segment into an Android Parcel and rebuilds it, as Parceler's ParcelWrapper. write and
 * read must handle the fields in exactly the same order, since a Parcel holds values by position
 * only. An IdentityCollection tracks instances already handled in one operation, so a Segment met
 * again is written as just its identity number and read back as the same object. Enums travel as
 * constant names, booleans as 1 or 0, and maps as a size followed by entries.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.MapsUtil;

public class Segment$$Parcelable implements Parcelable, ParcelWrapper<Segment> {
    private Segment segment;

    /**
     * Each read starts with a fresh IdentityCollection, so identities are shared only within one
     * read.
     */
    public static final Parcelable.Creator<Segment$$Parcelable> CREATOR = new Parcelable.Creator<Segment$$Parcelable>() {
        @Override
        public Segment$$Parcelable createFromParcel(Parcel in) {
            return new Segment$$Parcelable(read(in, new IdentityCollection()));
        }

        @Override
        public Segment$$Parcelable[] newArray(int size) {
            return new Segment$$Parcelable[size];
        }
    };

    public Segment$$Parcelable(Segment segment) {
        this.segment = segment;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(segment, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returning -1 means this instance is new, so it is registered and all fields follow
     * its identity. Otherwise only the known identity is written. Null enums are written as null
     * strings.
     */
    public static void write(Segment segment, Parcel parcel, int flags, IdentityCollection identityCollector) {
        int identity = identityCollector.getKey(segment);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollector.put(segment);
            parcel.writeInt(identity);
            parcel.writeString(segment.getTrialType() == null ? null : segment.getTrialType().name());
            parcel.writeString(segment.getPromoType() == null ? null : segment.getPromoType().name());
            parcel.writeInt(segment.isBannerEnabled() ? 1 : 0);
            // A null map is marked by size -1, so read sets null rather than an empty map. Each
            // entry writes the key name or null, then -1 for a null value, or 1 followed by the
            // value. Example: a one-entry map with value 3 writes 1, the key name, 1, 3.
            if (segment.getPromoTypes() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(segment.getPromoTypes().size());
                for (Map.Entry<PromoType, Integer> entry : segment.getPromoTypes().entrySet()) {
                    if (entry.getKey() == null) parcel.writeString(null); else {
                        parcel.writeString(entry.getKey().name());
                    }
                    if (entry.getValue() == null) parcel.writeInt(-1); else {
                        parcel.writeInt(1);
                        parcel.writeInt(entry.getValue());
                    }
                }
            }
            parcel.writeInt(segment.getPercent());
            parcel.writeString(segment.getPremiumType() == null ? null : segment.getPremiumType().name());
            parcel.writeInt(segment.isSubscriptionCloseDelayed() ? 1 : 0);
            parcel.writeString(segment.getSubscriptionGroup());
            parcel.writeInt(segment.getVoidSubsTransitions());
            parcel.writeInt(segment.isVideoOnboardingEnabled() ? 1 : 0);
            parcel.writeString(segment.getId());
            parcel.writeString(segment.getLifetimeInappId());
            // Same layout as the promo map.
            if (segment.getPremiumTypes() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(segment.getPremiumTypes().size());
                for (Map.Entry<PremiumType, Integer> entry : segment.getPremiumTypes().entrySet()) {
                    if (entry.getKey() == null) parcel.writeString(null); else {
                        parcel.writeString(entry.getKey().name());
                    }
                    if (entry.getValue() == null) parcel.writeInt(-1); else {
                        parcel.writeInt(1);
                        parcel.writeInt(entry.getValue());
                    }
                }
            }
            parcel.writeInt(segment.isIntersEnabled() ? 1 : 0);
        }
    }

    /**
     * A known identity returns the instance built earlier, unless it is only reserved. That means
     * the object refers back to itself mid-build, and reading throws. A new Segment is registered
     * under a reserved key before any field is read, and under the written identity once all
     * fields are set. Enum.valueOf throws IllegalArgumentException for a name with no matching
     * constant.
     */
    public static Segment read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Segment) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Segment segment = new Segment();
        identityMap.put(reservation, segment);
        String trialType = parcel.readString();
        segment.setTrialType(trialType == null ? null : Enum.valueOf(FreeTrialType.class, trialType));
        String promoType = parcel.readString();
        segment.setPromoType(promoType == null ? null : Enum.valueOf(PromoType.class, promoType));
        segment.setBannerEnabled(parcel.readInt() == 1);
        Map<PromoType, Integer> promoTypes = null;
        int promoTypesSize = parcel.readInt();
        if (promoTypesSize < 0) {
            promoTypes = null;
        } else {
            // Maps come back as HashMap rather than the EnumMap Segment starts with;
            // Segment.equals still compares them by contents.
            promoTypes = new HashMap<PromoType, Integer>(MapsUtil.initialHashMapCapacity(promoTypesSize));
            for (int i = 0; i < promoTypesSize; i++) {
                String keyName = parcel.readString();
                PromoType key = keyName == null ? null : Enum.valueOf(PromoType.class, keyName);
                // The marker is read first; only a non-negative marker is followed by the value,
                // matching write.
                Integer value = parcel.readInt() < 0 ? null : parcel.readInt();
                promoTypes.put(key, value);
            }
        }
        segment.setPromoTypes(promoTypes);
        segment.setPercent(parcel.readInt());
        String premiumType = parcel.readString();
        segment.setPremiumType(premiumType == null ? null : Enum.valueOf(PremiumType.class, premiumType));
        segment.setSubscriptionCloseDelayed(parcel.readInt() == 1);
        segment.setSubscriptionGroup(parcel.readString());
        segment.setVoidSubsTransitions(parcel.readInt());
        segment.setVideoOnboardingEnabled(parcel.readInt() == 1);
        segment.setId(parcel.readString());
        segment.setLifetimeInappId(parcel.readString());
        Map<PremiumType, Integer> premiumTypes = null;
        int premiumTypesSize = parcel.readInt();
        if (premiumTypesSize < 0) {
            premiumTypes = null;
        } else {
            premiumTypes = new HashMap<PremiumType, Integer>(MapsUtil.initialHashMapCapacity(premiumTypesSize));
            for (int i = 0; i < premiumTypesSize; i++) {
                String keyName = parcel.readString();
                PremiumType key = keyName == null ? null : Enum.valueOf(PremiumType.class, keyName);
                Integer value = parcel.readInt() < 0 ? null : parcel.readInt();
                premiumTypes.put(key, value);
            }
        }
        segment.setPremiumTypes(premiumTypes);
        segment.setIntersEnabled(parcel.readInt() == 1);
        identityMap.put(identity, segment);
        return segment;
    }

    @Override
    public Segment getParcel() {
        return segment;
    }
}
