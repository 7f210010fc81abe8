/*
 * Builds a stream of ProfileHeaderModel for a profile header. With a null user it follows the
 * current user; otherwise it follows the given user. Both paths restart on each change of the
 * logged-in state. Each emitted user first has its current flag set from a local-storage check,
 * and any error becomes the default model.
 */
package com.brivirel.coloring_book.social2;

import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;

import io.reactivex.Flowable;

public class CurrentUserRepository {
    private final UserRepository userRepository;

    public CurrentUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Flowable<ProfileHeaderModel> selectUser(User user) {
        if (user == null) {
            // switchMap drops the previous inner stream on each login change; after an error,
            // onErrorReturnItem emits the default and completes.
            return this.userRepository.observeLoggedIn().distinctUntilChanged().switchMap(loggedIn -> {
                return fetchCurrent((boolean) loggedIn);
            }).onErrorReturnItem(defaultResult());
        }
        return this.userRepository.observeLoggedIn().distinctUntilChanged().switchMap(loggedIn -> {
            return selectById(user.getUserId(), loggedIn.booleanValue());
        }).onErrorReturnItem(defaultResult());
    }

    // Loads the current user and marks it as current when it is stored locally.
    private Flowable<User> fetchCurrentUser() {
        return this.userRepository.observeCurrentUser().distinctUntilChanged().switchMap(user -> {
            // setCurrent receives the local-storage result before the same user is passed on, so
            // toResult reads the updated flag.
            return this.userRepository.hasLocalUser(user.getUserId()).doOnSuccess(user::setCurrent).toFlowable().map(isLocal -> user);
        });
    }

    private ProfileHeaderModel defaultResult() {
        // Default: no user, the current flag true, and logged out.
        return new ProfileHeaderModel(null, true, false);
    }

    private Flowable<ProfileHeaderModel> fetchCurrent(boolean loggedIn) {
        // When logged out, no user is queried.
        if (!loggedIn) {
            return Flowable.just(defaultResult());
        }
        return fetchCurrentUser().map(user -> toResult(user, true));
    }

    private Flowable<ProfileHeaderModel> selectById(String userId, boolean loggedIn) {
        // The login state comes from the caller, while the current flag comes from the
        // local-storage check in fetchUser.
        return fetchUser(userId).map(user -> toResult(user, loggedIn));
    }

    // Loads the user and marks it as current when it is stored locally.
    private Flowable<User> fetchUser(String userId) {
        return this.userRepository.observeUser(userId).distinctUntilChanged().switchMap(user -> {
            return this.userRepository.hasLocalUser(user.getUserId()).doOnSuccess(user::setCurrent).toFlowable().map(isLocal -> user);
        });
    }

    private ProfileHeaderModel toResult(User user, boolean loggedIn) {
        return new ProfileHeaderModel(user, user.isCurrent(), loggedIn);
    }
}
