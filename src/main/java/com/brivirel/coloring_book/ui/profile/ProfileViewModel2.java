/*
 * Backs a profile screen. loadUser reads the user passed in the launching intent and streams its
 * header model from the current-user repository into profileState. follow acts on whatever profile
 * was last posted there. Subscriptions go into the shared composite disposable, which stop clears,
 * so loadUser must run again after a stop to resume updates. Failures from either stream reach
 * errorMessage as a string resource id.
 */
package com.brivirel.coloring_book.ui.profile;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.l.api.NoNetworkException;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import org.parceler.Parcels;

import timber.log.Timber;

public class ProfileViewModel2 extends ConnectivityViewModel {

    /**
     * Carries a string resource id chosen by showError, not the message text.
     */
    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    private final UserRepository userRepository;
    private final CurrentUserRepository currentUserRepository;
    private final MutableLiveData<ProfileHeaderModel> profileState = new MutableLiveData<>();
    /**
     * Receives the literal "Follow" when follow is attempted while the repository reports the
     * viewer as not logged in.
     */
    private final SingleLiveEvent<String> followMessage = new SingleLiveEvent<>();

    ProfileViewModel2(AppPreferences appPreferences, NetworkConnectivity networkConnectivity, UserRepository userRepository, CurrentUserRepository currentUserRepository) {
        super(appPreferences, networkConnectivity);
        this.userRepository = userRepository;
        this.currentUserRepository = currentUserRepository;
    }

    LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Does nothing before a profile has loaded or when it is the viewer's own profile. Otherwise
     * it first asks the repository for login state and only then issues the follow-state request
     * for the profile's id.
     */
    void follow() {
        ProfileHeaderModel profile = this.profileState.getValue();

        if (profile == null || profile.isCurrent()) {
            return;
        }

        getCompositeDisposable().add(userRepository.isLoggedIn().subscribe(logged -> {

            if (logged) {

                Maybe<Boolean> observable;
                if (profile.getFollowedByYou()) {
                    observable = userRepository.updateUserFollow(profile.getUserIdOrEmpty());
                } else {
                    observable = userRepository.unfollowUser(profile.getUserIdOrEmpty());
                }

                // Added as a separate disposable from the login check, so stop also cancels an
                // in-flight follow request. Its result is only logged.
                getCompositeDisposable().add(
                        observable.subscribe(success -> {
                            Timber.w("success=%s", success);
                        }, this::showError));
            } else {
                followMessage.postValue("Follow");
            }

        }, Timber::e));
    }

    LiveData<String> getFollowMessage() {
        return followMessage;
    }

    LiveData<ProfileHeaderModel> getProfileState() {
        return profileState;
    }

    @Override
    protected void start() {
        super.start();
    }

    @Override
    protected void stop() {
        // Clearing, unlike disposing, leaves the container usable, so a later loadUser or follow
        // can subscribe again.
        getCompositeDisposable().clear();
    }

    void loadUser(Intent intent) {
        User user = null;

        if (intent != null) {
            // Unwraps the Parceler-wrapped user stored under "EXTRA_USER". With a null intent the
            // user stays null and is still passed to selectUser.
            user = (User) Parcels.unwrap(intent.getParcelableExtra("EXTRA_USER"));
        }

        Flowable<ProfileHeaderModel> single = currentUserRepository.selectUser(user);

        // postValue is used because the Flowable may emit off the main thread.
        getCompositeDisposable().add(single.subscribe(profileState::postValue, this::showError));
    }

    private void showError(Throwable throwable) {
        // A NoNetworkException maps to check_internet, and any other throwable maps to
        // something_went_wrong.
        errorMessage.postValue(throwable instanceof NoNetworkException
                ? R.string.check_internet : R.string.something_went_wrong);

        Timber.w(throwable);
    }
}
