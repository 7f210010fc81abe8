/*
 * Users view model for the weekly top list. It adds nothing to BaseUsersViewModel except returning
 * TOP_PER_WEEK from getType, which load passes to the source factory along with every loader.
 */
package com.brivirel.coloring_book.ui.users;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.domain.repository.artwork.ArtworkRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.paging.source.remote.users.UserListType;

public class TopUsersPerWeekViewModel extends BaseUsersViewModel {

    TopUsersPerWeekViewModel(@NonNull UserRepository userRepository, @NonNull ArtworkRepository userCacheRepository) {
        super(userRepository, userCacheRepository);
    }

    @NonNull
    @Override
    protected UserListType getType() {
        return UserListType.TOP_PER_WEEK;
    }
}
