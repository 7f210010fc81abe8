/*
 * Drives the report-abuse bottom sheet inside a plain AppCompatActivity host, against the social
 * fixture. publishedMedia logs in and uploads an artwork to obtain a real media id. pick opens the
 * sheet, lays out its reason list by hand, checks the list and taps a row. waitForFragment then
 * polls for the confirmation dialog tagged "abuse". A real id must produce that dialog while the
 * sheet stays added, and an unknown id must not. A separate test checks that the first row lies
 * within the screen.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servers.SocialFixture;

/**
 * The report-abuse bottom sheet: it lists the reasons, sends the chosen one for the media item to
 * the social server's replacement and confirms it, or shows the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAbusePickerFragmentTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /** A logged-in device that has published one artwork; returns its media id. */
    private static String publishedMedia() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        SocialFixture.logIn();
        // blockingGet waits for the upload to finish before the feed is read, so the new item is
        // already there.
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), "image-3", "brivirel", true).blockingGet();
        FeedData mine = component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet();
        // The first item of the user's own media is taken as the upload, since this device has
        // published nothing else.
        return mine.getMedia().get(0).getMediaId();
    }

    /** Opens the picker for the media item and taps the reason row at the given position. */
    private static AppCompatActivity pick(String mediaId, int position) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it is already in place when the activity is created
        // and the sheet's views inflate.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        ReportAbusePickerFragment picker = ReportAbusePickerFragment.newInstance(mediaId, false);
        picker.show(host.getSupportFragmentManager(), "report_abuse");
        // Idling runs the committed show transaction, so the dialog exists before requireDialog is
        // called.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView reasons = picker.requireDialog().findViewById(R.id.recycler_view);
        // Without this measure and layout the list has no bound children, and
        // findViewHolderForAdapterPosition would return null. The list is measured at exactly 1080
        // wide and at most 4000 tall.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, 4000);
        // Eleven reasons are expected, and the row at the tapped position must read as the
        // pornography reason.
        assertEquals(11, reasons.getAdapter().getItemCount());
        View row = reasons.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(host.getString(R.string.report_abuse_pornography), ((TextView) row).getText().toString());
        row.performClick();
        return host;
    }

    /**
     * Polls up to 50 times, idling the looper and then sleeping 100 ms, for roughly 5 s in all. It
     * returns null if no fragment with the tag appears, and the refused case relies on that null.
     */
    private static Fragment waitForFragment(AppCompatActivity host, String tag) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) return fragment;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void theChosenReasonIsSentAndConfirmed() throws Exception {
        AppCompatActivity host = pick(publishedMedia(), 1);

        assertNotNull("the success dialog", waitForFragment(host, "abuse"));
        // The picker itself is still attached after the confirmation appears.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("report_abuse").isAdded());
    }

    @Test
    public void theSheetOpensWithItsFirstReasonInSight() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        ReportAbusePickerFragment picker = ReportAbusePickerFragment.newInstance("media-1", false);
        picker.show(host.getSupportFragmentManager(), "report_abuse");
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet's parent is the container that both views are measured against. Both positions
        // are read in window coordinates, so they can be compared directly.
        View sheet = picker.requireDialog().findViewById(R.id.design_bottom_sheet);
        View screen = (View) sheet.getParent();
        RecyclerView reasons = picker.requireDialog().findViewById(R.id.recycler_view);
        View first = reasons.getChildAt(0);
        int[] row = new int[2];
        int[] edge = new int[2];
        first.getLocationInWindow(row);
        screen.getLocationInWindow(edge);
        // The first row's top plus its height must not go below the container's top plus its
        // height.
        assertTrue("the first reason lies below the screen's edge",
                row[1] + first.getHeight() <= edge[1] + screen.getHeight());
    }

    @Test
    public void aRefusedReportIsNotConfirmed() throws Exception {
        // publishedMedia still logs in and uploads, so the refusal comes from the unknown media id
        // and not from a missing login.
        publishedMedia();
        AppCompatActivity host = pick("media-that-was-deleted", 1);

        assertNull(waitForFragment(host, "abuse"));
    }
}
