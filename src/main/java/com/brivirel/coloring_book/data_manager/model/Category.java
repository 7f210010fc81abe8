package com.brivirel.coloring_book.data_manager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery category of the content data (a "categories" entry of a section). Gson fills the
 * fields by their JSON names; the gallery passes a category to its pages as a Parcelable.
 */
public class Category implements Parcelable {

    private String id;
    private String title;
    private String loc_title;
    private String icon_default;
    private String icon_active;
    private List<String> items;
    private boolean isNonCategoryType;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            Category category = new Category();
            category.id = in.readString();
            category.title = in.readString();
            category.loc_title = in.readString();
            category.icon_default = in.readString();
            category.icon_active = in.readString();
            category.items = in.createStringArrayList();
            category.isNonCategoryType = in.readInt() != 0;
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getLoc_title() {
        return loc_title;
    }

    public String getIcon_default() {
        return icon_default;
    }

    public String getIcon_active() {
        return icon_active;
    }

    /**
     * The ids of the category's items, in the server's order; empty when the data has none.
     */
    public List<String> getItems() {
        return items == null ? new ArrayList<String>() : items;
    }

    public void setIsNonCategoryType(boolean isNonCategoryType) {
        this.isNonCategoryType = isNonCategoryType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(loc_title);
        dest.writeString(icon_default);
        dest.writeString(icon_active);
        dest.writeStringList(items);
        dest.writeInt(isNonCategoryType ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Category{id=" + id + ", title=" + title + ", items=" + items + "}";
    }
}
