/*
 * Supplies a profile screen with its user, a warning-badge visibility and custom messages as
 * LiveData, all fed by RxJava streams. Two disposable sets are in use. The badge stream is added
 * to the view-model disposable at construction, while start and stop manage the composite
 * disposable holding the user, message and sync subscriptions. loadUser resolves a user into
 * userSubject, and start forwards each user to userData and, for the viewer's own profile, loads
 * the first custom message. Deleting a message marks it read, reports blocked media to analytics,
 * and loads the next message.
 */
package com.brivirel.coloring_book.ui.profile;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.accountkit.AccountKitStatus;
import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.CustomMessageRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.platforms.analytics.trackers.CustomMessageTracker;
import com.brivirel.coloring_book.analytics.event.ArtworkEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import org.parceler.Parcels;

import timber.log.Timber;

class ProfileViewModel extends AdsAwareViewModel {

    private final UserRepository userRepository;

    /**
     * Holds the shown user; null is posted when loading fails.
     */
    private final MutableLiveData<User> userData = new MutableLiveData<>();
    /**
     * Observed by the fragment only while it is visible.
     */
    private final SingleLiveEvent<CustomMessage> messageData = new SingleLiveEvent<>();

    /**
     * BehaviorSubject replays the latest user, so a start after loadUser still receives it.
     */
    private final BehaviorSubject<User> userSubject = BehaviorSubject.create();

    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    private final CustomMessageRepository messageRepository;

    ProfileViewModel(CustomMessageRepository messageRepository, UserRepository userRepository) {
        this.messageRepository = messageRepository;
        this.userRepository = userRepository;
        // The warning badge is shown only for a logged-in user who still needs to see it
        getViewModelDisposable().add(
                Flowable.combineLatest(
                        userRepository.observeLoggedIn(),
                        appPreferences.isNeedToShowWarningBadge()
                                .asObservable().toFlowable(BackpressureStrategy.LATEST)
                                .subscribeOn(Schedulers.io()),
                        (isLoggedIn, need) -> isLoggedIn && need)
                        .flatMapMaybe(isLoggedin -> {
                            // A logged-in user who needs the badge is checked once more against
                            // AccountKitStatus before the badge shows.
                            if (isLoggedin) return new AccountKitStatus().isLoggedIn();
                            return Maybe.just(false);
                        })
                        .subscribe(showWarning -> warningVisibilityData.postValue(showWarning ? 0 : 8)));
    }


    @Override
    protected void start() {
        super.start();
        // Every user is posted, and only the viewer's own user triggers message loading.
        getCompositeDisposable().add(userSubject.subscribe(user -> {
            userData.postValue(user);
            if (user.isCurrent()) loadFirstMessage();
        }, Timber::w));
    }

    @Override
    protected void stop() {
        // clear disposes every subscription added since start but leaves the set usable for the
        // next start.
        getCompositeDisposable().clear();
    }

    /**
     * Field initializers run before the constructor body, so this is set before the constructor's
     * subscription can post to it.
     */
    private final MutableLiveData<Integer> warningVisibilityData = new MutableLiveData<>();
    LiveData<Integer> warningVisibility = warningVisibilityData;

    private final CustomMessageTracker analyticsTracker = new CustomMessageTracker();

    private final ImageRepository imageRepository = ColoringBookComponent.getInstance().createImageRepository();

    private void deleteInspireImage(String imageName, String path) {
        // Loads the image by name on the io scheduler and tracks a Delete From Inspire event with
        // the premium flag and the given path.
        getCompositeDisposable().add(imageRepository.getImage(imageName)
                .subscribeOn(Schedulers.io())
                .subscribe(image -> {
                    AnalyticsTracker2.INSTANCE.track(new ArtworkEvent(appPreferences.isPremium().get(),
                            image, "", "Delete From Inspire", path));
                }));
    }

    LiveData<User> getUserData() {
        return userData;
    }

    private void loadFirstMessage() {
        // Each non-empty message list posts its first message; empty lists post nothing.
        getCompositeDisposable().add(messageRepository.observeMessages()
                .filter(m -> !m.isEmpty())
                .map(m -> m.get(0))
                .subscribe(m -> {
                    analyticsTracker.setCustomMessage(m);
                    messageData.postValue(m);
                }, Timber::w));
    }

    LiveData<CustomMessage> getMessageData() {
        return messageData;
    }

    /**
     * Loads the user passed in the arguments, or the current user if none was passed.
     *
     * @param args The arguments bundle.
     */
    void loadUser(Bundle args) {
        final User user = (args != null) ? (User) Parcels.unwrap(args.getParcelable("EXTRA_USER")) : null;
        if (user != null) {
            // The result of hasLocalUser is stored as the user's current flag before emitting, so
            // isCurrent in start reflects it.
            getCompositeDisposable().add(userRepository.hasLocalUser(user.getUserId())
                    .doOnSuccess(user::setCurrent)
                    .subscribe(isCurrent -> userSubject.onNext(user),
                            throwable -> userData.postValue((User) null)));
        } else {
            // With no passed user, the current user is loaded. In both branches an error posts
            // null to userData.
            getCompositeDisposable().add(userRepository.getHasCurrentUser()
                    .flatMap(isCurrent -> userRepository.getCurrentUser())
                    .subscribe(userSubject::onNext, throwable -> userData.postValue((User) null)));
        }
    }


    /**
     * Syncs the current user only when logged in. Errors go to Timber.w.
     */
    void toggleFollow() {
        getCompositeDisposable().add(userRepository.isLoggedIn()
                .filter(isLoggedIn -> isLoggedIn)
                .flatMapCompletable(isLoggedIn -> userRepository.syncCurrentUser())
                .subscribe(() -> {
                }, Timber::w));
    }

    void deleteMessage(String id) {
        getCompositeDisposable().add(messageRepository.markMessageRead(id)
                .subscribe(m -> {
                    // The callback's first value is passed as the image name and the second as the
                    // event path.
                    analyticsTracker.trackMediaBlocked(id, (path, mediaType) -> {
                        deleteInspireImage(path, mediaType);
                        return true;
                    });
                    // Reloads so that the next message, if any, is shown.
                    loadFirstMessage();
                }, Timber::w));
    }

}
