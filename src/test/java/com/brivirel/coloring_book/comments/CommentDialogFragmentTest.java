package com.brivirel.coloring_book.comments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import servers.SocialFixture;

/**
 * The dialog a long press on a comment opens: delete only for one's own comment, report only for
 * a reportable one; delete removes the comment on the social server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /** A logged-in user's published artwork with one comment of theirs; returns {mediaId, commentId}. */
    private static String[] commentedMedia() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        SocialFixture.logIn();
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), "image-4", "brivirel", true).blockingGet();
        String mediaId = component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet().getMedia().get(0).getMediaId();
        String commentId = component.createCommentsRepository().addComment(mediaId, "Nice shading").blockingGet();
        return new String[]{mediaId, commentId};
    }

    private static AlertDialog show(CommentDialogData data) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        CommentDialogFragment dialog = CommentDialogFragment.CommentDialogCompanion.newInstance(data);
        dialog.show(host.getSupportFragmentManager(), "delete_comment_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.requireDialog();
    }

    @Test
    public void ownCommentIsDeletedFromTheServer() throws Exception {
        String[] ids = commentedMedia();
        CommentsRepository comments = ColoringBookComponent.getInstance().createCommentsRepository();
        CommentDialogData data = new CommentDialogData(true, true,
                () -> comments.deleteComment(ids[1]).blockingGet(), () -> true);

        AlertDialog dialog = show(data);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse("report is off for this comment", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(comments.fetchComments(ids[0], "", 20).blockingGet().getComments().isEmpty());
    }

    @Test
    public void anothersCommentCanOnlyBeReported() {
        AtomicBoolean reported = new AtomicBoolean();
        AlertDialog dialog = show(new CommentDialogData(false, false, () -> true, () -> reported.getAndSet(true)));

        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported.get());
    }
}
