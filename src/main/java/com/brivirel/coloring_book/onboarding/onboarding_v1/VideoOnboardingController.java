package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.k1.h0.g_2;
import com.google.android.exoplayer2.k1.h0.t;
import com.google.android.exoplayer2.k1.h0.u;
import com.google.android.exoplayer2.k1.m_2;
import com.google.android.exoplayer2.k1.q;
import com.google.android.exoplayer2.k1.s;
import com.google.android.exoplayer2.l1.j0;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.a.a;

/**
 * Shares one track selector and one cached data source factory across all pages. Keeps at most one
 * page active, and totals per-video stats until release.
 */
public class VideoOnboardingController implements ViewPager.j_2, VideoStatsListener, ExoPlayerProvider {
    List<Video> videos;

    private h_2 fragmentManager;

    private VideoOnboardingPagerAdapter pagerAdapter;

    /**
     * -1 means no page is chosen yet. updateFragmentStates ignores negative positions.
     */
    private int currentPosition = -1;

    private final com.google.android.exoplayer2.trackselection.h_2 trackSelector;
    private final u cache;
    private final m_2.a dataSourceFactory;

    /**
     * Values are kept as decimal strings and written to app settings in release().
     */
    private final Map<String, String> playCounts = new HashMap<String, String>();
    private final Map<String, String> durations  = new HashMap<String, String>();

    public VideoOnboardingController(Context context, boolean isLandscape, h_2 fragmentManager) {
        videos = new ArrayList<>();
        this.fragmentManager = fragmentManager;

        pagerAdapter = new VideoOnboardingPagerAdapter(fragmentManager, this);

        trackSelector = new DefaultTrackSelector();

        q bandwidthMeter = new q();

        s defaultDataSourceFactory = new s(
                context, j0.a(context, "com.example.mandala.coloring.book"), bandwidthMeter);

        // 64 MB media cache
        t cacheEvictor =
                new t(
                        67108864L);

        // Cached media goes in the "media" folder of the app cache directory.
        cache = new u(
                new File(context.getCacheDir(), "media"),
                cacheEvictor);

        dataSourceFactory =
                new g_2(
                        cache,
                        defaultDataSourceFactory);
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void d(int i) {
        // Makes page i the only active page.
        currentPosition = i;
        updateFragmentStates(currentPosition);
    }

    private void updateFragmentStates(int i) {
        if (i >= 0){
            for (int j = 0; j < videos.size(); j++) {
                boolean active;
                active = (j == i);

                a.a("OnboardingActiveChanged %b", active);

                // Pages are found by the "android:switcher:<pager id>:<index>" tag. Indexes with
                // no fragment in the manager are skipped.
                Fragment fragment = fragmentManager.a(makeSwitcherTag(R.id.pager, j));
                if (fragment instanceof VideoOnboardingPageExoFragment) {
                    VideoOnboardingPageExoFragment pageFragment = (VideoOnboardingPageExoFragment) fragment;
                    // The provider is set before setActive, so a page whose view exists has its
                    // player built before playback is asked for.
                    pageFragment.setPlayerProvider(this);
                    pageFragment.setActive(active);
                    pageFragment.setStatsListener(this);
                }
            }
        }

    }

    public void addVideo(Video video) {
        videos.add(video);
        // The first video added makes page 0 current.
        if(videos.size() == 1) {
            currentPosition = 0;
        }
        pagerAdapter.addVideo(video);
        pagerAdapter.b();
    }

    public VideoOnboardingPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void release() {
        // Pages are released before saving, so the active page's final stats reach the maps first.
        for (int j = 0; j < videos.size(); j++) {
            Fragment fragment = fragmentManager.a(makeSwitcherTag(R.id.pager, j));
            if (fragment instanceof VideoOnboardingPageExoFragment) {
                ((VideoOnboardingPageExoFragment) fragment).releasePlayer();
            }
        }

        ColoringBookComponent.getInstance().getAppSettings().createRepository().set(durations);
        ColoringBookComponent.getInstance().getAppSettings().createSoundPlayer().set(playCounts);

        // Failures from cache.c() are only logged, so release still finishes.
        try {
            cache.c();
        } catch (Exception e) {
            a.b(e);
        }
    }

    private static String makeSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void reportVideoStats(String id, int playCount, long duration) {
        String playedCountText = playCounts.get(id);
        //if playedCountText is not empty - parse to int and add playCount, otherwise - set new value
        if (!TextUtils.isEmpty(playedCountText)) {
            // Counts add up per id. For example, a stored "2" plus a new count of 3 stores "5".
            playCount += Integer.valueOf(playedCountText);
        }
        playCounts.put(id, String.valueOf(playCount));

        String durationText = durations.get(id);
        //if durationText is not empty - parse to int and add duration, otherwise - set new value
        if (!TextUtils.isEmpty(durationText)) {
            duration += Integer.valueOf(durationText);
        }
        durations.put(id, String.valueOf(duration));

        a.a("reportVideoStats %s playCounts: %s, durations: %s", id, playCounts.toString(), durations.toString());
    }

    @Override
    public com.google.android.exoplayer2.trackselection.h_2 getTrackSelector() {
        return trackSelector;
    }

    @Override
    public m_2.a getDataSourceFactory() {
        return dataSourceFactory;
    }
}
