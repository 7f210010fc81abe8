/*
 * Tracks unsaved edits as a net revision counter plus texture and background flags. addRevision
 * and redo add one and undo subtracts one, so two edits and one undo leave 1 and report modified.
 * reset clears everything but sets isReset; clearTracker zeroes the counter and isReset but keeps
 * both flags.
 */
package com.brivirel.coloring_book.edit;

public class ModificationTracker {
    private int counter;
    private boolean isReset;
    private boolean textureModified;
    private boolean backgroundModified;

    public void addRevision() {
        counter++;
    }

    public void clearTracker() {
        counter = 0;
        isReset = false;
    }

    public boolean isBackgroundModified() {
        return backgroundModified;
    }

    public boolean isModified() {
        return textureModified || backgroundModified || (counter != 0);
    }

    public boolean isModifiedOrReset() {
        return (isModified()) || isReset();
    }

    public boolean isReset() {
        return isReset;
    }

    public void redo() {
        counter++;
    }

    public void reset() {
        isReset = true;
        counter = 0;
        textureModified = false;
        backgroundModified = false;
    }

    public void setBackgroundModified(boolean backgroundModified) {
        this.backgroundModified = backgroundModified;
    }

    public void setTextureModified(boolean textureModified) {
        this.textureModified = textureModified;
    }

    public void undo() {
        counter--;
    }
}
