/*
 * Base for history entries: a type code each subclass fixes at construction, a deleted flag that
 * starts false, and a timestamp. Equality compares the concrete class, the deleted flag and the
 * type, never the timestamp. The hash is just the type code, so equal objects hash alike.
 */
package com.brivirel.coloring_book.image_history;

public abstract class ImageRevision {
    public static final int TYPE_FILL = 0;
    public static final int TYPE_DRAWING = 1;

    private long timeStamp;
    private boolean isDeleted;
    private int type;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRevision that = (ImageRevision) o;

        if (isDeleted != that.isDeleted) return false;
        return type == that.type;

    }

    public long getTimestamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setTimestamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


    public ImageRevision(int type) {
        this.type = type;
        isDeleted = false;
    }


}
