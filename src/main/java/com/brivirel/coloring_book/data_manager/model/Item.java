package com.brivirel.coloring_book.data_manager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.coloring_book.AppComponent;

/**
 * One picture of the content data. circuit and canvas are the URLs of its outline and its
 * coloring canvas.
 */
public class Item implements Parcelable {

    private final String id;
    private final Boolean free;
    private final String title;
    private final String loc_title;
    private final String circuit;
    private final String canvas;

    public Item(String id, Boolean free, String title, String locTitle, String circuit, String canvas) {
        this.id = id;
        this.free = free;
        this.title = title;
        this.loc_title = locTitle;
        this.circuit = circuit;
        this.canvas = canvas;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            String id = in.readString();
            Boolean free = in.readInt() != 0;
            return new Item(id, free, in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * A missing "free" counts as not free.
     */
    public boolean getFree() {
        return free != null && free;
    }

    public String getCircuit() {
        return circuit;
    }

    public String getCanvas() {
        return canvas;
    }

    /**
     * A secret picture is shown locked in the gallery until it is unlocked (AppComponent keeps
     * the secret ids).
     */
    public boolean isSecretImage() {
        return AppComponent.isSecret(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(getFree() ? 1 : 0);
        dest.writeString(title);
        dest.writeString(loc_title);
        dest.writeString(circuit);
        dest.writeString(canvas);
    }

    @Override
    public String toString() {
        return "Item{id=" + id + ", free=" + free + ", title=" + title + "}";
    }
}
