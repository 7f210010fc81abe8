/*
 * Holds the edit-profile state and runs the repository calls behind it. start subscribes to the
 * current user and publishes each one as an EditUserModel. saveProfile compares the edits with the
 * stored user and applies and submits them only when something differs, and logout signs out
 * through the repository. Results are reported through LiveData as a loading flag, close events
 * and error message ids. Every subscription goes into the inherited composite disposable. The
 * avatar id chosen in the picker is kept in a field until the next save.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.l.api.NoNetworkException;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import com.facebook.accountkit.AccountKit;

import io.reactivex.Maybe;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EditProfileViewModel extends ConnectivityViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<EditUserModel> profile = new MutableLiveData<>();
    private final SingleLiveEvent<String> avatarPickEvents = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> closeEvents = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorMessages = new SingleLiveEvent<>();
    private final UserRepository userRepository;

    /**
     * Set from the picker result. Null or empty means no new avatar, and then hasChanges and
     * applyEdits ignore it.
     */
    private String avatarId;

    EditProfileViewModel(AppPreferences appPreferences,
                         NetworkConnectivity connectivity,
                         UserRepository userRepository) {
        super(appPreferences, connectivity);

        this.userRepository = userRepository;
    }

    void requestAvatarChange() {
        avatarPickEvents.call();
    }

    LiveData<EditUserModel> getProfile() {
        return profile;
    }

    LiveData<Integer> getErrorMessage() {
        return errorMessages;
    }

    LiveData<Void> getCloseEvents() {
        return closeEvents;
    }

    void logout() {
        // loading is set at once on the calling thread, so a saveProfile call that arrives during
        // logout sees true and does nothing.
        loading.setValue(true);
        // AccountKit::logOut runs only after the repository logout completes. Success clears
        // loading in finishLogout, and failure clears it in onSaveError.
        getCompositeDisposable().add(userRepository.logout()
                .doOnComplete(AccountKit::logOut)
                .subscribe(this::finishLogout, this::onSaveError));
    }

    LiveData<String> getAvatarPickEvents() {
        return avatarPickEvents;
    }

    LiveData<Boolean> isLoading() {
        return loading;
    }

    @Override
    protected void start() {
        super.start();

        // Each emission of the current user replaces the profile. postValue makes the update safe
        // from a background thread, and errors are only logged.
        getCompositeDisposable().add(userRepository.observeCurrentUser()
                .map(this::toProfile)
                .subscribe(profile::postValue, Timber::e));
    }

    private EditUserModel toProfile(User user) {
        EditUserModel editUserModel = new EditUserModel();
        editUserModel.setAvatarUrl(user.getAvatarPath());
        editUserModel.setName(user.getName());
        editUserModel.setDescription(user.getUserDescription());
        return editUserModel;
    }

    void setAvatarFromIntent(Intent data) {
        avatarId = data.getStringExtra("EXTRA_AVATAR_ID");
    }

    void saveProfile(EditUserModel editedProfile) {
        // A null value counts as idle.
        @Nullable final Boolean bool = loading.getValue();
        // Three outcomes: an unchanged profile completes empty and onComplete closes the screen; a
        // submitted profile closes on success; an error posts a message and closes after a delay.
        // loading turns true only once a change has been found.
        if (null == bool || !bool) {
            // Only a changed profile is sent; an unchanged one just closes the screen
            getCompositeDisposable().add(userRepository.getCurrentUser()
                    .flatMap(user -> hasChanges(user, editedProfile) ? Maybe.just(user) : Maybe.empty())
                    .doOnSuccess(user -> loading.postValue(true))
                    .map(user -> applyEdits(user, editedProfile))
                    .flatMap(userRepository::followUser)
                    .subscribe(user -> finishLogout(), this::onSaveError, this::finishLogout));
        }
    }

    /**
     * A non-empty avatarId replaces the avatar path. Name and description are always overwritten,
     * with null when the edited model has no value.
     */
    private User applyEdits(User user, EditUserModel editedProfile) {
        if(!TextUtils.isEmpty(avatarId)){
            user.setAvatarPath(avatarId);
        }
        user.setName(editedProfile.getName());
        user.setUserDescription(editedProfile.getDescription());
        return user;
    }

    /**
     * Example: if name and description match but avatarId differs from the stored path, this
     * counts as a change, while an empty avatarId never does. TextUtils.equals treats two nulls as
     * equal.
     */
    private boolean hasChanges(User user, EditUserModel editedProfile) {
        return !TextUtils.equals(editedProfile.getName(), user.getName()) ||
                !TextUtils.equals(editedProfile.getDescription(), user.getUserDescription()) ||
                (!TextUtils.isEmpty(avatarId) && !TextUtils.equals(avatarId, user.getAvatarPath()));
    }

    /**
     * Shared by logout and save. It posts a close event, clears loading and stores the current
     * time as the last social-feed login.
     */
    private void finishLogout() {
        closeEvents.postValue(null);
        loading.postValue(false);
        prefsRepository.getSocialFeedLastLogin().set(System.currentTimeMillis());
    }

    /**
     * NoNetworkException maps to the check-internet message, and any other error to the generic
     * one. The close event follows 2750 ms later, so an offline save shows its message and closes
     * about 2.75 s afterwards.
     */
    private void onSaveError(Throwable error) {
        loading.postValue(false);
        errorMessages.postValue(error instanceof NoNetworkException ? R.string.check_internet : R.string.something_went_wrong);
        // Close the screen after the error message has been shown
        getCompositeDisposable().add(Maybe.timer(2750L, TimeUnit.MILLISECONDS)
        .subscribe(aLong -> closeEvents.postValue(null)));
        Timber.w(error);
    }
}
