/*
 * Lets a SubsGroup travel inside an Android Parcel, including repeated references to the same
 * instance. write gives each instance an integer identity in an IdentityCollection. The first time
 * an instance appears, it writes that identity followed by the five strings; after that it writes
 * only the identity. read takes the identity and either returns the instance already rebuilt for
 * it or creates a new SubsGroup and reads the strings back. The strings must be read in the order
 * write emits them: group name, week, month, year, trial product id.
 */
package com.brivirel.coloring_book.data.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubsGroup$$Parcelable implements Parcelable, ParcelWrapper<SubsGroup> {
	private SubsGroup subsGroup;

	public static final Parcelable.Creator<SubsGroup$$Parcelable> CREATOR = new Creator<SubsGroup$$Parcelable>() {
		@Override
		public SubsGroup$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level unparcel starts with an empty identity map, so shared references are
			// resolved only within one parcel.
			return new SubsGroup$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public SubsGroup$$Parcelable[] newArray(int size) {
			return new SubsGroup$$Parcelable[size];
		}
	};

	public SubsGroup$$Parcelable(SubsGroup subsGroup) {
		this.subsGroup = subsGroup;
	}

	public static SubsGroup read(Parcel parcel, IdentityCollection identityMap) {
		SubsGroup subsGroup;
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (!identityMap.isReserved(identity)) {
				subsGroup = (SubsGroup) identityMap.get(identity);
			} else {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
		} else {
			// The new object is registered under a reserved slot before any field is read and
			// under its written identity afterwards. Meeting an identity that is reserved but not
			// yet filled is the loop case thrown above.
			int idx = identityMap.reserve();
			subsGroup = new SubsGroup();
			identityMap.put(idx, subsGroup);
			subsGroup.setGroupName(parcel.readString());
			subsGroup.setWeek(parcel.readString());
			subsGroup.setMonth(parcel.readString());
			subsGroup.setYear(parcel.readString());
			subsGroup.setTrialProductId(parcel.readString());
			identityMap.put(identity, subsGroup);
		}
		return subsGroup;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(subsGroup, parcel, flags, new IdentityCollection());
	}

	public static void write(SubsGroup subsGroup, Parcel parcel, int i, IdentityCollection identityMap) {
		// -1 means this instance has not been written yet in this parcel.
		int identity = identityMap.getKey(subsGroup);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// put assigns the identity, which is written before the fields so read can check it
			// first.
			parcel.writeInt(identityMap.put(subsGroup));
			parcel.writeString(subsGroup.getGroupName());
			parcel.writeString(subsGroup.getWeek());
			parcel.writeString(subsGroup.getMonth());
			parcel.writeString(subsGroup.getYear());
			parcel.writeString(subsGroup.getTrialProductId());
		}
	}

	@Override
	public SubsGroup getParcel() {
		return subsGroup;
	}
}
