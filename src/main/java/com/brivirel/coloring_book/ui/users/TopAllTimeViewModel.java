/*
 * UserListViewModel fixed to the all-time ranking: getListType returns RankingType.TOP_ALL_TIME,
 * so the userId given to loadData does not reach its TopAllTimeSource. Construction is
 * package-private.
 */
package com.brivirel.coloring_book.ui.users;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;

public class TopAllTimeViewModel extends UserListViewModel {

    TopAllTimeViewModel(UserRepository repository, MediaSocialRepository mediaSocialRepository) {
        super(repository, mediaSocialRepository);
    }

    @Override
    protected RankingType getListType() {
        return RankingType.TOP_ALL_TIME;
    }
}
