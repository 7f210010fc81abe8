/*
 * Pager adapter that turns each added video into a page fragment, passing its position and the
 * parceled video as arguments.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.data.model.content.Video;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class VideoOnboardingPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    List<Video> videos = new ArrayList<>();
    VideoOnboardingController controller;

    public VideoOnboardingPagerAdapter(FragmentManager fm, VideoOnboardingController controller) {
        super(fm);
        this.controller = controller;
    }

    public void addVideo(Video video) {
        videos.add(video);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is stored under the page's tag. Page 0
     * is activated and wired to the controller here, because the controller does that for other
     * pages only when a page is selected.
     */
    @Override
    public VideoOnboardingPageExoFragment getItem(int position) {
        VideoOnboardingPageExoFragment fragment = new VideoOnboardingPageExoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("onboarding", Parcels.wrap(videos.get(position)));
        fragment.setArguments(bundle);

        if (position == 0) {
            fragment.setActive(true);
            fragment.setPlayerProvider(controller);
            fragment.setStatsListener(controller);
        }
        return fragment;
    }


}
