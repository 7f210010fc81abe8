package com.brivirel.coloring_book.ui.profile;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;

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

import g.a.i_2;
import g.a.m_2;

import org.parceler.f_2;

public class ProfileViewModel2 extends ConnectivityViewModel {

    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    private final UserRepository socialRepository;
    private final CurrentUserRepository userRepository;
    private final s<ProfileHeaderModel> profileState = new s<>();
    private final SingleLiveEvent<String> followMessage = new SingleLiveEvent<>();

    ProfileViewModel2(AppPreferences appPreferences, NetworkConnectivity networkConnectivity, UserRepository socialRepository, CurrentUserRepository userRepository) {
        super(appPreferences, networkConnectivity);
        this.socialRepository = socialRepository;
        this.userRepository = userRepository;
    }

    LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    void follow() {
        ProfileHeaderModel profile = this.profileState.a();

        // Returns early when no profile has loaded yet or when the profile is the viewer's own,
        // since there is nothing to follow.
        if (profile == null || profile.isCurrent()) {
            return;
        }

        // Login is checked first. Logged-out users get a follow message instead of a network call,
        // and errors from the login check are only logged.
        getCompositeDisposable().b(socialRepository.isLoggedIn().a(logged -> {

            if (logged) {

                m_2<Boolean> observable;
                if (profile.isFollowedByYou()) {
                    observable = socialRepository.updateUserFollow(profile.getUserIdOrEmpty());
                } else {
                    observable = socialRepository.unfollowUser(profile.getUserIdOrEmpty());
                }

                // The inner request joins the same composite, so stop() disposes it too. Its
                // failures reach the user through showError.
                getCompositeDisposable().b(
                        observable.a(success -> {
                            o.a.a.e("success=%s", success);
                        }, this::showError));
            } else {
                followMessage.a("Follow");
            }

        }, o.a.a::b));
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
        // Disposes all pending work, including follow and load requests.
        getCompositeDisposable().a();
    }

    void loadUser(Intent intent) {
        User user = null;

        // A null intent or a missing extra leaves user null, and null is still passed to
        // selectUser.
        if (intent != null) {
            user = (User) f_2.a(intent.getParcelableExtra("EXTRA_USER"));
        }

        i_2<ProfileHeaderModel> single = userRepository.selectUser(user);

        getCompositeDisposable().b(single.b(profileState::a));
    }

    private void showError(Throwable throwable) {
        // Only NoNetworkException maps to the connectivity message. Every other error gets the
        // generic one.
        errorMessage.a(throwable instanceof NoNetworkException
                ? R.string.check_internet : R.string.something_went_wrong);

        o.a.a.c(throwable);
    }
}
