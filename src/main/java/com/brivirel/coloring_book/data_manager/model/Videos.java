package com.brivirel.coloring_book.data_manager.model;

import com.brivirel.coloring_book.onboarding.Onboarding;

import java.util.List;

/**
 * The onboarding videos of the content data: the ids shown at the start, all ids, and the videos.
 */
public class Videos {

    private List<Integer> start;
    private List<Integer> all;
    private List<Onboarding> onboardingList;

    public void setStart(List<Integer> start) {
        this.start = start;
    }

    public void setAll(List<Integer> all) {
        this.all = all;
    }

    public void setOnboardingList(List<Onboarding> onboardingList) {
        this.onboardingList = onboardingList;
    }
}
