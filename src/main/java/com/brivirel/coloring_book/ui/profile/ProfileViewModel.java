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
import com.brivirel.coloring_book.analytics2.EventTracker;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import g.a.i_2;
import g.a.m0.b;
import g.a.m_2;

import org.parceler.Parcels;

class ProfileViewModel extends AdsAwareViewModel {

    private final UserRepository userRepository;

    private final MutableLiveData<User> userData = new MutableLiveData<>();
    private final SingleLiveEvent<CustomMessage> messageData = new SingleLiveEvent<>();

    private final b<User> userSubject = b.q();

    private final AppPreferences subscriptionManager = ColoringBookComponent.getInstance().getAppSettings();
    private final CustomMessageRepository messageRepository;

    /**
     * warningVisibilityData receives 0 (View.VISIBLE) or 8 (View.GONE).
     */
    ProfileViewModel(CustomMessageRepository messageRepository, UserRepository userRepository) {
        this.messageRepository = messageRepository;
        this.userRepository = userRepository;
        // The warning badge is shown only for a logged-in user who still needs to see it
        getViewModelDisposable().b(
                i_2.a(
                        userRepository.observeLoggedIn(),
                        subscriptionManager.isNeedToShowWarningBadge()
                                .a().a(g.a.a.LATEST)
                                .b(g.a.l0.b.b()),
                        (isLoggedIn, need) -> isLoggedIn && need)
                        .e(isLoggedin -> {
                            // When logged in and the badge is wanted, AccountKitStatus decides.
                            // Otherwise the result is false.
                            if (isLoggedin) return new AccountKitStatus().shouldShowWarning();
                            return m_2.c(false);
                        })
                        .b(showWarning -> warningVisibilityData.a(showWarning ? 0 : 8)));
    }


    @Override
    protected void start() {
        super.start();
        // The subscription joins the composite disposable cleared by stop(), so start() must be
        // called again after stop(). Messages are loaded only for the current user.
        getCompositeDisposable().b(userSubject.a(user -> {
            userData.a(user);
            if (user.isCurrent()) loadFirstMessage();
        }, o.a.a::c));
    }

    @Override
    protected void stop() {
        getCompositeDisposable().a();
    }

    /**
     * Although declared below the constructor, this field is initialised before the constructor
     * body runs, as all field initialisers are.
     */
    private final MutableLiveData<Integer> warningVisibilityData = new MutableLiveData<>();
    LiveData<Integer> warningVisibility = warningVisibilityData;

    private final CustomMessageTracker analyticsTracker = new CustomMessageTracker();

    private final ImageRepository imageRepository = ColoringBookComponent.getInstance().createDrawingDataSource();

    private void deleteInspireImage(String imageName, String path) {
        getCompositeDisposable().b(imageRepository.getImage(imageName)
                .b(g.a.l0.b.b())
                .c(image -> {
                    EventTracker.track(new ArtworkEvent(subscriptionManager.isPremium().get(),
                            image, "", "Delete From Inspire", path));
                }));
    }

    LiveData<User> getUserData() {
        return userData;
    }

    /**
     * Empty message lists are skipped. Only the first message is shown, and it is set on the
     * tracker before being emitted.
     */
    private void loadFirstMessage() {
        getCompositeDisposable().b(messageRepository.observeMessages()
                .a(m -> !m.isEmpty())
                .f(m -> m.get(0))
                .a(m -> {
                    analyticsTracker.setCustomMessage(m);
                    messageData.a(m);
                }, o.a.a::c));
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
        // A passed user is marked current when a local user with the same id exists. On error
        // userData becomes null, which showUser treats as the current user.
        final User user = (args != null) ? (User) Parcels.unwrap(args.getParcelable("EXTRA_USER")) : null;
        if (user != null) {
            getCompositeDisposable().b(userRepository.hasLocalUser(user.getUserId())
                    .b(user::setCurrent)
                    .a(isCurrent -> userSubject.onNext(user),
                            throwable -> userData.a((User) null)));
        } else {
            getCompositeDisposable().b(userRepository.hasCurrentUser()
                    .a(isCurrent -> userRepository.getCurrentUser())
                    .a(userSubject::onNext, throwable -> userData.a((User) null)));
        }
    }


    /**
     * Syncs the current user only when logged in. Errors go to o.a.a.c.
     */
    void toggleFollow() {
        getCompositeDisposable().b(userRepository.isLoggedIn()
                .a(isLoggedIn -> isLoggedIn)
                .b(isLoggedIn -> userRepository.syncCurrentUser())
                .a(() -> {
                }, o.a.a::c));
    }

    void deleteMessage(String id) {
        getCompositeDisposable().b(messageRepository.markMessageRead(id)
                .a(m -> {
                    analyticsTracker.trackMediaBlocked(id, (path, mediaType) -> {
                        deleteInspireImage(path, mediaType);
                        return true;
                    });
                    // Loads the next first message, so a remaining message produces the next
                    // dialog.
                    loadFirstMessage();
                }, o.a.a::c));
    }

}
