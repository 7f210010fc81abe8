/*
 * Renders a profile header from the ProfileHeaderModel that ProfileHeaderViewModel publishes:
 * avatar, name, description, four counters, and login and notification controls. onViewCreated
 * starts the view model and feeds it the fragment arguments. Its profile state then drives
 * updateHeader, and this fragment turns its one-off events into activity launches. Clicks arrive
 * through the view binding, are forwarded to the view model and come back as those events. The
 * exception is publications, which reloads MainViewModel when hosted by MainActivity.
 */
package com.brivirel.coloring_book.ui.profile_header;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.image.loader.GlideRequestManager;
import com.brivirel.coloring_book.image.loader.GlideRequestOptions;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.ui.activity.NotificationsActivity;
import com.brivirel.coloring_book.ui.common.BaseFragment;
import com.brivirel.coloring_book.ui.edit_profile.EditProfileActivity;
import com.brivirel.coloring_book.ui.login.LoginActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.main.MainViewModel;
import com.brivirel.coloring_book.ui.profile.ProfileActivity;
import com.brivirel.coloring_book.ui.users.UsersActivity;
import com.brivirel.coloring_book.utils.CompactNumberFormatter;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.view.ProfileHeaderButton;
import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.parceler.Parcels;

public class ProfileHeaderFragment extends BaseFragment<ProfileHeaderViewModel> {

    CircleImageView avatarImageView;

    AppCompatImageView changeAvatarImageView;

    ConstraintLayout container;

    AppCompatTextView descriptionTextView;

    ConstraintLayout editProfileButton;

    ProfileHeaderButton followersCountTextView;

    ProfileHeaderButton followingCountTextView;

    ProfileHeaderButton likesCountTextView;

    AppCompatTextView loginTextView;

    Button btnLogin;

    AppCompatTextView nameTextView;

    ProfileHeaderButton publicationsCountTextView;

    ImageView ivNotifications;

    ImageView ivNotificationsBadge;

    /**
     * Avatar size in pixels, filled in by the binding from a dimension resource and used to size
     * the Glide request.
     */
    int avatarSize;

    /**
     * Created once per fragment instance from the app component and handed to each
     * ProfileHeaderViewModel this fragment builds.
     */
    private final CurrentUserRepository repository = ColoringBookComponent.getInstance().createCurrentUserRepository();

    private Unbinder unbinder;

