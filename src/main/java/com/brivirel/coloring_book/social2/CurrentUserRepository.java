package com.brivirel.coloring_book.social2;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;

import g.a.i_2;

public class CurrentUserRepository {
    private final UserRepository api;

    public CurrentUserRepository(UserRepository authRepository) {
        this.api = authRepository;
    }

    /**
     * A null user selects the signed-in user; otherwise the given user's profile is loaded.
     */
    public i_2<ProfileHeaderModel> selectUser(User user) {
        if (user == null) {
            return this.api.observeLoggedIn().a().b(loggedIn -> {
                return fetchCurrent((boolean) loggedIn);
            }).a(defaultResult());
        }
        return this.api.observeLoggedIn().a().b(loggedIn -> {
            return selectById(user.getUserId(), loggedIn.booleanValue());
        }).a(defaultResult());
    }

    // Loads the current user and marks it as current when it is stored locally.
    private i_2<User> fetchCurrentUser() {
        return this.api.observeCurrentUser().a().b(user -> {
            // The lookup result only sets the current flag; the same user instance is passed on.
            return this.api.hasLocalUser(user.getUserId()).b(user::setCurrent).c().f(isLocal -> user);
        });
    }

    /**
     * Fallback result: no user, marked current, not logged in.
     */
    private ProfileHeaderModel defaultResult() {
        return new ProfileHeaderModel(null, true, false);
    }

    private i_2<ProfileHeaderModel> fetchCurrent(boolean loggedIn) {
        if (!loggedIn) {
            // Logged-out callers never query the current user.
            return i_2.b(defaultResult());
        }
        // loggedIn is always true here because the logged-out case returned above.
        return fetchCurrentUser().f(user -> toResult(user, true));
    }

    private i_2<ProfileHeaderModel> selectById(String userId, boolean loggedIn) {
        return fetchUser(userId).f(user -> toResult(user, loggedIn));
    }

    // Loads the user and marks it as current when it is stored locally.
    private i_2<User> fetchUser(String userId) {
        return this.api.observeUser(userId).a().b(user -> {
            return this.api.hasLocalUser(user.getUserId()).b(user::setCurrent).c().f(isLocal -> user);
        });
    }

    private ProfileHeaderModel toResult(User user, boolean loggedIn) {
        // isCurrent reflects the local-store check made while the user was loaded.
        return new ProfileHeaderModel(user, user.isCurrent(), loggedIn);
    }
}
