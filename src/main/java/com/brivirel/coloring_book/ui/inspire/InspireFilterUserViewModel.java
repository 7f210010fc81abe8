/*
 * Fixes the artwork feed filter to USER. Building the feed, handling clicks and the state LiveData
 * all come from InspireFilterViewModel.
 */
package com.brivirel.coloring_book.ui.inspire;

import com.brivirel.coloring_book.core.FilterType;
import com.brivirel.coloring_book.domain.repository.feed.FeedRepository;
import com.brivirel.coloring_book.domain.repository.images.ImageRepository;
import com.brivirel.coloring_book.domain.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.net.connection.Connectivity;

public final class InspireFilterUserViewModel extends InspireFilterViewModel {

    /**
     * Forwards its five dependencies to the base unchanged, matching the constructors of the other
     * filter view models.
     */
    public InspireFilterUserViewModel(
            ImageRepository imagesRepository,
            SocialRepository socialRepository,
            FeedRepository feedRepository,
            UserRepository userRepository,
            Connectivity connectivity
    ) {
        super(imagesRepository, socialRepository, feedRepository, userRepository, connectivity);
    }

    /**
     * The base createDataSource reads this and passes it as the first argument to
     * CompositeArtworkProvider.
     */
    @Override
    protected FilterType getFilterType() {
        return FilterType.USER;
    }
}
