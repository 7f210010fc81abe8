package com.brivirel.coloring_book.core.repository.publication;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;

/**
 * The publications of the signed-in user, over the social and user repositories and the remote
 * source.
 */
public class PublicationRepository {

    private final SocialRepository socialRepository;
    private final UserRepository userRepository;
    private final PublicationRemoteSource remoteSource;

    public PublicationRepository(SocialRepository socialRepository, UserRepository userRepository,
            PublicationRemoteSource remoteSource) {
        this.socialRepository = socialRepository;
        this.userRepository = userRepository;
        this.remoteSource = remoteSource;
    }
}
