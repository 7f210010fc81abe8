package com.brivirel.coloring_book.ui.users;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;

/**
 * The userId given to loadData reaches LikesSource, which also receives the MediaSocialRepository.
 */
public class LikesViewModel extends UserListViewModel {

    LikesViewModel(UserRepository repository, MediaSocialRepository mediaSocialRepository) {
        super(repository, mediaSocialRepository);
    }

    @Override
    protected RankingType getListType() {
        return RankingType.LIKES;
    }
}
