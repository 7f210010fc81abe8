/*
 * Keeps an image's undo and redo history as an ordered list of revisions plus a cursor,
 * currentIndex, on the last applied one; everything after the cursor is redoable. applyRevision
 * discards that redo tail before appending, while rollBack and reApply only move the cursor.
 * removeFirstRevision flags the oldest live entry deleted instead of removing it, which moves the
 * point where undo stops. The list is loaded from RevisionStorage at construction, and
 * getAppliedRevisions copies out the applied prefix.
 */
package com.brivirel.coloring_book.image_history;

import android.graphics.Point;

import com.brivirel.coloring_book.data.model.content.Image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import timber.log.Timber;

public class ImageHistory {
    /**
     * Both flags stay false, since HistoryState fields are only written inside ImageHistory.
     */
    public static final HistoryState EMPTY_STATE = new HistoryState();
    /**
     * Index of the last applied revision; -1 means none is applied, and revisions.size() - 1 means
     * nothing can be redone.
     */
    private int currentIndex;
    private List<ImageRevision> revisions;


    /**
     * Any load failure, including I/O or parse errors, is logged and replaced by an empty list, so
     * construction does not fail on load errors. The cursor starts on the last loaded entry, or at
     * -1 when the list is empty.
     */
    public ImageHistory(Image image, RevisionStorage revisionStorage) {
        try {
            this.revisions = revisionStorage.loadRevisions(image.getId());
        } catch (Exception e) {
            Timber.tag("ColoringHistory").e(e);
            this.revisions = new ArrayList<>();
        }
        currentIndex = revisions.size() - 1;
    }

    private boolean hasRevisions() {
        final boolean result = !revisions.isEmpty();
        Timber.tag("ColoringHistory").w("hasRevisions: %s", result);
        return result;
    }

    private boolean isAtHead() {
        final boolean result = (currentIndex == revisions.size() - 1);
        Timber.tag("ColoringHistory").d("isAtHead: %s", result);
        return result;
    }

    /**
     * Undo stops just before the first revision not flagged deleted: with flags [deleted, deleted,
     * live, live] that index is 2, so the tail is reached when currentIndex is 1.
     */
    private boolean isAtTail() {
        final int firstNotDeletedRevisionIndex = findRevisionIndex(false);
        final boolean result = (currentIndex + 1 == firstNotDeletedRevisionIndex);
        Timber.tag("ColoringHistory").d("currentCommitIndex: %s, firstNotDeletedRevisionIndex: %s",  currentIndex, firstNotDeletedRevisionIndex);
        Timber.tag("ColoringHistory").d("isAtTail: %s", result);
        return result;
    }

    /**
     * Cuts every revision after the cursor out of the list and returns them in order, or null when
     * the cursor is already at the end; with five entries and currentIndex 2, entries 3 and 4 are
     * removed.
     */
    private List<ImageRevision> removeForwardRevisions() {
        if (isAtHead()) {
            Timber.tag("ColoringHistory").d("already at head, exiting");
            return null;
        }
        if (currentIndex + 1 > revisions.size() - 1) return null;
        final List<ImageRevision> removedRevisions = new LinkedList<>();
        final ListIterator<ImageRevision> iterator = revisions.listIterator(currentIndex + 1);
        while (iterator.hasNext()) {
            final int index = iterator.nextIndex();
            Timber.tag("ColoringHistory").d("removed commit: " + iterator.next() + " at index " + index);
            // After next(), get(index) yields that same element, which is recorded before remove()
            // drops it.
            removedRevisions.add(revisions.get(index));
            iterator.remove();
        }
        Timber.tag("ColoringHistory").d("not at head, cleared forward revisions");
        return removedRevisions;
    }

    /**
     * Only applied revisions (indices 0 to currentIndex) are scanned, and a later match overwrites
     * an earlier one, so the result is the newest applied fill for the region, or null.
     */
    public FillRevision findFillRevision(String regionId) {
        final int activeRevisionsCount = currentIndex + 1;
        FillRevision fillRevision = null;
        for (int i = 0; i < activeRevisionsCount; i++) {
            final ImageRevision revision = revisions.get(i);
            if (revision instanceof FillRevision) {
                    if (((FillRevision)revisions.get(i)).getRegionId().equals(regionId)) {
                    fillRevision = (FillRevision) revision;
                }
            }
        }
        return fillRevision;
    }

    public ImageRevision getCurrentRevision() {
        // Null when nothing is applied (cursor -1).
        if (currentIndex < 0 || currentIndex >= revisions.size()) return null;
        return revisions.get(currentIndex);
    }
    /**
     * Returns the revision reApply would restore, or null when the cursor is on the last entry.
     */
    public ImageRevision getNextRevision() {
        if (currentIndex + 1 < -1 || currentIndex + 1>= revisions.size()) return null;
        return revisions.get(currentIndex + 1);
    }


    public HistoryState getHistoryState() {
        HistoryState state = new HistoryState();
        state.backward = hasBackwardRevisions();
        state.forward = hasForwardRevisions();
        return state;
    }

