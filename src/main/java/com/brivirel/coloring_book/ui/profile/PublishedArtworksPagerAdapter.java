/*
 * Shows a single pager page holding the published artworks of the user given to the constructor.
 */
package com.brivirel.coloring_book.ui.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.ui.my_artworks.UserArtworksFragment;

public class PublishedArtworksPagerAdapter extends UserArtworksPagerAdapter {

    PublishedArtworksPagerAdapter(FragmentManager fragmentManager, User user) {
        super(fragmentManager, user);
    }

    @Override
    public Fragment getItem(int position) {
        // Position is ignored: each call builds a new fragment with the PUBLISHED filter for the
        // same user.
        return UserArtworksFragment.newInstance(ArtworksFilter.PUBLISHED, user);
    }

    @Override
    public int getCount() {
        // Fixed at one, so the pager only ever asks for position 0.
        return 1;
    }
}
