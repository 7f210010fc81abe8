/*
 * Holds the header's profile state and turns header clicks into one-off events for
 * ProfileHeaderFragment. loadUser subscribes to the repository's profile stream, posting each
 * emission to profileState and using it to compute likedState. likedState compares the owner's
 * follower, like and comment total with the total last stored in preferences for that user id.
 * Click handlers read the latest profileState: the edit, followers and following handlers do
 * nothing while it is null, and the container handler treats null as logged out. Opening likes or
 * notifications stores the current total, and stop clears the subscriptions.
 */
package com.brivirel.coloring_book.ui.profile_header;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.analytics.event.ButtonEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Flowable;

import org.parceler.Parcels;

class ProfileHeaderViewModel extends AdsAwareViewModel {

    private final SingleLiveEvent<Void> editEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> followersEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> followingEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> trackingEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<User> userEvent = new SingleLiveEvent<>();
    private final CurrentUserRepository repository;
    private final AppPreferences appPreferences;
    private final SingleLiveEvent<Boolean> likedState = new SingleLiveEvent<>();
    private final MutableLiveData<ProfileHeaderModel> profileState = new MutableLiveData<>();

    ProfileHeaderViewModel(CurrentUserRepository repository, AppPreferences appPreferences) {
        this.repository = repository;
        this.appPreferences = appPreferences;
    }

    /**
     * Nothing to start here; work begins with loadUser.
     */
    @Override
    protected void start() {
    }

    /**
     * Only the own profile reacts. When logged in it opens editing; when logged out it emits a
     * tracking label that the fragment turns into a login launch.
     */
    void onEditClick() {
        ProfileHeaderModel profile = this.profileState.getValue();

        if (profile != null && profile.isCurrent()) {
            if (profile.isLoggedIn()) {
                editEvent.call();
            } else {
                trackingEvent.setValue("Edit Button In Profile Tab");
            }
        }
    }

    void onFollowersClick() {
        ProfileHeaderModel profile = this.profileState.getValue();

        // Taps on another user's counter are ignored here, matching the disabled counters in the
        // header.
        if (profile != null && profile.isCurrent()) {
            AnalyticsTracker2.INSTANCE.track(new ButtonEvent("Profile Followers"));
            followersEvent.setValue(profile.getUserIdOrEmpty());
        }
    }

    void onFollowingClick() {
        ProfileHeaderModel profile = this.profileState.getValue();

        if (profile != null && profile.isCurrent()) {
            AnalyticsTracker2.INSTANCE.track(new ButtonEvent("Profile Following"));
            followingEvent.setValue(profile.getUserIdOrEmpty());
        }
    }

    void onContainerClick() {
        ProfileHeaderModel profile = this.profileState.getValue();

        // Returns early for any loaded profile that is logged in or belongs to someone else. A tap
        // reaches login only for the own logged-out profile, or before any profile has arrived.
        if (profile != null && (profile.isLoggedIn() || !profile.isCurrent())) {
            return;
        }

        trackingEvent.setValue("Header In Profile Tab");
    }

    void onLikesClick() {
        updateLikesCount();
        AnalyticsTracker2.INSTANCE.track(new ButtonEvent("Profile Likes"));
    }

    void onLoginClick() {
        trackingEvent.setValue("Login Button In Profile Tab");
    }

    void onNotificationsClick() {
        updateLikesCount();
        AnalyticsTracker2.INSTANCE.track(new ButtonEvent("Profile Notifications"));
    }

    LiveData<Void> getEditEvent() {
        return editEvent;
    }

    LiveData<String> getFollowersEvent() {
        return followersEvent;
    }

    LiveData<String> getFollowingEvent() {
        return followingEvent;
    }

    LiveData<String> getTrackingEvent() {
        return trackingEvent;
    }

    LiveData<User> getUserEvent() {
        return userEvent;
    }

    LiveData<ProfileHeaderModel> getProfileState() {
        return profileState;
    }

    LiveData<Boolean> getLikedState() {
        return likedState;
    }

    @Override
    protected void stop() {
        getCompositeDisposable().clear();
    }

    private int sumCounts(ProfileHeaderModel profile) {
        // Example: 10 followers, 5 likes and 2 comments give 17; the badge compares this total
        // with the stored one.
        return profile.getFollowersCount() + profile.getTotalLikesCount() + profile.getTotalCommentsCount();
    }

    private void updateLikedState(ProfileHeaderModel profile) {
        // The badge shows only for the own logged-in profile whose total differs from the stored
        // one; for example, 17 now against 15 stored posts true. Every other profile posts false.
        if (profile.isCurrent() && profile.isLoggedIn()) {
            int value = sumCounts(profile);
            int last = appPreferences.getLastNotificationsCount(profile.getUserIdOrEmpty()).get();
            this.likedState.postValue(value != last);
        } else {
            likedState.postValue(false);
        }
    }

    // Stores the current counters as seen, which clears the notifications badge
    private void updateLikesCount() {
        ProfileHeaderModel profile = this.profileState.getValue();

        if (profile != null && profile.isCurrent()) {

            int value = sumCounts(profile);
            // Saved under the profile's user id, so each account keeps its own last-seen total.
            appPreferences.getLastNotificationsCount(profile.getUserIdOrEmpty()).set(value);

            int last = appPreferences.getLastNotificationsCount(profile.getUserIdOrEmpty()).get();

            this.likedState.postValue(value != last);
            // setValue delivers synchronously and must run on the main thread; the fragment opens
            // the notifications screen on it.
            this.userEvent.setValue(profile.getRawUser());
        }
    }

    void loadUser(Bundle args) {
        User user = null;

        if (args != null) {
            // Same "EXTRA_USER" key that ProfileHeaderFragment.newInstance writes. Without
            // arguments, a null user goes to selectUser.
            user = (User) Parcels.unwrap(args.getParcelable("EXTRA_USER"));
        }

        Flowable<ProfileHeaderModel> single = repository.selectUser(user);

        getCompositeDisposable().add(single.subscribe(
                profile -> {
                    // postValue is used because emissions may arrive off the main thread.
                    // likedState is computed from the emitted profile itself, since profileState
                    // may not hold it yet.
                    profileState.postValue(profile);
                    updateLikedState(profile);
                }));
    }
}
