/*
 * Wraps a Video so it can cross Android Parcel boundaries, writing and reading its six string
 * fields as plain strings. CREATOR and writeToParcel each start a fresh IdentityCollection and
 * pass it to the static read and write, which can also be called with a shared registry so a Video
 * reached twice is written once and afterwards referred to by key. write and read must visit the
 * fields in the same order, because the parcel carries no field names.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Video$$Parcelable
    implements Parcelable, ParcelWrapper<Video>
{

    private Video video$$1;
    public static final android.os.Parcelable.Creator<Video$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Video$$Parcelable>() {


            public Video$$Parcelable createFromParcel(Parcel parcel)
            {
                return new Video$$Parcelable(read(parcel, new IdentityCollection()));
            }

            public Video$$Parcelable[] newArray(int i)
            {
                return new Video$$Parcelable[i];
            }

    }
;

    public Video$$Parcelable(Video video1)
    {
        video$$1 = video1;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(video$$1, parcel, i, new IdentityCollection());
    }

    /**
     * Each record starts with an int key; a key already in the registry points back to an instance
     * read earlier from the same parcel, and that instance is returned without reading any fields.
     */
    public static Video read(Parcel parcel, IdentityCollection parcelregistry)
    {
        int i = parcel.readInt();
        if(parcelregistry.containsKey(i))
        {
            if(parcelregistry.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Video)parcelregistry.get(i);
        } else
        {
            // The new instance is registered under a reserved slot before its fields are read, so
            // meeting a key that is still reserved means the instance referred to itself while
            // being built.
            int j = parcelregistry.reserve();
            Video video1 = new Video();
            parcelregistry.put(j, video1);
            // Order must match write exactly: file, description, id, locTitle, title,
            // locDescription; swapping two reads silently mixes values, since every field is a
            // string.
            video1.setFile(parcel.readString());
            video1.setDescription(parcel.readString());
            video1.setId(parcel.readString());
            video1.setLocTitle(parcel.readString());
            video1.setTitle(parcel.readString());
            video1.setLocDescription(parcel.readString());
            parcelregistry.put(i, video1);
            return video1;
        }
    }

    public static void write(Video video1, Parcel parcel, int i, IdentityCollection parcelregistry)
    {
        // getKey gives -1 for an instance not yet written through this registry; otherwise only
        // its key is written, which read resolves through its back-reference branch.
        int j = parcelregistry.getKey(video1);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelregistry.put(video1));
            parcel.writeString(video1.getFile());
            parcel.writeString(video1.getDescription());
            parcel.writeString(video1.getId());
            parcel.writeString(video1.getLocTitle());
            parcel.writeString(video1.getTitle());
            parcel.writeString(video1.getLocDescription());
            return;
        }
    }

    public Video getParcel()
    {
        return video$$1;
    }
}
