/*
 * Writes a ShareDataModel into an Android Parcel and rebuilds it, tracking instances in an
 * IdentityCollection so that an object already written in this pass is emitted only as its integer
 * identity. writeToParcel starts a fresh collection and hands off to write. For a new model, write
 * stores the identity key, then the image id, filter id and vignette. read consumes the same int
 * and then the same two strings and float in the same order, so the two field sequences must stay
 * in step.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShareDataModel$$Parcelable implements Parcelable, ParcelWrapper<ShareDataModel> {
    /**
     * The wrapped model that getParcel returns.
     */
    private ShareDataModel shareDataModel$$0;

    public static final Parcelable.Creator<ShareDataModel$$Parcelable> CREATOR = new ShareDataModelParcelableCreator();

    public ShareDataModel$$Parcelable(ShareDataModel shareDataModel$$2) {
        this.shareDataModel$$0 = shareDataModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(shareDataModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static ShareDataModel read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        // A known identity returns the cached instance. A key that is only reserved means that
        // instance is still being built, so a loop is reported rather than handing back a
        // half-built object.
        if (identityCollection$$1.containsKey(identity$$1)) {
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShareDataModel) identityCollection$$1.get(identity$$1);
        }
        // The slot is reserved before the fields are read. Afterwards the finished instance is
        // stored under both the reservation and the identity read from the parcel.
        int reservation$$0 = identityCollection$$1.reserve();
        String imageId$$0 = parcel$$2.readString();
        String filterId$$0 = parcel$$2.readString();
        float vignette$$0 = parcel$$2.readFloat();
        ShareDataModel shareDataModel$$3 = new ShareDataModel(imageId$$0, filterId$$0, vignette$$0);
        identityCollection$$1.put(reservation$$0, shareDataModel$$3);
        identityCollection$$1.put(identity$$1, shareDataModel$$3);
        return shareDataModel$$3;
    }

    public static void write(ShareDataModel shareDataModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(shareDataModel$$1);
        // -1 marks an instance not yet written in this pass, so its fields follow its new key; any
        // other key is written alone as a back-reference.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(shareDataModel$$1));
            parcel$$1.writeString(shareDataModel$$1.getImageId());
            parcel$$1.writeString(shareDataModel$$1.getFilterId());
            parcel$$1.writeFloat(shareDataModel$$1.getVignette());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ShareDataModel getParcel() {
        return shareDataModel$$0;
    }
}
