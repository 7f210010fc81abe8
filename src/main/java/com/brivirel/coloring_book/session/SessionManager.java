package com.brivirel.coloring_book.session;

import com.brivirel.coloring_book.data.repository.UserRepository;

/**
 * The signed-in user's session, over the user repository.
 */
public class SessionManager {

    private final UserRepository userRepository;

    public SessionManager(UserRepository userRepository) {
        this.userRepository = userRepository;
    }
}
