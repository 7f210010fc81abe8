/*
 * Tests EditPaletteTitleDialog shown in a plain AppCompatActivity, with a BaseAlertDialog.Listener
 * set by hand. setUp creates the dialog with its tag and current title, plugs in the listener
 * before showing it, and idles the main looper so the view exists. The positive callback reads the
 * entered title through getListenerFromActivity into confirmedTitle, which stays null when nothing
 * is confirmed.
 */
package com.brivirel.coloring_book.custom_palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The palette title dialog: prefilled with the current title, it confirms a trimmed, non-blank
 * title and refuses a blank one.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPaletteTitleDialogTest {

    private EditPaletteTitleDialog dialog;
    /**
     * Null until the positive callback fires; JUnit makes a new instance for each test, so it
     * starts null every time.
     */
    private String confirmedTitle;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        dialog = EditPaletteTitleDialog.newInstance("edit_title", "Sunset");
        // Assigned before show, so the dialog's callbacks reach the test from the very first
        // event.
        dialog.listener = new BaseAlertDialog.Listener() {
            @Override public void onDialogShown(BaseAlertDialog d, String tag) { }
            @Override public void onDialogHidden(BaseAlertDialog d, String tag) { }
            @Override public void onDialogNegativeBtnClicked(BaseAlertDialog d, String tag) { }
            @Override public void onDialogPositiveBtnClicked(BaseAlertDialog d, String tag) {
                // The value this call returns is what the tests compare as the confirmed title.
                confirmedTitle = ((EditPaletteTitleDialog) d).getListenerFromActivity();
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "edit_title");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field() {
        return dialog.requireView().findViewById(ViewIds.edit_txt);
    }

    @Test
    public void theCurrentTitleIsPrefilledAndATrimmedTitleIsConfirmed() {
        assertEquals("Sunset", field().getText().toString());

        // Spaces on both sides: "  Ocean  " is expected to come back as "Ocean".
        field().setText("  Ocean  ");
        dialog.requireView().findViewById(ViewIds.positive_btn).performClick();

        assertEquals("Ocean", confirmedTitle);
    }

    @Test
    public void aBlankTitleIsRefused() {
        field().setText("   ");
        dialog.requireView().findViewById(ViewIds.positive_btn).performClick();
        // Idling lets any pending dismissal run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(confirmedTitle);
        // A refused blank title leaves the dialog attached.
        assertTrue(dialog.isAdded());
    }
}
