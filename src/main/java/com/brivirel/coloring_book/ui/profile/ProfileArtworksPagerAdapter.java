/*
 * Pages one UserArtworksFragment per ArtworksFilter value, so the page count follows the enum's
 * size.
 */
package com.brivirel.coloring_book.ui.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.ui.my_artworks.UserArtworksFragment;

/**
 * Profile artworks pager adapter
 */
public class ProfileArtworksPagerAdapter extends UserArtworksPagerAdapter {

    /**
     * The user may be null; ProfileContentFragment passes null when showing the viewer's own
     * profile.
     */
    ProfileArtworksPagerAdapter(FragmentManager fm, User user) {
        super(fm, user);
    }

    @Override
    public int getCount() {
        return ArtworksFilter.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        ArtworksFilter filter = ArtworksFilter.Companion.fromPosition(position);
        // A position that maps to no filter falls back to ALL instead of failing.
        if (filter == null) filter = ArtworksFilter.ALL;
        return UserArtworksFragment.newInstance(filter, user);
    }

}
