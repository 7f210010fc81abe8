/*
 * Abstract base for undo-history entries, holding a kind (fill or drawing), a timestamp set after
 * construction and a deletion flag. Two revisions are equal when they are the same concrete class
 * with the same kind and flag; the timestamp plays no part.
 */
package com.brivirel.coloring_book.image.history;

public abstract class ImageRevision {
    public static final int TYPE_FILL = 0;
    public static final int TYPE_DRAWING = 1;

    private long timestamp;
    private int type;
    private boolean isDeleted;

    public ImageRevision(int type) {
        this.type = type;
        this.isDeleted = false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRevision that = (ImageRevision) o;

        if (isDeleted != that.isDeleted) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        // Hashing only the kind stays consistent with equals, since equal revisions always share a
        // kind.
        return type;
    }
}
