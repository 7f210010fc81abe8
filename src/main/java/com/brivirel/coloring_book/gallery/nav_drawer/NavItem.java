/*
 * Holds one drawer entry as fixed value data: an internal title used for matching, a display
 * title, and default and selected icons given both as drawable ids and as URLs. Entries compare by
 * value, so the adapter can find the selected entry in a rebuilt list, and they can be passed on
 * as Parcelables.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import android.os.Parcel;
import android.os.Parcelable;

public class NavItem implements Parcelable
{
	public static final Creator<NavItem> CREATOR = new Creator<NavItem>()
	{

		@Override
		public NavItem createFromParcel(Parcel in)
		{
			return new NavItem(in);
		}

		@Override
		public NavItem[] newArray(int size)
		{
			return new NavItem[size];
		}
	};

	/**
	 * An untranslated key that the drawer code compares with literals such as "Settings";
	 * titleLocalized is the text that is shown.
	 */
	public final String title;
	public final String titleLocalized;
	/**
	 * 0 means there is no local drawable, which matches what getIdentifier returns for a missing
	 * name.
	 */
	public final int defaultIconResId;
	public final int selectedIconResId;
	public final String defaultIconUrl;
	public final String selectedIconUrl;

	public NavItem(final String title, final String titleLocalized, final int defaultIconResId, final int selectedIconResId, final String defaultIconUrl, final String selectedIconUrl)
	{
		this.title = title;
		this.titleLocalized = titleLocalized;
		this.defaultIconResId = defaultIconResId;
		this.selectedIconResId = selectedIconResId;
		this.defaultIconUrl = defaultIconUrl;
		this.selectedIconUrl = selectedIconUrl;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The field order here defines the parcel format. The Parcel constructor must read the same
	 * six values in the same order, and CategoryNavItem appends its Category after them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeString(titleLocalized);
		dest.writeInt(defaultIconResId);
		dest.writeInt(selectedIconResId);
		dest.writeString(defaultIconUrl);
		dest.writeString(selectedIconUrl);
	}

	protected NavItem(final Parcel in)
	{
		this.title = in.readString();
		this.titleLocalized = in.readString();
		this.defaultIconResId = in.readInt();
		this.selectedIconResId = in.readInt();
		this.defaultIconUrl = in.readString();
		this.selectedIconUrl = in.readString();
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		// Compares all six fields, each string in a null-safe way. A CategoryNavItem's Category is
		// not part of this check.
		return o instanceof NavItem
				&& defaultIconResId == ((NavItem) o).defaultIconResId
				&& selectedIconResId == ((NavItem) o).selectedIconResId
				&& ((title != null) ? title.equals(((NavItem) o).title) : ((((NavItem) o).title) == null))
				&& ((titleLocalized != null) ? titleLocalized.equals(((NavItem) o).titleLocalized) : ((((NavItem) o).titleLocalized) == null))
				&& ((defaultIconUrl != null) ? defaultIconUrl.equals(((NavItem) o).defaultIconUrl) : ((((NavItem) o).defaultIconUrl) == null))
				&& ((selectedIconUrl != null) ? selectedIconUrl.equals(((NavItem) o).selectedIconUrl) : ((((NavItem) o).selectedIconUrl) == null));
	}

	@Override
	public int hashCode()
	{
		// Combines the same six fields as equals using the usual multiplier of 31, so entries that
		// are equal always get the same hash.
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (titleLocalized != null ? titleLocalized.hashCode() : 0);
		result = 31 * result + defaultIconResId;
		result = 31 * result + selectedIconResId;
		result = 31 * result + (defaultIconUrl != null ? defaultIconUrl.hashCode() : 0);
		result = 31 * result + (selectedIconUrl != null ? selectedIconUrl.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return "NavItem{" +
				"title='" + title + '\'' +
				", titleLocalized='" + titleLocalized + '\'' +
				", defaultIconResourceId=" + defaultIconResId +
				", selectedIconResourceId=" + selectedIconResId +
				", defaultIconUrl='" + defaultIconUrl + '\'' +
				", selectedIconUrl='" + selectedIconUrl + '\'' +
				'}';
	}

}
