/*
 * Lets the signed-in user edit their name, description and avatar, and log out. The activity draws
 * its state from EditProfileViewModel through LiveData observers set up in onCreate. The profile
 * fills the fields, the loading flag toggles the progress overlay, avatar pick events open the
 * avatar chooser for a result, close events release the auth providers and exit, and error ids
 * show a snackbar. Back does not leave directly: it hands the edited text to the view model, and
 * the close event that follows ends the screen. Typed text survives recreation through the saved
 * state and overrides the profile when the profile is applied again.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.auth.AuthProvider;
import com.brivirel.coloring_book.auth.AuthProviderFactory;
import com.brivirel.coloring_book.auth.AuthProviderId;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.image.loader.GlideRequestOptions;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.ui.avatars.AvatarsActivity;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileActivity extends RewardedVideoActivity<EditProfileViewModel> {

    public static Intent newIntent(Context context) {
        return new Intent(context, EditProfileActivity.class);
    }

    /**
     * Read from the component singleton in the constructor, before onCreate, and handed to the
     * view model factory.
     */
    private final AppPreferences appPrefs;
    private final NetworkConnectivity connectivity;
    private final UserRepository userRepository;

    private ClearButtonWatcher descriptionWatcher;

    /**
     * These view fields are assigned by EditProfileActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate, and are null before that.
     */
    Toolbar toolbar;

    CircleImageView avatarImageView;

    AppCompatEditText nameEditText;

    AppCompatImageView descriptionImageView;

    AppCompatEditText descriptionEditText;

    FrameLayout progressBar;

    /**
     * Text restored from the saved state. applyProfile gives it priority over the values loaded
     * from the repository.
     */
    private String savedName;
    private String savedDescription;
    /**
     * Pixel values filled by the binding from profile_edit_avatar_size and
     * edit_profile_edit_text_padding.
     */
    int avatarSize;
    int textPadding;
    /**
     * Created in onCreate, then released on close and again in onDestroy. Each use checks for null
     * because onDestroy clears them.
     */
    private AuthProvider facebookAuth;
    private AuthProvider accountKitAuth;
    private AuthProvider googleAuth;

    public EditProfileActivity() {
        appPrefs = ColoringBookComponent.getInstance().getAppSettings();
        connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
        userRepository = ColoringBookComponent.getInstance().createUserRepository();
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    /**
     * Anchors the snackbar to the root content view.
     */
    private void showMessage(int msgId) {
        Snackbar.make(findViewById(android.R.id.content), msgId, Snackbar.LENGTH_LONG).show();
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.edit_profile);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Both the avatar image and the change-avatar icon call this through the binding.
     */
    void onChangeAvatarClick() {
        getViewModel().requestAvatarChange();
    }

    void onLogoutClick() {
        getViewModel().logout();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new EditProfileViewModel(appPrefs, connectivity, userRepository));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to each non-null provider, whatever its request code. The providers
        // are created with 1666, while the avatar chooser uses 1966.
        if (null != facebookAuth) {
            facebookAuth.onActivityResult(requestCode, resultCode, data);
        }
        if (null != googleAuth) {
            googleAuth.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (null != accountKitAuth) {
            accountKitAuth.onActivityResult(requestCode, resultCode, data);
        }
        // 1966 is the request code passed in avatarPickRequest. A cancelled pick, or a result
        // without data, leaves the chosen avatar as it was.
        if (1966 == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                getViewModel().setAvatarFromIntent(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only submits the edits; the screen closes later, when the view model posts a close
        // event. While loading is true, saveProfile ignores the call, so back presses during a
        // save or logout do nothing.
        EditUserModel editedProfile = new EditUserModel();
        @Nullable final Editable name = nameEditText.getText();
        if (null != name) {
            editedProfile.setName(name.toString());
        }
        @Nullable final Editable description = descriptionEditText.getText();
        if (null != description) {
            editedProfile.setDescription(description.toString());
        }
        getViewModel().saveProfile(editedProfile);
    }

    /**
     * Calls the inherited back handling directly, because this class's onBackPressed would only
     * submit the profile again.
     */
    private void closeAuthAndExit() {
        releaseAuth();
        super.onBackPressed();
    }

    private void releaseAuth() {
        if (null != facebookAuth) {
            facebookAuth.release();
        }
        if (null != accountKitAuth) {
            accountKitAuth.release();
        }
        if (null != googleAuth) {
            googleAuth.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        // Only non-null saved strings are taken, so a key missing from the bundle leaves savedName
        // or savedDescription null.
        if (null != savedInstanceState) {
            @Nullable final String nonNullName = savedInstanceState.getString("ARG_NAME");
            if (null != nonNullName) {
                savedName = nonNullName;
            }
            @Nullable final String nonNullDescription = savedInstanceState.getString("ARG_DESCRIPTION");
            if (null != nonNullDescription) {
                savedDescription = nonNullDescription;
            }
        }
        setupToolbar();

        // textPadding already has its value here, because ButterKnife.bind assigned the dimension
        // fields above.
        descriptionWatcher = new ClearButtonWatcher(descriptionImageView, descriptionEditText, textPadding);
        descriptionEditText.addTextChangedListener(descriptionWatcher);
        // setRawInputType changes the content type without resetting the view's other state, and
        // the keyboard shows a done action.
        descriptionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descriptionEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        facebookAuth = AuthProviderFactory.INSTANCE.create(AuthProviderId.FACEBOOK, this, 1666);
        accountKitAuth = AuthProviderFactory.INSTANCE.create(AuthProviderId.ACCOUNT_KIT, this, 1666);
        googleAuth = AuthProviderFactory.INSTANCE.create(AuthProviderId.GOOGLE, this, 1666);

        // The observers are tied to this activity's lifecycle, and the loading observer treats
        // null as not loading.
        getViewModel().getProfile().observe(this, this::applyProfile);
        getViewModel().isLoading().observe(this, loading ->
                progressBar.setVisibility(null != loading && loading ? View.VISIBLE : View.GONE));
        getViewModel().getAvatarPickEvents().observe(this, this::avatarPickRequest);
        getViewModel().getCloseEvents().observe(this, this::closeOnLogout);
        getViewModel().getErrorMessage().observe(this, errorMsg -> {
            if (null != errorMsg) {
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Also refreshes savedName and savedDescription, so the fields match what was written to the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        @Nullable final Editable name = nameEditText.getText();
        if (null != name) {
            savedName = name.toString();
            outState.putString("ARG_NAME", savedName);
        }

        @Nullable final Editable description = descriptionEditText.getText();
        if (null != description) {
            savedDescription = description.toString();
            outState.putString("ARG_DESCRIPTION", savedDescription);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Passes true from interHelperShouldHandleOnBack, then reuses the back handling so the up
        // arrow and the back key both submit the profile.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    @Override
    protected EditProfileViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(EditProfileViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // The providers are released here as well as on close, because the activity can be
        // destroyed without a close event ever arriving.
        if (null != descriptionWatcher) {
            descriptionEditText.removeTextChangedListener(descriptionWatcher);
            descriptionWatcher = null;
        }
        releaseAuth();
        facebookAuth = null;
        accountKitAuth = null;
        googleAuth = null;
        super.onDestroy();
    }

    /**
     * The Void payload carries nothing. Every close event comes here, whether it was posted by
     * logout, by a save or after an error.
     */
    private void closeOnLogout(@Nullable Void ignored) {
        closeAuthAndExit();
    }

    private void avatarPickRequest(String path) {
        // The chosen avatar comes back in onActivityResult under request code 1966.
        startActivityForResult(AvatarsActivity.newIntent(this), 1966);
    }

    /**
     * Runs for every profile value the view model posts. The avatar is loaded at avatarSize, with
     * the default avatar as both placeholder and error image.
     */
    private void applyProfile(@Nullable EditUserModel profile) {
        String avatarUrl = profile.getAvatarUrl();
        GlideRequestOptions options = new GlideRequestOptions()
                .placeholder(R.drawable.gr_profile_default_avatar)
                .error(R.drawable.gr_profile_default_avatar)
                .override(avatarSize);
        GlideHelper.getRequestManager(this)
                .load(avatarUrl)
                .apply(options)
                .into(avatarImageView);

        // Text restored from the saved state wins over the stored profile
        if (!TextUtils.isEmpty(savedName)) {
            profile.setName(savedName);
        }
        if (!TextUtils.isEmpty(savedDescription)) {
            profile.setDescription(savedDescription);
        }

        String name = profile.getName();
        // An empty name leaves the field's current text in place.
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
        }

        if (!TextUtils.isEmpty(savedDescription)) {
            profile.setDescription(savedDescription);
        }
        // The description is always set, so an empty or null description clears the field.
        descriptionEditText.setText(profile.getDescription());
    }
}
