/*
 * Wraps a VideoContent for Android Parcel transfer with the same keyed scheme as the Video
 * wrapper: an int key per instance followed by its fields, or only the key when the instance was
 * already written. The three lists pass through ParcelableRealmListConverter and the id travels as
 * a plain string. CREATOR and writeToParcel start a fresh IdentityCollection for each top-level
 * call, while the static read and write accept one so nested calls can share it.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.coloring_book.data.db.ParcelableRealmListConverter;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VideoContent$$Parcelable
    implements Parcelable, ParcelWrapper<VideoContent>
{

    private VideoContent videoContent$$1;
    public static final android.os.Parcelable.Creator<VideoContent$$Parcelable> CREATOR = new android.os.Parcelable.Creator<VideoContent$$Parcelable>() {


            public VideoContent$$Parcelable createFromParcel(Parcel parcel)
            {
                return new VideoContent$$Parcelable(read(parcel, new IdentityCollection()));
            }

            public VideoContent$$Parcelable[] newArray(int i)
            {
                return new VideoContent$$Parcelable[i];
            }

    }
;

    public VideoContent$$Parcelable(VideoContent videocontent)
    {
        videoContent$$1 = videocontent;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(videoContent$$1, parcel, i, new IdentityCollection());
    }

    /**
     * A key already present returns the earlier instance; one still marked reserved means building
     * reached its own object again, and reading stops with an exception.
     */
    public static VideoContent read(Parcel parcel, IdentityCollection parcelregistry)
    {
        int i = parcel.readInt();
        if(parcelregistry.containsKey(i))
        {
            if(parcelregistry.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (VideoContent)parcelregistry.get(i);
        } else
        {
            // Registering under a reserved slot before the lists are read is what makes that loop
            // check possible.
            int j = parcelregistry.reserve();
            VideoContent videocontent = new VideoContent();
            parcelregistry.put(j, videocontent);
            // Reads must follow write's order exactly: allVideosIds, videos, id, startVideosIds.
            // These setters replace the empty lists that the VideoContent constructor creates.
            videocontent.setAllVideosIds(new ParcelableRealmListConverter().fromParcel(parcel));
            videocontent.setVideos(new ParcelableRealmListConverter().fromParcel(parcel));
            videocontent.setId(parcel.readString());
            videocontent.setStartVideosIds(new ParcelableRealmListConverter().fromParcel(parcel));
            parcelregistry.put(i, videocontent);
            return videocontent;
        }
    }

    public static void write(VideoContent videocontent, Parcel parcel, int i, IdentityCollection parcelregistry)
    {
        // -1 means this instance has not yet been written through this registry, so its fields
        // follow its new key; otherwise only the known key is written.
        int j = parcelregistry.getKey(videocontent);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelregistry.put(videocontent));
            (new ParcelableRealmListConverter()).toParcel(videocontent.getAllVideosIds(), parcel);
            (new ParcelableRealmListConverter()).toParcel(videocontent.getVideos(), parcel);
            parcel.writeString(videocontent.getId());
            (new ParcelableRealmListConverter()).toParcel(videocontent.getStartVideosIds(), parcel);
            return;
        }
    }

    public VideoContent getParcel()
    {
        return videoContent$$1;
    }
}
