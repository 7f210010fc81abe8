/*
 * Turns a Category into a drawer entry. The constructor copies the category's title, localized
 * title and icon URLs into NavItem, resolves local drawable ids from the title, and keeps the
 * Category itself. Parceling writes the NavItem fields first and the Category last, and the Parcel
 * constructor reads them back in that same order.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import android.content.Context;
import android.os.Parcel;

import java.util.Locale;

import com.brivirel.coloring_book.data_manager.model.Category;

public class CategoryNavItem extends NavItem
{
	public static final Creator<CategoryNavItem> CREATOR = new Creator<CategoryNavItem>() {

		@Override
		public CategoryNavItem createFromParcel(Parcel in)
		{
			return new CategoryNavItem(in);
		}

		@Override
		public CategoryNavItem[] newArray(int size)
		{
			return new CategoryNavItem[size];
		}
	};

	public final Category category;

	public CategoryNavItem(final Context context, final Category category)
	{
		super(
				category.getTitle(),
				category.getLoc_title(),
				getIconResId(context, category.getTitle(), false),
				getIconResId(context, category.getTitle(), true),
				category.getIcon_default(),
				category.getIcon_active());
		this.category = category;
	}

	/**
	 * Builds a drawable name from the title, lowercased with Locale.ROOT and with spaces removed,
	 * then adds a state suffix. For "Ocean Life" with selected true, it looks up
	 * "ic_oceanlife_active". getIdentifier returns 0 when no such drawable exists, and loadIcon in
	 * the drawer treats 0 as having no local icon.
	 */
	public static int getIconResId(final Context context, final String title, final boolean selected)
	{
		final String resName = "ic_" + title.toLowerCase(Locale.ROOT).replace(" ", "") + (selected ? "_active" : "_unactive");
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeParcelable(category, flags);
	}

	protected CategoryNavItem(final Parcel in)
	{
		super(in);
		category = in.readParcelable(Category.class.getClassLoader());
	}

	@Override
	public String toString()
	{
		return "CategoryNavItem{" +
				"category=" + category +
				"} " + super.toString();
	}

}
