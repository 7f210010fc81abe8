/*
 * Hosts a profile screen for a user passed in the launching intent. On first creation it puts a
 * ProfileContentFragment for that user into the container, then makes the toolbar the action bar
 * with an up arrow. A follow button is driven by ProfileViewModel2: profile state shows or hides
 * it, error messages become snackbars, and follow messages open the login screen. The factory
 * built here supplies both the activity's own view model and the tab view models that the content
 * fragment fetches through the activity. The followButton and toolbar fields are filled by
 * ButterKnife.bind in onCreate, so they cannot be used before that call.
 */
package com.brivirel.coloring_book.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.ui.inspire.PopularFilterViewModel;
import com.brivirel.coloring_book.ui.inspire.RecentFilterViewModel;
import com.brivirel.coloring_book.ui.login.LoginActivity;
import com.brivirel.coloring_book.ui.my_artworks.AllArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.CreatedArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.PublishedArtworksViewModel;
import com.brivirel.coloring_book.utils.ArtworkMigrator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

import org.parceler.Parcels;

public class ProfileActivity extends BaseBannerActivity<ProfileViewModel2> {

    /**
     * Collaborators are fetched once per activity instance from the app component. They are handed
     * to the view models that getViewModelProviderFactory builds.
     */
    private final ArtworkMigrator artworkMigrator = ColoringBookComponent.getInstance().createArtworkMigrator();
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final FeedRepository feedRepository = ColoringBookComponent.getInstance().createFeedRepository();
    private final ImageRepository imageRepository = ColoringBookComponent.getInstance().createImageRepository();
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    private final SocialRepository socialRepository = ColoringBookComponent.getInstance().createSocialRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();
    private final CurrentUserRepository currentUserRepository = ColoringBookComponent.getInstance().createCurrentUserRepository();

    /**
     * Filled by ProfileActivity_ViewBinding during ButterKnife.bind and set back to null by its
     * unbind.
     */
    ProfileFollowButton followButton;
    Toolbar toolbar;

    /**
     * Creates intent to open this activity
     *
     * @param user user
     * @return intent
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // The user is wrapped with Parceler under EXTRA_USER. onCreate unwraps it for the fragment
        // and also hands the whole intent to the view model's loadUser.
        intent.putExtra("EXTRA_USER", Parcels.wrap(user));
        return intent;
    }

    /**
     * Shows snackbar at {@code ProfileActivity} window
     *
     * @param message message string resource
     */
    private void showSnackbar(int message) {
        // The message is a string resource id.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds all six view models on every call. The fragment's getHostViewModelFactory() returns this
     * factory, so the tab view models it looks up through the activity come from here.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        ProfileViewModel2 profileViewModel = new ProfileViewModel2(appPreferences, connectivity, userRepository, currentUserRepository);
        PopularFilterViewModel popularFilterViewModel = new PopularFilterViewModel(imageRepository, socialRepository, feedRepository, userRepository, connectivity);
        RecentFilterViewModel recentFilterViewModel = new RecentFilterViewModel(imageRepository, socialRepository, feedRepository, userRepository, connectivity);
        AllArtworksViewModel allArtworksViewModel = new AllArtworksViewModel(imageRepository, socialRepository, feedRepository, userRepository, artworkMigrator);
        CreatedArtworksViewModel createdArtworksViewModel = new CreatedArtworksViewModel(imageRepository, socialRepository, feedRepository, userRepository, artworkMigrator);
        PublishedArtworksViewModel publishedArtworksViewModel = new PublishedArtworksViewModel(imageRepository, socialRepository, feedRepository, userRepository, artworkMigrator);
        // Each call yields fresh instances. A ViewModelProvider asks the factory only when its
        // store has no view model of the requested class, so instances from later calls are
        // dropped once a class is cached.
        return new ViewModelFactory(profileViewModel, popularFilterViewModel, allArtworksViewModel, recentFilterViewModel, createdArtworksViewModel, publishedArtworksViewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must come first, because the toolbar is used just below and the profile-state
        // observer writes to followButton.
        ButterKnife.bind(this);

        // Only on first creation. After recreation the fragment manager restores the fragment
        // already in the container, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // A null filter makes the fragment fall back to ArtworksFilter.ALL. A non-null
                // user makes newInstance set EXTRA_IS_NOT_CURRENT_USER to true, so the fragment
                // sets up its tabs as soon as its view exists.
                final ProfileContentFragment contentFragment = ProfileContentFragment.newInstance(
                        (User) Parcels.unwrap(intent.getParcelableExtra("EXTRA_USER")), null);

                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, contentFragment);
                transaction.commit();
            }
        }

        // The title is cleared before the toolbar becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getViewModel().start();
        getViewModel().loadUser(getIntent());

        // Observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        getViewModel().getProfileState().observe(this, this::updateFollowButton);
        getViewModel().getErrorMessage().observe(this, message -> {
            if (message != null) {
                showSnackbar(message);
            }
        });
        // Each follow message opens the login screen, carrying that message.
        getViewModel().getFollowMessage().observe(this, message -> startActivity(LoginActivity.Companion.createIntent(this, message)));
    }

    @SuppressWarnings("unused")
    /*package*/ void onFollowClick() {
        getViewModel().follow();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // interHelperShouldHandleOnBack always returns true here, so the view model is always told
        // to handle the back ad before normal back handling. Returning true marks the up
        // navigation as consumed.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    @Override
    protected ProfileViewModel2 getViewModel() {
        // Uses the viewModelProviderFactory field inherited from the base class. The provider
        // keeps one ProfileViewModel2 per activity scope, so repeated calls return the same
        // instance.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ProfileViewModel2.class);
    }

    /**
     * Updates follow button state
     *
     * @param state widget state model
     */
    private void updateFollowButton(ProfileHeaderModel state) {
        // Nothing is shown until a state exists, so a null state is skipped.
        if (state == null) return;
        // The button is hidden on the viewer's own profile.
        if (state.isCurrent()) {
            followButton.setVisibility(View.GONE);
        } else {
            // State 1 is passed when the profile is followed by you and 0 when it is not.
            followButton.setState(state.getFollowedByYou() ? 1 : 0);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always true for this screen, which also feeds showOnBackAds in onSupportNavigateUp.
     */
    @Override
    protected boolean interHelperShouldHandleOnBack() { return true; }

    @Override protected boolean shouldDisableReturnTransition() {
        return true;
    }
}
