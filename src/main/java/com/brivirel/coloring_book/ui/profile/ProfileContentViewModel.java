/*
 * Backs a profile screen by turning repository results into LiveData updates. Users reach the
 * screen only through userSubject: start subscribes onUserLoaded to it, which posts the user to
 * userLiveData and, for the current user, runs loadCurrentUser to read the social message list and
 * pass its first entry to analytics and messageLiveData. restoreUser feeds userSubject from a
 * saved bundle or from the logged-in account, and every subscription goes into the composite
 * disposable from BaseViewModel.
 */
package com.brivirel.coloring_book.ui.profile;

import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.analytics.trackers.AnalyticsTracker;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.domain.repository.image.ImageRepository;
import com.brivirel.coloring_book.domain.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.tracking.AnalyticsManager;
import com.brivirel.coloring_book.tracking.event.ImageEvent;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import org.parceler.Parcels;

class ProfileContentViewModel extends BaseViewModel {
    private final android.arch.lifecycle.y<User> userLiveData = new android.arch.lifecycle.y<>();
    private final SingleLiveEvent<CustomMessage> messageLiveData = new SingleLiveEvent<>();
    private final d.b.j.b_2<User> userSubject = d.b.j.b_2.b();

    private final PrefsRepository prefsRepository = Injection.getInstance().providePreferences();
    private final AnalyticsTracker analyticsTracker = new AnalyticsTracker();
    private final ImageRepository contentRepository = Injection.getInstance().provideImageRepository();

    private final SocialRepository socialRepository;
    private final UserRepository userRepository;

    ProfileContentViewModel(@NonNull SocialRepository socialRepository,
                            @NonNull UserRepository userRepository) {
        this.socialRepository = socialRepository;
        this.userRepository = userRepository;
    }

    /**
     * Fetches the image for userId and hands it to postDeleteEvent together with trigger, which
     * ends up as the last ImageEvent argument.
     */
    private void sendMessage(String userId, String trigger) {
        d.b.b.b_2 disposables = getCompositeDisposable();
        disposables.b(
                contentRepository.getImage(userId)
                        .b(d.b.i.b_2.b())
                        .c(image -> postDeleteEvent(trigger, image)));
    }

    /**
     * Works on the social repository's message list, not on a user: the emptiness check sits ahead
     * of list.get(0) in the chain, and the first message goes to trackMessage.
     */
    private void loadCurrentUser() {
        d.b.b.b_2 disposables = getCompositeDisposable();
        disposables.b(
                socialRepository.getMessages()
                        .a(list -> !list.isEmpty())
                        .f(list -> (CustomMessage) list.get(0))
                        .a(this::trackMessage, k.a.b_2::c));
    }

    @NonNull
    LiveData<CustomMessage> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * A user saved under "EXTRA_USER" has its follow status fetched, chained through user::merge
     * and publishUser; with no bundle or no saved user, the login check is chained into
     * requestCurrentUser and the result goes to userSubject. Failures on either path reach
     * handlers that post null to userLiveData.
     */
    void restoreUser(@Nullable Bundle savedInstanceState) {
        User user = savedInstanceState != null
                ? (User) Parcels.unwrap(savedInstanceState.getParcelable("EXTRA_USER"))
                : null;

        if (user != null) {
            getCompositeDisposable().b(
                    userRepository.getFollowStatus(user.getUserId())
                            .b(user::merge)
                            .a(followed -> publishUser(user, followed), this::onLoadUserError)
            );
        } else {
            getCompositeDisposable().b(
                    userRepository.isLoggedIn()
                            .a(this::requestCurrentUser)
                            .a(userSubject::onNext, this::onCurrentUserError)
            );
        }
    }

    /**
     * The deleteImage result for userId goes to onFollowStatusChanged, which records a deletion
     * through analyticsTracker with logEvent as its callback and then rereads messages via
     * loadCurrentUser.
     */
    void loadProfile(@NonNull String userId) {
        getCompositeDisposable().b(
                socialRepository.deleteImage(userId)
                        .a(result -> onFollowStatusChanged(userId, result), k.a.b_2::c));
    }

    /**
     * The lambda loggedIn -> loggedIn uses the login flag itself as its result, and each flag is
     * chained into requestUserStatus, which calls userRepository.refreshUserStatus; completion
     * runs an empty action.
     */
    void loadMessages() {
        d.b.b.b_2 disposables = getCompositeDisposable();
        disposables.b(
                userRepository.observeLoginState()
                        .a(loggedIn -> loggedIn)
                        .b(this::requestUserStatus)
                        .a(() -> {}, k.a.b_2::c));
    }

    @NonNull
    LiveData<User> getUserLiveData() {
        return userLiveData;
    }

    /**
     * Handed to analyticsTracker.trackDeletion as a callback; it runs sendMessage with its two
     * strings and always returns true.
     */
    public Boolean logEvent(String s, String s1) {
        sendMessage(s, s1);
        return true;
    }

    public void postDeleteEvent(String imageId, Image owner) throws Exception {
        AnalyticsManager.INSTANCE.track(new ImageEvent(((Boolean) prefsRepository.premiumPref().get()).booleanValue(),
                owner, "", "Delete From Inspire", imageId));
    }

    /**
     * Goes through userSubject rather than straight to userLiveData, so onUserLoaded can also
     * start loadCurrentUser when the user is the current one.
     */
    public void publishUser(User user, Boolean aBoolean) throws Exception {
        userSubject.onNext(user);
    }

    public void onUserLoaded(User user) throws Exception {
        userLiveData.postValue(user);
        if (user.isCurrent()) loadCurrentUser();
    }

    /**
     * Posting null leaves userLiveData without a user when the current user cannot be loaded;
     * onLoadUserError does the same for a restored user.
     */
    public void onCurrentUserError(Throwable throwable) throws Exception {
        userLiveData.postValue(null);
    }

    /**
     * Analytics record the message before it is posted to observers.
     */
    public void trackMessage(CustomMessage customMessage) throws Exception {
        analyticsTracker.trackMessage(customMessage);
        messageLiveData.postValue(customMessage);
    }

    public void onLoadUserError(Throwable throwable) throws Exception {
        userLiveData.postValue(null);
    }

    public d.b.q requestCurrentUser(Boolean o) throws Exception {
        return userRepository.getCurrentUser();
    }

    public d.b.f_2 requestUserStatus(Boolean aBoolean) throws Exception {
        return userRepository.refreshUserStatus();
    }

    public void onFollowStatusChanged(String userId, Boolean followed) throws Exception {
        analyticsTracker.trackDeletion(userId, this::logEvent);
        loadCurrentUser();
    }

    @Override
    protected void start() {
        super.start();

        getCompositeDisposable().b(
                userSubject.subscribe(this::onUserLoaded, k.a.b_2::c)
        );
    }

    @Override
    protected void stop() {
        getCompositeDisposable().a();
    }
}
