/*
 * Exercises ImageHistory over a RevisionStorage kept under the app's "files" storage. Each test
 * builds a history for one image, applies fill revisions, and checks the undo and redo flags, the
 * revision each step returns and the fill found for a region. The last test writes a file holding
 * only "[" where the revisions are kept, showing that a history that cannot be read starts empty
 * and still records new fills.
 */
package com.brivirel.coloring_book.image_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Point;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.storage.PageStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The undo history the editor's fills rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImageHistoryTest {

    /**
     * Rebuilt before each test together with the image, so every test starts from a new storage
     * and image object.
     */
    private RevisionStorage storage;
    private Image image;

    @Before
    public void setUp() {
        // The last test builds a PageStorage on the same "files" root to locate the file that this
        // storage reads.
        storage = new RevisionStorage(new PageStorage(RuntimeEnvironment.getApplication(), "files"), 101);
        image = new Image();
        image.setId("history_image");
    }

    /**
     * Each fill's point lies on the diagonal at (x, x), so fills with different x values differ in
     * point as well as color. The previous color is always white and the last argument is always
     * 101.
     */
    private static FillRevision fill(String region, int x, int color) {
        return new FillRevision(region, new Point(x, x), color, Color.WHITE, 101);
    }

    @Test
    public void undoAndRedoWalkTheRevisionsAndANewFillDropsTheRedoBranch() {
        ImageHistory history = new ImageHistory(image, storage);
        FillRevision red = fill("r1", 1, Color.RED);
        FillRevision blue = fill("r1", 2, Color.BLUE);
        history.applyRevision(red);
        history.applyRevision(blue);
        assertTrue(history.hasBackwardRevisions());
        assertFalse(history.hasForwardRevisions());

        // rollBack returns the revision it undid, which is the newest one.
        assertSame(blue, history.rollBack());
        // undo repaints the region with its previous fill
        assertSame(red, history.findFillRevision("r1"));
        assertTrue(history.hasForwardRevisions());
        assertSame(blue, history.reApply());

        // Undoing blue and then applying green discards the redo entry; applyRevision returns a
        // one-element list for the fill it recorded.
        history.rollBack();
        FillRevision green = fill("r2", 3, Color.GREEN);
        assertEquals(1, history.applyRevision(green).size());
        assertFalse(history.hasForwardRevisions());
        // the same fill at the same point again is not recorded
        assertNull(history.applyRevision(fill("r2", 3, Color.GREEN)));
        // Red and green remain: blue was lost with the dropped redo branch, and the repeated green
        // was refused.
        assertEquals(2, history.getAppliedRevisions().size());
    }

    @Test
    public void theStateOfTheHistoryReportsUndoAfterAFillAndRedoAfterAnUndo() {
        ImageHistory history = new ImageHistory(image, storage);
        history.applyRevision(fill("r1", 1, Color.RED));

        ImageHistory.HistoryState afterFill = history.getHistoryState();
        // The state object reports the same flags that hasBackwardRevisions and
        // hasForwardRevisions give at the moment it is taken.
        assertTrue(afterFill.getBackward());
        assertFalse(afterFill.getForward());

        history.rollBack();
        ImageHistory.HistoryState afterUndo = history.getHistoryState();
        assertFalse(afterUndo.getBackward());
        assertTrue(afterUndo.getForward());
    }

    @Test
    public void aRegionsFillIsFoundAtTheNewestEntry() {
        ImageHistory history = new ImageHistory(image, storage);
        FillRevision red = fill("r1", 1, Color.RED);
        history.applyRevision(red);

        assertSame(red, history.findFillRevision("r1"));
    }

    @Test
    public void anUnreadableHistoryFileStartsAnEmptyHistory() throws Exception {
        File revisions = new PageStorage(RuntimeEnvironment.getApplication(), "files").getRevisionsFile(image.getId());
        // The parent directory may not exist yet in a fresh environment, so it is created before
        // the file is written.
        revisions.getParentFile().mkdirs();
        Files.write(revisions.toPath(), "[".getBytes());

        ImageHistory history = new ImageHistory(image, storage);

        // The constructor does not throw on the unreadable file. The history comes up with nothing
        // to undo and still records the next fill.
        assertFalse(history.hasBackwardRevisions());
        history.applyRevision(fill("r1", 1, Color.RED));
        assertTrue(history.hasBackwardRevisions());
    }
}
