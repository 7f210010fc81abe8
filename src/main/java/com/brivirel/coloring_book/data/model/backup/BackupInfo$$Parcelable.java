/*
 * Wraps a BackupInfo so it can be written to and read from an Android Parcel. Writing and reading
 * each use an identity collection, so an instance that appears more than once is written in full
 * once and afterwards only by its key. Reading returns that same instance for each repeat. The
 * four fields are written as accountId, id, type and timestamp and read back in exactly that
 * order, so write and read must change together.
 */
package com.brivirel.coloring_book.data.model.backup;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BackupInfo$$Parcelable implements Parcelable, ParcelWrapper<BackupInfo> {
    private BackupInfo backupInfo;

    /**
     * Each parcel read starts a fresh identity collection, so shared references resolve only
     * within one parcel.
     */
    public static final Creator<BackupInfo$$Parcelable> CREATOR = new Creator<BackupInfo$$Parcelable>() {
        @Override
        public BackupInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new BackupInfo$$Parcelable(BackupInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BackupInfo$$Parcelable[] newArray(int size) {
            return new BackupInfo$$Parcelable[size];
        }
    };

    public BackupInfo$$Parcelable(BackupInfo backupInfo) {
        this.backupInfo = backupInfo;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.backupInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(BackupInfo backupInfo, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not yet been written with this identity collection.
        int identity = identityCollection.getKey(backupInfo);
        if(identity != -1) {
            // Repeat occurrence: only the key is written, and read returns the instance already
            // stored under it.
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(backupInfo));
            parcel.writeString(backupInfo.getAccountId());
            parcel.writeString(backupInfo.getId());
            parcel.writeInt(backupInfo.getType());
            parcel.writeLong(backupInfo.getTimestamp());
        }
    }

    public static BackupInfo read(Parcel parcel, IdentityCollection identityCollection) {
        // readInt from stream, not peek it
        int id = parcel.readInt();
        if(identityCollection.containsKey(id)) {
            if(identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (BackupInfo)identityCollection.get(id);
            }
        } else {
            // The reserved slot marks an object under construction, so a nested read of the same
            // key hits the loop check above instead of recursing. The object goes into that slot
            // before its fields are read and is stored under the written key afterwards.
            int reservation = identityCollection.reserve();
            BackupInfo backupInfo = new BackupInfo();
            identityCollection.put(reservation, backupInfo);
            backupInfo.setAccountId(parcel.readString());
            backupInfo.setId(parcel.readString());
            backupInfo.setType(parcel.readInt());
            backupInfo.setTimestamp(parcel.readLong());
            identityCollection.put(id, backupInfo);
            return backupInfo;
        }
    }

    @Override
    public BackupInfo getParcel() {
        return backupInfo;
    }
}