    /**
     * Stores the user Parceler-wrapped under "EXTRA_USER", the same key
     * ProfileHeaderViewModel.loadUser reads back from the arguments.
     */
    public static ProfileHeaderFragment newInstance(User user) {
        final Bundle data = new Bundle();
        data.putParcelable("EXTRA_USER", Parcels.wrap(user));

        final ProfileHeaderFragment fragment = new ProfileHeaderFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Returns null outside MainActivity, so callers must check. Inside it, the view model is
     * scoped to the activity and so shared with other users of that activity's store.
     */
    private MainViewModel getMainViewModel() {
        if (requireActivity() instanceof MainActivity) {
            return ViewModelProviders.of(requireActivity(), getActivityViewModelFactory()).get(MainViewModel.class);
        } else {
            return null;
        }
    }

    /**
     * The host must be MainActivity or ProfileActivity; any other activity fails the cast in the
     * else branch.
     */
    private ViewModelProvider.Factory getActivityViewModelFactory() {
        if (requireActivity() instanceof MainActivity) {
            return ((MainActivity) requireActivity()).getViewModelProviderFactory();
        } else {
            return ((ProfileActivity) requireActivity()).getViewModelProviderFactory();
        }
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds a new ProfileHeaderViewModel wired to this fragment's repository and the app
        // settings. A ViewModelProvider only consults a factory when no instance is stored yet.
        return new ViewModelFactory(new ProfileHeaderViewModel(repository, ColoringBookComponent.getInstance().getAppSettings()));
    }

    void onContainerClick() {
        getViewModel().onContainerClick();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_header, container, false);
        if (v != null) {
            // Binding assigns every view field and click handler. The Unbinder is kept so
            // onDestroyView can clear them.
            unbinder = ButterKnife.bind(this, v);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stopping first clears the view model's subscriptions, so no new profile is posted while
        // the views are being released.
        getViewModel().stop();
        // unbinder stays null if inflation returned null, and the guard skips unbinding in that
        // case.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    void onEditProfileClick() {
        getViewModel().onEditClick();
    }

    void onFollowersClick() {
        getViewModel().onFollowersClick();
    }

    void onFollowingClick() {
        getViewModel().onFollowingClick();
    }

    void onLikesClick() {
        getViewModel().onLikesClick();
    }

    void onLoginBtnClick() {
        getViewModel().onLoginClick();
    }

    void onNotificationsClick() {
        getViewModel().onNotificationsClick();
    }

    void onPublicationsClick() {
        // Publications only act inside MainActivity, where a tap reloads the shared main view
        // model. In ProfileActivity the tap does nothing.
        MainViewModel vm = getMainViewModel();

        if (vm != null) {
            vm.reload();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // start and loadUser subscribe to the profile stream before the observers attach. Because
        // profile state is kept in MutableLiveData, its latest value still reaches updateHeader
        // once observed.
        getViewModel().start();
        getViewModel().loadUser(getArguments());

        getViewModel().getProfileState().observe(this, this::updateHeader);

        getViewModel().getTrackingEvent().observe(this,
                intent -> {
                    // The tracking string names which header control led to login, for example
                    // "Header In Profile Tab", and is passed into the login intent.
                    startActivity(LoginActivity.Companion.createIntent(requireContext(), intent));
                });

        getViewModel().getEditEvent().observe(this,
                intent -> startActivity(EditProfileActivity.newIntent(requireContext())));

        getViewModel().getUserEvent().observe(this,
                user -> {
                    // The user event is set after the notification total has been stored. Only a
                    // non-null user opens the notifications screen.
                    if (user != null)
                        startActivity(NotificationsActivity.createIntent(requireContext()));
                });

        getViewModel().getFollowersEvent().observe(this,
                userId -> {
                    // An empty id opens nothing.
                    if (!TextUtils.isEmpty(userId)) {
                        openUsers(userId, RankingType.FOLLOWERS);
                    }
                });

        getViewModel().getFollowingEvent().observe(this,
                userId -> {
                    if (!TextUtils.isEmpty(userId)) {
                        openUsers(userId, RankingType.FOLLOWING);
                    }
                });

        getViewModel().getLikedState().observe(this,
                liked -> {
                    // Null means no value; true shows the badge, and false hides it while keeping
                    // its layout space.
                    if (liked != null)
                        ivNotificationsBadge.setVisibility(liked ? View.VISIBLE : View.INVISIBLE);
                });
    }

    @Override
    protected ProfileHeaderViewModel getViewModel() {
        // Resolved through the provider on every call, so all callers share the one instance
        // stored for this fragment.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ProfileHeaderViewModel.class);
    }

    private void openUsers(String userId, RankingType type) {
        startActivity(UsersActivity.createIntent(requireContext(), type, userId));
    }

    private void updateHeader(ProfileHeaderModel model) {
        GlideRequestManager requestManager = GlideHelper.getRequestManager(this);

        // A null model counts as logged out. For example, viewing another user gives
        // isCurrent=false and isLoggedOut=false, so the else branch runs with counters disabled
        // and owner controls hidden.
        boolean isCurrent = model != null && model.isCurrent();
        boolean isLoggedOut = model == null || isCurrent && !model.isLoggedIn();

        // Notification icons belong only to the own profile, so they are hidden first for anyone
        // else.
        if (!isCurrent) {
            ivNotificationsBadge.setVisibility(View.INVISIBLE);
            ivNotifications.setVisibility(View.INVISIBLE);
        }

        if (isLoggedOut) {
            changeAvatarImageView.setVisibility(View.INVISIBLE);
            editProfileButton.setVisibility(View.INVISIBLE);
            ivNotificationsBadge.setVisibility(View.INVISIBLE);
            ivNotifications.setVisibility(View.INVISIBLE);

            nameTextView.setVisibility(View.INVISIBLE);
            loginTextView.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);

            descriptionTextView.setText(null);
            // Loaded through Glide as well, so it replaces any earlier request aimed at the same
            // avatar view.
            requestManager.load(Integer.valueOf(R.drawable.gr_profile_default_avatar)).into(avatarImageView);

        } else {
            changeAvatarImageView.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            // The edit button is shown only on the user's own profile.
            editProfileButton.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            ivNotifications.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            String title = model.getName();

            // A missing or empty name falls back to the enter_name prompt.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.enter_name);
            }

            loginTextView.setVisibility(View.INVISIBLE);
            btnLogin.setVisibility(View.INVISIBLE);
            nameTextView.setText(title);
            nameTextView.setVisibility(View.VISIBLE);

            descriptionTextView.setText(model.getUserDescription());

            // Counters are clickable only on the own profile; the count text is still shown for
            // other users.
            publicationsCountTextView.setEnabled(isCurrent);
            publicationsCountTextView.setCountText(CompactNumberFormatter.format(model.getMediaCount()));

            likesCountTextView.setEnabled(isCurrent);
            likesCountTextView.setCountText(CompactNumberFormatter.format(model.getTotalLikesCount()));

            followersCountTextView.setEnabled(isCurrent);
            followersCountTextView.setCountText(CompactNumberFormatter.format(model.getFollowersCount()));

            followingCountTextView.setEnabled(isCurrent);
            followingCountTextView.setCountText(CompactNumberFormatter.format(model.getFollowingCount()));

            String imageUrl = model.getAvatarPath();

            // Placeholder and error both use the default avatar, so a null or failing avatar path
            // still shows an image. override limits the load to avatarSize pixels.
            GlideRequestOptions options = new GlideRequestOptions()
                    .placeholder(R.drawable.gr_profile_default_avatar)
                    .error(R.drawable.gr_profile_default_avatar)
                    .override(avatarSize);

            requestManager.load(imageUrl).apply(options).into(avatarImageView);
        }
    }
}
