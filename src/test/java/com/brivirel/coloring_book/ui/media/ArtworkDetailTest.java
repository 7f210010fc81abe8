/*
 * Robolectric tests of the artwork detail. Each test seeds an artist's or the logged-in user's
 * artwork through the ColoringBookComponent repositories, then drives either a directly built
 * ArtworkViewModel (open) or a full ArtworkActivity (ownArtwork and commentedArtwork). Results are
 * checked against the same repositories or the fixture's server, after polling with
 * SocialFixture.await because the work completes asynchronously. Dialogs are reached through their
 * fragment tags: delete_comment_dialog, send_dialog and report_abuse. The single class-rule
 * fixture is shared by all tests.
 */
package com.brivirel.coloring_book.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.ui.users.UsersActivity;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.coloring_book.data.model.social.remote.data.comments.Comment;
import com.brivirel.coloring_book.image.loader.GlideApp;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.report_abuse.ReportAbusePickerFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import kotlin.Pair;
import servers.SocialFixture;

/**
 * The artwork detail (ArtworkViewModel, built as ArtworkActivity builds it) opened for a media item
 * of the feed: it shows the artwork, its author and its likes; a like and a follow of the author
 * reach the social server's replacement; a logged-out device is asked to log in instead. On the
 * artwork screen a comment is added and deleted from the comment dialog; past the report limit a
 * comment report is confirmed (ShareConfirmDialog) and goes to the support mail; recolor opens the
 * editor on the artwork's page and the likes count opens the users who liked it. A model started
 * again, as a recreated screen starts it, keeps one watch on the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworkDetailTest {

    /**
     * The field is kept, not just declared, because one test reads the recorded comment reports
     * through SOCIAL.server().
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * Every repository used here comes from this singleton, the same one the screens under test
     * reach.
     */
    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    /** An artist on another device publishes an artwork; this device reads the recent feed. */
    private FeedData publishedByAnArtist() throws Exception {
        // The tests take the first media and the first user of this page of 20. They therefore
        // rely on the artist's artwork being first in the recent feed.
        SocialFixture.artist("image-3");
        return component.createFeedRepository().loadRecentMedia("", 20).blockingGet();
    }

    private ArtworkViewModel open(FeedData feed) {
        Injection injection = Injection.get();
        // The model is assembled from the Injection providers, including Glide canvas requests
        // bound to the application context. start runs before handleIntent.
        ArtworkViewModel viewModel = new ArtworkViewModel(injection.providePreferences(), injection.provideConnectivity(),
                RuntimeEnvironment.getApplication().getResources(), injection.provideMediaRepository(),
                injection.providePerformanceChecker(), injection.provideImageCreator(), injection.provideImageRepository(),
                injection.provideImageRequestFactory().createCanvasRequests(GlideApp.with(RuntimeEnvironment.getApplication())),
                injection.provideUserRepository(), injection.provideCurrentUserRepository(),
                injection.provideCommentsRepository(), injection.provideUnlockedRemoteFeaturesStatusProvider());
        viewModel.start();
        // Media and user are wrapped with Parceler, and the section travels as the enum constant's
        // name.
        viewModel.handleIntent(new Intent()
                .putExtra("EXTRA_MEDIA", Parcels.wrap(feed.getMedia().get(0)))
                .putExtra("EXTRA_USER", Parcels.wrap(feed.getUsers().get(0)))
                .putExtra("EXTRA_ARTWORK_LIST", MediaSection.Feed.name()));
        // Both the artwork media and the profile are loaded asynchronously; the model is returned
        // only after both LiveData values are set.
        SocialFixture.await(() -> viewModel.getArtworkMedia().getValue() != null && viewModel.getProfile().getValue() != null);
        return viewModel;
    }

    @Test
    public void theArtworkScreenShowsItsHeaderAndCommentsAndTheyAct() throws Exception {
        SocialFixture.logIn();
        FeedData feed = publishedByAnArtist();
        String mediaId = feed.getMedia().get(0).getMediaId();
        ArtworkActivity activity = Robolectric.buildActivity(ArtworkActivity.class, ArtworkActivity.IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), feed.getMedia().get(0), feed.getUsers().get(0), MediaSection.Feed)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        // Position 0 of the comments list is the header, which exists even before any comment has
        // been sent.
        SocialFixture.await(() -> list.findViewHolderForAdapterPosition(0) != null);

        // With no comments the header still holds the artwork and its author, and it acts.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(feed.getUsers().get(0).getName(), ((TextView) header.findViewById(R.id.text_view_name)).getText().toString());
        // Like and follow are fired back to back. The wait below checks both results through the
        // repositories rather than on screen.
        header.findViewById(R.id.button_like).performClick();
        header.findViewById(R.id.button_follow).performClick();
        String artistId = feed.getUsers().get(0).getUserId();
        SocialFixture.await(() -> !component.createUserRepository().loadUserFollowers(artistId, "", 20).blockingGet().getUsers().isEmpty()
                && component.createMediaSocialRepository().loadMediaData(mediaId).blockingGet().getMedia().get(0).isLikedByYou());
        assertTrue(component.createMediaSocialRepository().loadMediaData(mediaId).blockingGet().getMedia().get(0).isLikedByYou());
        // The artist is expected to have exactly one follower, the user logged in above.
        assertEquals(1, component.createUserRepository().loadUserFollowers(artistId, "", 20).blockingGet().getUsers().size());

        // A comment sent from the field shows in the header.
        ((EditText) activity.findViewById(R.id.et_comment)).setText("Lovely lines");
        // After sending, the wait needs the first holder to show non-empty comment text, since
        // that holder is first bound empty or missing.
        activity.findViewById(R.id.iv_send).performClick();
        SocialFixture.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment)).length() > 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_container);
        assertEquals("Lovely lines", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());

        // A long press under the comment's text.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, near the row's bottom edge and mid-width. Letting a
        // second of looper time pass with no ACTION_UP lets the long-press fire, and dialog then
        // waits for the delete dialog's fragment.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() - 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog(activity, "delete_comment_dialog");
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToLike() throws Exception {
        // Registering the device without logging in yields a logged-out device, which the like
        // below has to refuse.
        component.createSocialRepository().registerDevice().blockingAwait();
        ArtworkViewModel viewModel = open(publishedByAnArtist());

        viewModel.likeArtwork();

        // The refusal shows as a login request with this value. The stored media still has zero
        // likes, so no like reached the server.
        assertEquals("Artwork Like", viewModel.getLoginRequestState().getValue());
        Media stored = component.createMediaSocialRepository().loadMediaData(viewModel.getCurrentMediaId()).blockingGet().getMedia().get(0);
        assertEquals(0L, stored.getLikes());
    }

    @Test
    public void aRestartedArtworkModelWatchesTheConnectionOnce() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        ArtworkViewModel viewModel = open(publishedByAnArtist());
        // The receiver count is taken once the model has started for the first time, and compared
        // after a stop and restart.
        long watching = connectivityReceivers();

        // A recreated screen stops its kept model in onDestroy and starts it again in onCreate.
        Method stop = AdsAwareViewModel.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(viewModel);
        viewModel.start();

        assertEquals(watching, connectivityReceivers());
    }

    private static long connectivityReceivers() {
        // Idling first lets any receiver registration posted to the main looper take effect before
        // counting. Only receivers whose filter includes CONNECTIVITY_ACTION are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    /** The artwork screen for the logged-in user's own artwork of the page image-4. */
    private ArtworkActivity ownArtwork() throws Exception {
        SocialFixture.logIn();
        // The upload is tied to page image-4. Reading the user's own media with a page size of 1
        // returns it as the first media and user.
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), "image-4", "brivirel", true).blockingGet();
        FeedData mine = component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet();
        ArtworkActivity activity = Robolectric.buildActivity(ArtworkActivity.class, ArtworkActivity.IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), mine.getMedia().get(0), mine.getUsers().get(0), MediaSection.Feed)).setup().get();
        // The screen is returned only after the model has taken its media id from the intent.
        SocialFixture.await(() -> activity.getViewModel().getCurrentMediaId() != null);
        return activity;
    }

    /** The artwork screen of ownArtwork with one comment sent from its field. */
    private ArtworkActivity commentedArtwork() throws Exception {
        ArtworkActivity activity = ownArtwork();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("Nice shading");
        activity.findViewById(R.id.iv_send).performClick();
        // Completion is judged by the comments the repository fetches, not by the list on screen.
        SocialFixture.await(() -> !comments().fetchComments(activity.getViewModel().getCurrentMediaId(), "", 20).blockingGet().getComments().isEmpty());
        return activity;
    }

    private CommentsRepository comments() {
        return component.createCommentsRepository();
    }

    /**
     * This waits for a fragment with the tag, then casts its dialog to the platform AlertDialog so
     * that its buttons can be clicked.
     */
    private static AlertDialog dialog(ArtworkActivity activity, String tag) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        SocialFixture.await(() -> fragments.findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(tag)).requireDialog();
    }

    @Test
    public void aCommentIsAddedAndDeletedFromTheCommentDialog() throws Exception {
        ArtworkActivity activity = commentedArtwork();
        String mediaId = activity.getViewModel().getCurrentMediaId();
        Comment comment =
                comments().fetchComments(mediaId, "", 20).blockingGet().getComments().get(0);
        assertEquals("Nice shading", comment.getContent());

        // The report callback receives the comment's own delete flag and author. Here the positive
        // button of the resulting dialog deletes the comment.
        activity.onCommentReport(comment.getCommentId(), comment.isCanDelete(), comment.getUserId());
        dialog(activity, "delete_comment_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialFixture.await(() -> comments().fetchComments(mediaId, "", 20).blockingGet().getComments().isEmpty());

        assertTrue(comments().fetchComments(mediaId, "", 20).blockingGet().getComments().isEmpty());
    }

    @Test
    public void aSentCommentShowsHowLongAgoItWasMade() throws Exception {
        // Android's clock (which DateUtils reads) stands ten minutes after the server's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + Duration.ofMinutes(10).toMillis());
        // With the device clock ten minutes ahead, the new comment's time is formatted as a
        // relative span.
        ArtworkActivity activity = commentedArtwork();
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        SocialFixture.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment)).length() > 0);

        String time = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time)).getText().toString();
        // The displayed time text is also the assertion message, so a failure shows what was
        // rendered.
        assertTrue(time, time.contains("ago"));
    }

    @Test
    public void pastTheReportLimitACommentReportIsConfirmedAndMailed() throws Exception {
        // The report count is preset to 5 before the screen opens. With it, the comment dialog's
        // negative button leads to send_dialog, whereas the next test, without it, reaches the
        // report_abuse picker.
        component.getAppSettings().getReportCount().set(5);
        ArtworkActivity activity = commentedArtwork();
        String mediaId = activity.getViewModel().getCurrentMediaId();
        String commentId = comments().fetchComments(mediaId, "", 20).blockingGet().getComments().get(0).getCommentId();

        // canDelete is true with a different author id, and the dialog's negative button is what
        // starts the report.
        activity.onCommentReport(commentId, true, "another-user");
        dialog(activity, "delete_comment_dialog").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog(activity, "send_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialFixture.await(() -> activity.getViewModel().getCommentReportState().getValue() != null);

        // The report state holds the media id and comment id as a pair, which is what the mail is
        // built from.
        assertEquals(new Pair<>(mediaId, commentId), activity.getViewModel().getCommentReportState().getValue());
    }

    @Test
    public void aCommentReportWithAReasonReachesTheServer() throws Exception {
        ArtworkActivity activity = commentedArtwork();
        String commentId = comments().fetchComments(activity.getViewModel().getCurrentMediaId(), "", 20).blockingGet().getComments().get(0).getCommentId();

        activity.onCommentReport(commentId, true, "another-user");
        dialog(activity, "delete_comment_dialog").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        SocialFixture.await(() -> fragments.findFragmentByTag("report_abuse") != null);
        RecyclerView reasons = ((ReportAbusePickerFragment) fragments.findFragmentByTag("report_abuse")).requireDialog().findViewById(R.id.recycler_view);
        // The picker's list is measured at 1080 wide and at most 4000 tall, then laid out by hand,
        // so that it creates view holders and position 1 can be clicked.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, 4000);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        SocialFixture.await(() -> !SOCIAL.server().commentReports(commentId).isEmpty());

        // The fixture's server records the reason sent for the row at position 1.
        assertEquals(List.of("pornography"), SOCIAL.server().commentReports(commentId));
    }

    @Test
    public void theArtworkScreenOpensTheRecolorOfItsPageAndItsLikes() throws Exception {
        Image page = new Image();
        page.setId("image-4");
        // A local page with the uploaded artwork's page id is saved before the screen opens.
        component.createImageRepository().saveImage(page).blockingAwait();
        ArtworkActivity activity = ownArtwork();

        activity.onRecolorClick();
        // The recolor launch is awaited with peek, which leaves the intent queued, and is then
        // read with get, which removes it. The likes launch is read at once, without waiting.
        SocialFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ColoringActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onLikesClick();
        assertEquals(UsersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
