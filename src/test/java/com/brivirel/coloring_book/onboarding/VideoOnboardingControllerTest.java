/*
 * Builds a ViewPager on a bare FragmentActivity and wires a VideoOnboardingController in as both
 * the pager's adapter source and its page-change listener. Videos are added whose file URIs are
 * registered with ShadowMediaPlayer. The looper is advanced so playback starts, the page is
 * changed or the screen left, and release is called. The tests then read the play-counter and
 * duration maps from app settings.
 */
package com.brivirel.coloring_book.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingController;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

/**
 * The video onboarding's pager: the first page plays, stepping on stops it and plays the next,
 * and release stores how often each video was played.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoOnboardingControllerTest {

    /**
     * ShadowMediaPlayer only plays sources registered through addMediaInfo. The MediaInfo gives a
     * 10000 ms duration and no preparation delay.
     */
    private Video video(FragmentActivity activity, String id) {
        Uri uri = Uri.parse("file:///sdcard/onboarding_" + id + ".mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The id set here is the key the tests look up in the play-counter map.
        Video video = new Video();
        video.setId(id);
        video.setFile(uri.toString());
        video.setLocTitle("Video " + id);
        video.setLocDescription("");
        return video;
    }

    /** The onboarding's pager on the activity, with the controller as its adapter's source. */
    private VideoOnboardingController controllerOn(FragmentActivity activity) {
        ViewPager pager = new ViewPager(activity);
        // The R.id.pager id lets findViewById hand this same pager back to the test.
        pager.setId(R.id.pager);
        activity.setContentView(pager);
        VideoOnboardingController controller =
                new VideoOnboardingController(activity, false, activity.getSupportFragmentManager());
        pager.setAdapter(controller.getPagerAdapter());
        // Registering the controller as the listener is what routes setCurrentItem calls to it.
        pager.addOnPageChangeListener(controller);
        return controller;
    }

    @Test
    public void stepsThroughPagesAndStoresPlayCounts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoOnboardingController controller = controllerOn(activity);
        ViewPager pager = activity.findViewById(R.id.pager);
        controller.addVideo(video(activity, "a"));
        controller.addVideo(video(activity, "b"));
        // Three seconds of looper time let page a's fragment attach and its video start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Moves to page b without animation, then gives b two seconds to play before release.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The maps are read only after release, which the test relies on to have stored the
        // counts.
        controller.release();

        Map<String, String> counts = ColoringBookComponent.getInstance().getAppSettings().getVideoPlayCountersMap().get();
        // Counters are stored as string values, so one play of each video reads "1".
        assertEquals("1", counts.get("a"));
        assertEquals("1", counts.get("b"));
        Map<String, String> durations = ColoringBookComponent.getInstance().getAppSettings().getVideoDurationsMap().get();
        // Two entries, one for each of the two videos played.
        assertEquals(2, durations.size());
    }

    @Test
    public void aPageStoppedAndThenReleasedCountsItsPlayOnce() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        VideoOnboardingController controller = controllerOn(activity);
        controller.addVideo(video(activity, "a"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the screen is left, then destroyed: the onboarding's onDestroy releases the controller
        screen.pause().stop();
        controller.release();

        Map<String, String> counts = ColoringBookComponent.getInstance().getAppSettings().getVideoPlayCountersMap().get();
        assertEquals("1", counts.get("a"));
    }
}
