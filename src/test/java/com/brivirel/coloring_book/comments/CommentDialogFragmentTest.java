/*
 * Drives CommentDialogFragment inside a bare AppCompatActivity under Robolectric. The show helper
 * builds the host, applies the app theme before setup, shows the fragment from a
 * CommentDialogData, and drains the main looper so the AlertDialog exists before its buttons are
 * read. Each test then checks which buttons are enabled and clicks one. It idles the looper again
 * after the click so the click's work runs before anything is asserted.
 */
package com.brivirel.coloring_book.comments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dialog a long press on a comment opens: delete only for one's own comment, report only for
 * a reportable one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {

    private static AlertDialog show(CommentDialogData data) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so it is in place when the activity is
        // created and the dialog's views inflate.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        CommentDialogFragment dialog = CommentDialogFragment.CommentDialogCompanion.newInstance(data);
        dialog.show(host.getSupportFragmentManager(), "delete_comment_dialog");
        // Showing commits the fragment transaction asynchronously; idling the main looper runs it,
        // so requireDialog has a dialog to return.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.requireDialog();
    }

    @Test
    public void anothersCommentCanOnlyBeReported() {
        AtomicBoolean reported = new AtomicBoolean();
        // The second supplier records that it was called, so the test can see the report action
        // ran; both booleans are false here, whereas the rotation test passes true first.
        AlertDialog dialog = show(new CommentDialogData(false, false, () -> true, () -> reported.getAndSet(true)));

        // With these flags the positive button is disabled, and the negative button is the one
        // that runs the report supplier.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported.get());
    }

    @Test
    public void afterARotationTheOwnCommentsDialogKeepsDeleteAndItsButtonsDoNotCrash() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        CommentDialogFragment.CommentDialogCompanion.newInstance(new CommentDialogData(true, false, () -> true, () -> true))
                .show(controller.setup().get().getSupportFragmentManager(), "delete_comment_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the fragment manager restores the dialog fragment under its tag, so it
        // is looked up there rather than reused. Its data must survive the round trip for the
        // positive button to stay enabled.
        AlertDialog dialog = (AlertDialog) ((CommentDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("delete_comment_dialog")).requireDialog();

        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // This click is on the restored dialog, and no assertion follows it: the test passes as
        // long as the click throws nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