    /**
     * Returns the revision being undone, then moves the cursor back; the entry stays in the list
     * so reApply can bring it back. Deleted flags are not checked here; hasBackwardRevisions is
     * the check that accounts for them.
     */
    public ImageRevision rollBack() {
        if (currentIndex < 0) return null;
        final ImageRevision imageRevision = revisions.get(currentIndex);
        Timber.tag("ColoringHistory").d("rolled back commit:" + imageRevision.toString() + ", at index: " + currentIndex);
        currentIndex--;
        return imageRevision;
    }

    /**
     * Moves the cursor forward first, then returns the revision it now points at; null when
     * already at the last entry.
     */
    public ImageRevision reApply() {
        if (currentIndex < -1 || currentIndex >= revisions.size() - 1) {
            return null;
        } else {
            currentIndex++;
            final ImageRevision imageRevision = revisions.get(currentIndex);
            Timber.tag("ColoringHistory").d("re-applied commit:" + imageRevision.toString() + ", at index: " + currentIndex);
            return imageRevision;
        }
    }

    public boolean hasBackwardRevisions() {
        final boolean result = hasRevisions() && !isAtTail();
        Timber.tag("ColoringHistory").w("hasBackwardRevisions: %s", result);
        return result;
    }

    public boolean hasForwardRevisions() {
        final boolean result = hasRevisions() && !isAtHead();
        Timber.tag("ColoringHistory").w("hasForwardRevisions: %s", result);
        return result;
    }

    /**
     * The oldest live revision is flagged deleted rather than removed, so list indices and
     * currentIndex stay valid. Returns null when the list is empty or every entry is already
     * deleted.
     */
    public ImageRevision removeFirstRevision() {
        if (revisions.isEmpty()) return null;
        final int firstNotDeletedIndex = findRevisionIndex(false);
        if (firstNotDeletedIndex == -1) return null;
        Timber.tag("ColoringHistory").d("removeFirstRevision, currentCommitIndex: %s", currentIndex);
        return deleteRevisionAt(firstNotDeletedIndex);
    }

    public void clearAllRevisions() {
        if (!hasRevisions()) return;
        revisions.clear();
        currentIndex = -1;
        Timber.tag("ColoringHistory").d("wiped all revisions");
    }

    /**
     * Forward revisions are discarded before the duplicate check, so redo is lost even if the new
     * revision is then rejected. A fill equal to the newest fill at the same start point is
     * dropped and null is returned. Otherwise the revision is appended, the cursor moves onto it,
     * and the discarded revisions are returned (an empty list if there were none).
     */
    public List<ImageRevision> applyRevision(final ImageRevision revision) {
        final List<ImageRevision> removedRevisions = removeForwardRevisions();
        if (revision.getType() == ImageRevision.TYPE_FILL) {
            final List<ImageRevision> fillRevisions = findFillRevisionsAt(((FillRevision) revision).getStartPoint());
            if (!fillRevisions.isEmpty() && fillRevisions.get(fillRevisions.size() - 1).equals(revision)) {
                Timber.tag("ColoringHistory").d("disregarded revision " + revision + ", previous revision identical");
                return null;
            }
        }
        revisions.add(revision);
        Timber.tag("ColoringHistory").d("applyRevision. currentCommitIndex before ++: %s", currentIndex);
        currentIndex++;
        Timber.tag("ColoringHistory").d("applyRevision. currentCommitIndex after ++: %s", currentIndex);
        Timber.tag("ColoringHistory").d("applied revision " + revision + " , at index " + currentIndex);
        return (removedRevisions == null) ? new LinkedList<ImageRevision>() : removedRevisions;
    }

    /**
     * Returns the index of the first revision whose deleted flag equals the argument, or -1 when
     * none matches.
     */
    private int findRevisionIndex(boolean isDeleted) {
        for (ImageRevision revision : revisions) {
            if (revision.isDeleted() == isDeleted) return revisions.indexOf(revision);
        }
        return -1;
    }

    /**
     * Flags the revision in place; its position and the cursor do not change.
     */
    private ImageRevision deleteRevisionAt(int index) {
        final ImageRevision imageRevision = revisions.get(index);
        imageRevision.setDeleted(true);
        revisions.set(index, imageRevision);
        return imageRevision;
    }


    /**
     * Scans the whole list, including deleted and redoable entries, and keeps list order, so the
     * last element is the newest fill at that point.
     */
    private List<ImageRevision> findFillRevisionsAt(Point point) {
        final List<ImageRevision> fillImageRevision = new ArrayList<>();
        for (ImageRevision revision : revisions) {
            if (revision.getType() == ImageRevision.TYPE_FILL && point.equals(((FillRevision) revision).getStartPoint())) fillImageRevision.add(revision);
        }
        return fillImageRevision;
    }


    /**
     * Copies indices 0 through currentIndex into a new list, which is empty when the cursor is -1.
     */
    public List<ImageRevision> getAppliedRevisions() {
        final List<ImageRevision> appliedRevisions = new ArrayList<>();
        for (int i=0; i < currentIndex + 1; ++i) {
            appliedRevisions.add(revisions.get(i));
        }
        return appliedRevisions;
    }

    /**
     * Snapshot of whether undo and redo are possible, filled in by getHistoryState.
     */
    public static class HistoryState {
        private boolean backward;
        private boolean forward;

        public boolean getBackward() {
            return backward;
        }

        public boolean getForward() {
            return forward;
        }
    }
}
