/*
 * UserListViewModel fixed to the followers list: getListType returns RankingType.FOLLOWERS, which
 * loadData passes to the UsersRankingFactory it builds. The package-private constructor means
 * instances are created from inside this package.
 */
package com.brivirel.coloring_book.ui.users;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;

public class FollowersViewModel extends UserListViewModel {

    FollowersViewModel(UserRepository repository, MediaSocialRepository mediaSocialRepository) {
        super(repository, mediaSocialRepository);
    }

    @Override
    protected RankingType getListType() {
        return RankingType.FOLLOWERS;
    }
}
