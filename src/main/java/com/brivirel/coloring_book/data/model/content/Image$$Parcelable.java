/*
 * Lets an Image travel inside an Android Parcel by writing its twenty-one properties in one fixed
 * order and reading them back in that same order. Parcel stores no field names, so if write and
 * read disagree on one position, every later value lands in the wrong property. For each top-level
 * call, write and read share an IdentityCollection. An instance seen before is sent as a bare key
 * and resolves to the object already built.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Image$$Parcelable
        implements Parcelable, ParcelWrapper<Image> {
    private Image image;
    /**
     * Each parcel read starts with its own IdentityCollection, so keys from one parcel never
     * resolve to objects built from another.
     */
    public static final Parcelable.Creator<Image$$Parcelable> CREATOR = new Parcelable.Creator<Image$$Parcelable>() {
        public Image$$Parcelable createFromParcel(Parcel parcel) {
            return new Image$$Parcelable(Image$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Image$$Parcelable[] newArray(int size) {
            return new Image$$Parcelable[size];
        }
    };

    public Image$$Parcelable(Image image) {
        this.image = image;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Image$$Parcelable.write(this.image, parcel, flags, new IdentityCollection());
    }

    public static void write(Image image, Parcel parcel, int flags, IdentityCollection identity) {
        int in;
        // A key other than -1 means this instance was already written in this pass, so only its
        // key is written and none of its fields are.
        if ((in = identity.getKey(image)) != -1) {
            parcel.writeInt(in);
        } else {
            // The fresh key goes before the fields because read takes the first int as the key and
            // expects the fields only when that key is new.
            parcel.writeInt(identity.put(image));
            parcel.writeString(image.getCanvas());
            parcel.writeString(image.getCircuit());
            parcel.writeFloat(image.getVignette());
            // Booleans travel as 1 or 0, and read maps only 1 back to true, so any other int reads
            // as false.
            parcel.writeInt(image.isBundled() ? 1 : 0);
            parcel.writeString(image.getDescription());
            parcel.writeString(image.getLocTitle());
            parcel.writeInt(image.isSecret() ? 1 : 0);
            // getTextureId turns a null texture into DEFAULT_TEXTURE, so an Image with textureId
            // null is rebuilt with "0" rather than null, and the copy is unequal to the source
            // under equals.
            parcel.writeString(image.getTextureId());
            parcel.writeString(image.getTitle());
            parcel.writeLong(image.getUploadTime());
            parcel.writeString(image.getParentId());
            parcel.writeString(image.getLocDescription());
            parcel.writeString(image.getFilterId());
            parcel.writeLong(image.getSecretTimestamp());
            parcel.writeInt(image.isRewarded() ? 1 : 0);
            parcel.writeInt(image.getRewardedType());
            parcel.writeInt(image.isModified() ? 1 : 0);
            parcel.writeLong(image.getModifiedTimestamp());
            parcel.writeString(image.getId());
            parcel.writeInt(image.isFree() ? 1 : 0);
            parcel.writeInt(image.getImageType());
        }
    }

    public int describeContents() {
        return 0;
    }

    public Image getParcel() {
        return this.image;
    }

    public static Image read(Parcel parcel, IdentityCollection identity) {
        int id = parcel.readInt();
        Image obj;
        if (identity.containsKey(id)) {
            // A key that is reserved but not yet filled points to an instance still being built,
            // which cannot be handed out, so reading stops with an exception.
            if (identity.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            obj = (Image) identity.get(id);
        } else {
            // The empty Image is registered under a reservation before any field is read, and
            // under the written key only once all fields are set. After that, later occurrences of
            // that key in this parcel return this same object.
            int reservation = identity.reserve();
            Image image = new Image();
            identity.put(reservation, image);
            image.setCanvas(parcel.readString());
            image.setCircuit(parcel.readString());
            image.setVignette(parcel.readFloat());
            image.setBundled(parcel.readInt() == 1);
            image.setDescription(parcel.readString());
            image.setLocTitle(parcel.readString());
            image.setSecret(parcel.readInt() == 1);
            image.setTextureId(parcel.readString());
            image.setTitle(parcel.readString());
            image.setUploadTime(parcel.readLong());
            image.setParentId(parcel.readString());
            image.setLocDescription(parcel.readString());
            image.setFilterId(parcel.readString());
            image.setSecretTimestamp(parcel.readLong());
            image.setRewarded(parcel.readInt() == 1);
            image.setRewardedType(parcel.readInt());
            image.setModified(parcel.readInt() == 1);
            image.setModifiedTimestamp(parcel.readLong());
            image.setId(parcel.readString());
            image.setFree(parcel.readInt() == 1);
            image.setImageType(parcel.readInt());
            identity.put(id, image);
            obj = image;
        }
        return obj;
    }
}
