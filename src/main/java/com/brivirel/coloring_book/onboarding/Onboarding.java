/*
 * Holds one onboarding entry: an id, a video reference, and plain and localized versions of a
 * title and a description. Gson fills it from JSON, where the annotated fields read the keys file,
 * loc_title and loc_description; the full constructor fills it directly. It is Parcelable so
 * entries can travel in Intents and Bundles. Equality and hashing use the id alone.
 */
package com.brivirel.coloring_book.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Onboarding implements Parcelable
{
	private int id;
	@SerializedName("file")
	private String videoUri;
	private String title;
	@SerializedName("loc_title")
	private String localizedTitle;
	private String description;
	@SerializedName("loc_description")
	private String localizedDescription;

	public Onboarding(int id, String videoUri, String title, String localizedTitle, String description,
					  String localizedDescription)
	{
		this.id = id;
		this.videoUri = videoUri;
		this.title = title;
		this.localizedTitle = localizedTitle;
		this.description = description;
		this.localizedDescription = localizedDescription;
	}

	/**
	 * Gson uses a no-argument constructor when one exists, then sets the fields from JSON by
	 * reflection.
	 */
	public Onboarding() {}

	public void setId(int id) {this.id = id;}

	public int getId() {return id;}

	public String getVideoUri() {return videoUri;}

	public void setVideoUri(String videoUri) {this.videoUri = videoUri;}

	public String getTitle()
	{
		return title;
	}

	public String getLocalizedTitle()
	{
		return localizedTitle;
	}

	public String getDescription()
	{
		return description;
	}

	public String getLocalizedDescription()
	{
		return localizedDescription;
	}

	/**
	 * Two entries are equal when their ids match, even if their texts or videos differ, so sets
	 * and maps treat a reloaded entry with the same id as the same item; hashCode returns that id
	 * to keep the equals contract.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Onboarding that = (Onboarding) o;

		return id == that.id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return "Onboarding{" +
				"id=" + id +
				", videoUri='" + videoUri + '\'' +
				", title='" + title + '\'' +
				", localizedTitle='" + localizedTitle + '\'' +
				", description='" + description + '\'' +
				", localizedDescription='" + localizedDescription + '\'' +
				'}';
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order is the wire format, one int and then five strings, and the Parcel
		// constructor below must read in exactly this order or the values land in the wrong
		// fields.
		dest.writeInt(this.id);
		dest.writeString(this.videoUri);
		dest.writeString(this.title);
		dest.writeString(this.localizedTitle);
		dest.writeString(this.description);
		dest.writeString(this.localizedDescription);
	}

	protected Onboarding(Parcel in)
	{
		this.id = in.readInt();
		this.videoUri = in.readString();
		this.title = in.readString();
		this.localizedTitle = in.readString();
		this.description = in.readString();
		this.localizedDescription = in.readString();
	}

	public static final Parcelable.Creator<Onboarding> CREATOR = new Parcelable
			.Creator<Onboarding>()
	{
		public Onboarding createFromParcel(Parcel source)
		{
			return new Onboarding(source);
		}

		public Onboarding[] newArray(int size)
		{
			return new Onboarding[size];
		}
	};
}
