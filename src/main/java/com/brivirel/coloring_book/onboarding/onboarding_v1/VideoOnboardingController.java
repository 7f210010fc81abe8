/*
 * Runs the onboarding video pager. It keeps the video list and the pager adapter, and builds one
 * track selector and one data source factory that reads through a 64 MB least-recently-used disk
 * cache; the page players share both. When a page is selected, it finds each page fragment by its
 * pager tag and makes only the selected one active, handing it this object as player provider and
 * stats listener. Pages report play counts and watched time, which are summed per video id.
 * release() frees the page players, saves the totals to app settings, then releases the cache.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class VideoOnboardingController implements ViewPager.OnPageChangeListener, VideoStatsListener, ExoPlayerProvider {
    /**
     * Kept in the same order as the adapter's list, so an index here is a page position.
     */
    List<Video> videos;

    private FragmentManager fragmentManager;

    private VideoOnboardingPagerAdapter pagerAdapter;

    /**
     * Stays -1 until the first video arrives; after that it tracks the selected page.
     */
    private int currentPosition = -1;

    private final TrackSelector trackSelector;
    private final SimpleCache cache;
    private final DataSource.Factory dataSourceFactory;

    /**
     * Totals per video id, held as decimal strings and handed as string maps to app settings in
     * release().
     */
    private final Map<String, String> playCounts = new HashMap<String, String>();
    private final Map<String, String> durations  = new HashMap<String, String>();

    public VideoOnboardingController(Context context, boolean isLandscape, FragmentManager fragmentManager) {
        videos = new ArrayList<>();
        this.fragmentManager = fragmentManager;

        pagerAdapter = new VideoOnboardingPagerAdapter(fragmentManager, this);

        trackSelector = new DefaultTrackSelector();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, "com.example.mandala.coloring.book"), bandwidthMeter);

        // 64 MB media cache
        LeastRecentlyUsedCacheEvictor cacheEvictor =
                new LeastRecentlyUsedCacheEvictor(
                        67108864L);

        cache = new SimpleCache(
                new File(context.getCacheDir(), "media"),
                cacheEvictor);

        // Reads check the disk cache first and go to the default upstream source on a miss, so a
        // video seen once can replay from disk.
        dataSourceFactory =
                new CacheDataSourceFactory(
                        cache,
                        defaultDataSourceFactory);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Makes the selected page the only active page.
        currentPosition = position;
        updateFragmentStates(currentPosition);
    }

    private void updateFragmentStates(int activePosition) {
        if (activePosition >= 0){
            // Visits every position, so the page that loses the selection is set inactive and
            // stops; positions with no fragment under their tag are skipped.
            for (int j = 0; j < videos.size(); j++) {
                boolean active;
                active = (j == activePosition);

                Timber.d("OnboardingActiveChanged %b", active);

                // The tag matches the one FragmentPagerAdapter gives each page, with the position
                // as item id because the adapter keeps the default ids.
                Fragment fragment = fragmentManager.findFragmentByTag(makeSwitcherTag(R.id.pager, j));
                if (fragment instanceof VideoOnboardingPageExoFragment) {
                    VideoOnboardingPageExoFragment pageFragment = (VideoOnboardingPageExoFragment) fragment;
                    // The provider is set before setActive, so a page whose view already exists
                    // has its player built before it is told to play.
                    pageFragment.setPlayerProvider(this);
                    pageFragment.setActive(active);
                    pageFragment.setStatsListener(this);
                }
            }
        }

    }

    public void addVideo(Video video) {
        videos.add(video);
        // The first video becomes position 0, the page that the adapter activates when it creates
        // it.
        if(videos.size() == 1) {
            currentPosition = 0;
        }
        pagerAdapter.addVideo(video);
        pagerAdapter.notifyDataSetChanged();
    }

    public VideoOnboardingPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void release() {
        for (int j = 0; j < videos.size(); j++) {
            Fragment fragment = fragmentManager.findFragmentByTag(makeSwitcherTag(R.id.pager, j));
            if (fragment instanceof VideoOnboardingPageExoFragment) {
                ((VideoOnboardingPageExoFragment) fragment).releasePlayer();
            }
        }

        // Saved only after the pages are released, because releasePlayer sends the playing page's
        // final report into these maps.
        ColoringBookComponent.getInstance().getAppSettings().getVideoDurationsMap().set(durations);
        ColoringBookComponent.getInstance().getAppSettings().getVideoPlayCountersMap().set(playCounts);

        // Failures from cache.release() are only logged, so release still finishes.
        try {
            cache.release();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private static String makeSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void reportVideoStats(String id, int playCount, long duration) {
        // Example: with "3" stored and playCount 2, the entry becomes "5"; with nothing stored, it
        // becomes "2". Durations add the same way, so 1000 stored plus 4500 gives "5500".
        String playedCountText = playCounts.get(id);
        //if playedCountText is not empty - parse to int and add playCount, otherwise - set new value
        if (!TextUtils.isEmpty(playedCountText)) {
            playCount += Integer.valueOf(playedCountText);
        }
        playCounts.put(id, String.valueOf(playCount));

        String durationText = durations.get(id);
        //if durationText is not empty - parse to int and add duration, otherwise - set new value
        if (!TextUtils.isEmpty(durationText)) {
            duration += Integer.valueOf(durationText);
        }
        durations.put(id, String.valueOf(duration));

        Timber.d("reportVideoStats %s playCounts: %s, durations: %s", id, playCounts.toString(), durations.toString());
    }

    /**
     * Every page gets this same selector and cached factory, so all page players share one cache.
     */
    @Override
    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
