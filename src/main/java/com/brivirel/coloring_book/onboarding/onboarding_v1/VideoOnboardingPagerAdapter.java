package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.os.Bundle;

import androidx.fragment.app.h_2;

import com.brivirel.coloring_book.data.model.content.Video;

import java.util.ArrayList;
import java.util.List;

import org.parceler.f_2;

/**
 * Its video list must stay in the controller's order, because pages are looked up by index in
 * their fragment tag.
 */
public class VideoOnboardingPagerAdapter extends androidx.fragment.app.k_2 {

    List<Video> videos = new ArrayList<>();
    VideoOnboardingController controller;

    public VideoOnboardingPagerAdapter(h_2 fm, VideoOnboardingController controller) {
        super(fm);
        this.controller = controller;
    }

    public void addVideo(Video video) {
        videos.add(video);
    }

    @Override
    public int a() {
        return videos.size();
    }

    @Override
    public VideoOnboardingPageExoFragment c(int position) {
        VideoOnboardingPageExoFragment fragment = new VideoOnboardingPageExoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("onboarding", f_2.a(videos.get(position)));
        fragment.setArguments(bundle);

        // Only the first page is wired here. Other pages get their provider, active state and
        // stats listener from the controller's updateFragmentStates.
        if (position == 0) {
            fragment.setActive(true);
            fragment.setPlayerProvider(controller);
            fragment.setStatsListener(controller);
        }
        return fragment;
    }


}
