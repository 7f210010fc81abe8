/*
 * Lets a Content object travel through an Android Parcel by recursively writing and reading its
 * graph with the Parceler library. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, and the static write/read pair passes that same collection down, including
 * into VideoContent$$Parcelable. The record is an int id, then the images, sounds, palettes and
 * sections lists through ParcelableRealmListConverter, then the nested video content. read must
 * consume fields in exactly the order write emits them. An object met twice in one parcel is
 * stored once and afterwards only by its id.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.coloring_book.data.db.ParcelableRealmListConverter;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Content$$Parcelable
        implements Parcelable, ParcelWrapper<com.brivirel.coloring_book.data.model.content.Content>
{

    /**
     * The wrapped instance: written by writeToParcel, returned by getParcel, and null-free only if
     * the caller passed a non-null Content.
     */
    private com.brivirel.coloring_book.data.model.content.Content content$Parcels;
    /**
     * Android finds this by its field name when unparcelling; each call starts a new
     * IdentityCollection, so ids never carry over between separate parcels.
     */
    public static final Parcelable.Creator<Content$$Parcelable> CREATOR = new Parcelable.Creator<Content$$Parcelable>() {


        public Content$$Parcelable createFromParcel(Parcel parcel$android$os$Parcel) {
            return new Content$$Parcelable(Content$$Parcelable.read(parcel$android$os$Parcel, new IdentityCollection()));
        }

        public Content$$Parcelable[] newArray(int size) {
            return new Content$$Parcelable[size] ;
        }

    }
    ;

    public Content$$Parcelable(com.brivirel.coloring_book.data.model.content.Content content$Parcels) {
        this.content$Parcels = content$Parcels;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$android$os$Parcel, int flags) {
        Content$$Parcelable.write(content$Parcels, parcel$android$os$Parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance not yet seen in this parcel; put registers it and returns
     * its new id, which is written before any field so read can key the rebuilt object on it.
     */
    public static void write(com.brivirel.coloring_book.data.model.content.Content content$Parcels, Parcel parcel$android$os$Parcel, int flags, IdentityCollection parcelContext$$Parcels) {
        int identity = parcelContext$$Parcels.getKey(content$Parcels);
        if (identity != -1) {
            // Already written in this parcel: store only its id
            parcel$android$os$Parcel.writeInt(identity);
        } else {
            parcel$android$os$Parcel.writeInt(parcelContext$$Parcels.put(content$Parcels));
            // The four lists go out as images, sounds, palettes, sections; read sets them in the
            // same order, so reordering either side would hand each setter another list's data.
            new ParcelableRealmListConverter().toParcel(content$Parcels.getImages(), parcel$android$os$Parcel);
            new ParcelableRealmListConverter().toParcel(content$Parcels.getSounds(), parcel$android$os$Parcel);
            new ParcelableRealmListConverter().toParcel(content$Parcels.getPalettes(), parcel$android$os$Parcel);
            new ParcelableRealmListConverter().toParcel(content$Parcels.getSections(), parcel$android$os$Parcel);
            // Passing the shared context lets a VideoContent that is referenced again elsewhere in
            // the same parcel be written as just its id.
            VideoContent$$Parcelable.write(content$Parcels.getVideoContent(), parcel$android$os$Parcel, flags, parcelContext$$Parcels);
        }
    }

    /**
     * A known id that is still reserved means the object is being built and refers back to itself
     * before it is finished, which this path cannot resolve, so it throws; a known, completed id
     * returns the cached instance.
     */
    public static com.brivirel.coloring_book.data.model.content.Content read(Parcel parcel$android$os$Parcel, IdentityCollection parcelContext$$Parcels) {
        int identity = parcel$android$os$Parcel.readInt();
        if (parcelContext$$Parcels.containsKey(identity)) {
            if (parcelContext$$Parcels.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
             return ((com.brivirel.coloring_book.data.model.content.Content) parcelContext$$Parcels.get(identity));
        } else {
            // Reserve an id before reading fields so nested references resolve to this instance
            int assignId = parcelContext$$Parcels.reserve();
            com.brivirel.coloring_book.data.model.content.Content content$Parcels;
            content$Parcels = new com.brivirel.coloring_book.data.model.content.Content();
            // Putting the empty Content under the reserved id before the nested reads lets a
            // nested reference to it resolve to this same object rather than loop.
            parcelContext$$Parcels.put(assignId, content$Parcels);
            content$Parcels.setImages(new ParcelableRealmListConverter().fromParcel(parcel$android$os$Parcel));
            content$Parcels.setSounds(new ParcelableRealmListConverter().fromParcel(parcel$android$os$Parcel));
            content$Parcels.setPalettes(new ParcelableRealmListConverter().fromParcel(parcel$android$os$Parcel));
            content$Parcels.setSections(new ParcelableRealmListConverter().fromParcel(parcel$android$os$Parcel));
            content$Parcels.setVideoContent(VideoContent$$Parcelable.read(parcel$android$os$Parcel, parcelContext$$Parcels));
            // Also registering under the id read from the parcel makes any later occurrence of
            // that id in this parcel return this instance.
            parcelContext$$Parcels.put(identity, content$Parcels);
            return content$Parcels;
        }
    }

    @Override
    public com.brivirel.coloring_book.data.model.content.Content getParcel() {
        return content$Parcels;
    }

}
