/*
 * Base pager adapter that keeps the user whose artworks its subclasses page through, passing the
 * fragment manager on to WeakItemPagerAdapter.
 */
package com.brivirel.coloring_book.ui.profile;

import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment;
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter;

abstract class UserArtworksPagerAdapter extends WeakItemPagerAdapter<ArtworksFragment> {

    /**
     * Protected so subclasses can hand it to each page fragment they create.
     */
    protected final User user;

    UserArtworksPagerAdapter(FragmentManager fragmentManager, User user) {
        super(fragmentManager);
        this.user = user;
    }
}
