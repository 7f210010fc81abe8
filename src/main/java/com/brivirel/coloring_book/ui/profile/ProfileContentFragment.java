/*
 * Shows a profile header plus a pager of artwork tabs, for a user passed in the arguments or, when
 * none is passed, for the current user. Setup happens in setupTabs, called from onViewCreated when
 * a user was passed and from onUserVisible otherwise. It places ProfileHeaderFragment, starts the
 * ProfileViewModel, and builds the pager in showUser once a user arrives. Tab view models come
 * from the host activity through the host factory, so the fragment shares them with MainActivity
 * or ProfileActivity; their events expand the app bar or switch pages. onTabSelected and
 * onPageSelected keep the tab strip and pager in step, and custom messages appear as dialogs only
 * while the fragment is visible.
 */
package com.brivirel.coloring_book.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.CustomMessageRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.ui.login.WarningLoginActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.main.MainViewModel;
import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment;
import com.brivirel.coloring_book.ui.my_artworks.AllArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.CreatedArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.PublishedArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.UserArtworksViewModel;
import com.brivirel.coloring_book.ui.profile_header.ProfileHeaderFragment;
import com.brivirel.coloring_book.utils.display.FragmentTransactions;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.parceler.Parcels;

import timber.log.Timber;

public class ProfileContentFragment extends MainTabFragment<ProfileViewModel>
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,
        MessageDialogFragment.Listener {

    /**
     * Bound by ProfileContentFragment_ViewBinding and null after its unbind.
     */
    AppBarLayout appBarLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView warningBanner;

    /**
     * Replaced on every showUser call; the adapter type depends on whether the shown user is the
     * viewer.
     */
    private UserArtworksPagerAdapter pagerAdapter;

    /**
     * Both repositories feed the ProfileViewModel built in getViewModelProviderFactory.
     */
    private final CustomMessageRepository contentRepository = ColoringBookComponent.getInstance().createCustomMessageRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected int getTitleResId() {
        return R.string.profile;
    }

    private void expandAppBar() {
        // Expands with animation, and does nothing while the view is unbound.
        if (appBarLayout != null) appBarLayout.setExpanded(true, true);
    }

    /**
     * Returns the filter given to newInstance, or ALL when there are no arguments or the filter
     * was null, which is what ProfileActivity passes.
     */
    private ArtworksFilter getInitialFilter() {
        final Bundle args = getArguments();
        if (args != null) {
            final ArtworksFilter filter = (ArtworksFilter) args.getSerializable("EXTRA_FILTER");
            if (filter != null) {
                return filter;
            }
        }
        return ArtworksFilter.ALL;
    }

    private MainViewModel getMainTabViewModel() {
        // Only MainActivity supplies a MainViewModel; under any other host this returns null, and
        // callers skip the main-tab signals.
        if (requireActivity() instanceof MainActivity) {
            return ViewModelProviders.of(requireActivity(), getHostViewModelFactory()).get(MainViewModel.class);
        }
        return null;
    }

    private User getUser() {
        // Null when the fragment has no arguments.
        final Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        return Parcels.unwrap(args.getParcelable("EXTRA_USER"));
    }

    /**
     * Indicates whether displayed user is not a current one
     *
     * @return <tt>true</tt> if it is not current user; <tt>false</tt> otherwise
     */
    private boolean isNotCurrentUser() {
        // The flag is true exactly when newInstance received a non-null user, so it marks a passed
        // user, who may still turn out to be the viewer.
        return getArguments() != null &&
                getArguments().getBoolean("EXTRA_IS_NOT_CURRENT_USER", false);
    }

    private void refreshProfile() {
        // Runs only once the fragment is attached and has a factory, and only for the current-user
        // case. There toggleFollow syncs the current user if logged in.
        if (!isAdded() || viewModelProviderFactory == null) return;
        if (!isNotCurrentUser()) {
            getViewModel().toggleFollow();
        }
    }

    public static ProfileContentFragment newInstance(User user, ArtworksFilter filter) {
        // A null user means the viewer's own profile, and a null filter later resolves to ALL.
        final Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_NOT_CURRENT_USER", (user != null));
        args.putParcelable("EXTRA_USER", Parcels.wrap(user));
        args.putSerializable("EXTRA_FILTER", filter);

        final ProfileContentFragment fragment = new ProfileContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTabs(Bundle savedInstanceState) {
        int filterIndex = -1;
        if (savedInstanceState != null) {
            // With saved state but no KEY_FILTER entry this yields 0 rather than -1, so the
            // initial filter is not used in that case.
            filterIndex = savedInstanceState.getInt("KEY_FILTER", 0);
        }
        // Example: no saved state and a CREATED argument give CREATED.getPosition().
        if (filterIndex == -1) {
            filterIndex = getInitialFilter().getPosition();
        }
        // Effectively final copy so the lambda below can capture it.
        int finalFilterIndex = filterIndex;

        final ProfileHeaderFragment profileHeaderFragment = ProfileHeaderFragment.newInstance(getUser());
        // Uses the manager holding this fragment, not the child manager, so the header goes into
        // container_profile_header through the host's fragment manager.
        final FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        transaction.replace(R.id.container_profile_header, profileHeaderFragment);
        transaction.commit();

        // stop in onDestroyView clears the subscriptions, so start must run again before loadUser
        // for a loaded user to reach userData.
        getViewModel().start();
        getViewModel().loadUser(getArguments());
        // Every emitted user rebuilds the pager through showUser, using the tab index chosen
        // above.
        getViewModel().getUserData().observe(this, user -> showUser(user, finalFilterIndex));
        final MainViewModel mainTabViewModel = getMainTabViewModel();
        if (mainTabViewModel != null) {
            mainTabViewModel.getSignal().observe(this, v -> expandAppBar());
            // A reload request from MainActivity switches the pager to the PUBLISHED page.
            mainTabViewModel.getReloadRequests().observe(this, v -> viewPager.setCurrentItem(ArtworksFilter.PUBLISHED.getPosition()));
        }
        // One refresh observer per filter; any tab's refresh expands the app bar.
        for (ArtworksFilter filter : ArtworksFilter.values()) {
            getTabViewModel(filter).getRefreshEvent().observe(this, v -> expandAppBar());
        }
        // An all-click from the published tab jumps to the CREATED page.
        getTabViewModel(ArtworksFilter.PUBLISHED).getAllClick().observe(this, v ->
                viewPager.setCurrentItem(ArtworksFilter.CREATED.getPosition()));
        // The values are View visibility constants posted by ProfileViewModel.
        getViewModel().warningVisibility.observe(this, integer -> warningBanner.setVisibility(integer));
        // Attaches or removes the message observer to match the current visibility hint.
        toggleMessageObserver(getUserVisibleHint());
        warningBanner.setOnClickListener(v -> {
            startActivity(WarningLoginActivity.Companion.createIntent(requireContext()));
        });
    }

    /**
     * @return view model factory of the hosting activity
     */
    protected ViewModelProvider.Factory getHostViewModelFactory() {
        // Any host that is not MainActivity is cast to ProfileActivity, so a different host type
        // would throw ClassCastException.
        if (requireActivity() instanceof MainActivity) {
            return ((MainActivity) requireActivity()).getViewModelProviderFactory();
        } else {
            return ((ProfileActivity) requireActivity()).getViewModelProviderFactory();
        }
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds only this fragment's own ProfileViewModel, scoped to the fragment in
        // getViewModel; tab view models come from the host factory instead.
        return new ViewModelFactory(new ProfileViewModel(contentRepository, userRepository));
    }

    @Override
    public void onDestroyView() {
        // setupTabs calls start again when the view is recreated.
        getViewModel().stop();
        // If a removal throws IllegalArgumentException, it is logged and the remaining removals
        // are skipped, while super.onDestroyView still runs.
        try {
            final MainViewModel mainTabViewModel = getMainTabViewModel();
            if (mainTabViewModel != null) {
                mainTabViewModel.getSignal().removeObservers(this);
                mainTabViewModel.getReloadRequests().removeObservers(this);
            }
            for (ArtworksFilter filter : ArtworksFilter.values()) {
                getTabViewModel(filter).getRefreshEvent().removeObservers(this);
            }
            getTabViewModel(ArtworksFilter.PUBLISHED).getAllClick().removeObservers(this);
            getViewModel().getUserData().removeObservers(this);
            getViewModel().warningVisibility.removeObservers(this);
        } catch (IllegalArgumentException iae) {
            Timber.e(iae);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab for setupTabs. With no tab selected this stores -1, which
        // setupTabs treats as no saved index and replaces with the initial filter.
        outState.putInt("KEY_FILTER", tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When a user was passed, setup runs as soon as the view exists; the current-user case
        // waits for onUserVisible.
        if (isNotCurrentUser()) setupTabs(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible attaches the message observer and syncs the profile, and becoming
        // hidden detaches the observer.
        super.setUserVisibleHint(isVisibleToUser);
        toggleMessageObserver(isVisibleToUser);
        if (isVisibleToUser) refreshProfile();
    }

    @Override
    public void onPositiveClicked(MessageDialogFragment fragment, String key) {
        // Marks the message read, and the view model then loads the next first message.
        getViewModel().deleteMessage(key);
    }

    @Override
    public void onPageSelected(int position) {
        ArtworksFilter filter = ArtworksFilter.Companion.fromPosition(position);
        if (filter == null) return;
        // The tab listener is detached while selecting so that tab.select does not re-enter
        // onTabSelected and set the pager item again.
        tabLayout.removeOnTabSelectedListener(this);
        final TabLayout.Tab tab = tabLayout.getTabAt(filter.getPosition());
        if (tab != null) tab.select();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected ProfileViewModel getViewModel() {
        // Fragment-scoped, so repeated calls return the same instance, including across view
        // recreation.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ProfileViewModel.class);
    }

    /**
     * Adds or removes the custom message observer; does nothing until the fragment is added
     * and has a view model factory.
     *
     * @param enabled indicates observer toggle; if <tt>true</tt> observer will be added,
     *                otherwise removed
     */
    private void toggleMessageObserver(boolean enabled) {
        if (!isAdded()) return;
        if (viewModelProviderFactory == null) return;
        final LiveData<CustomMessage> data = getViewModel().getMessageData();
        if (enabled) {
            // Removed first so that enabling twice does not stack observers and deliver each
            // message more than once.
            data.removeObservers(this);
            data.observe(this, message -> {
                if (message != null) showMessageDialog(message);
            });
        } else {
            data.removeObservers(this);
        }
    }

    private UserArtworksViewModel getTabViewModel(ArtworksFilter filter) {
        // The activity is the owner, so these instances are shared with anything else that
        // requests them from the activity.
        final ViewModelProvider viewModelProvider = ViewModelProviders.of(requireActivity(), getHostViewModelFactory());
        switch (filter) {
            case PUBLISHED:
                return viewModelProvider.get(PublishedArtworksViewModel.class);
            case CREATED:
                return viewModelProvider.get(CreatedArtworksViewModel.class);
            // ALL and any other filter map to AllArtworksViewModel.
            case ALL:
            default:
                return viewModelProvider.get(AllArtworksViewModel.class);
        }
    }

    @Override
    protected void onUserVisible(Bundle savedInstanceState) {
        super.onUserVisible(savedInstanceState);
        // Current-user setup waits until the tab becomes visible.
        if (!isNotCurrentUser()) setupTabs(savedInstanceState);
    }

    private void showUser(User user, int filterIndex) {
        // A null user is treated as the viewer's own profile.
        final boolean isMe = (user == null || user.isCurrent());
        // The tab layout sits in an AppBarLayout, whose LayoutParams extend
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();

        if (!isMe) {
            // Zero height hides the tab strip for other users, who get only the published pager.
            layoutParams.height = 0;
            tabLayout.setLayoutParams(layoutParams);
        }

        // The own profile keeps 3 pages alive off screen, and other users keep 1.
        viewPager.setOffscreenPageLimit(isMe ? 3 : 1);
        pagerAdapter = isMe ? new ProfileArtworksPagerAdapter(getChildFragmentManager(), null)
                : new PublishedArtworksPagerAdapter(getChildFragmentManager(), user);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // For an index with no tab, getTabAt returns null and neither the tab nor the pager is
        // moved.
        final TabLayout.Tab tab = tabLayout.getTabAt(filterIndex);
        if (tab != null) {
            tab.select();
            viewPager.setCurrentItem(filterIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match pager positions, and both follow ArtworksFilter positions.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        /* Do nothing */
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        /* Do nothing */
    }

    private void showMessageDialog(CustomMessage customMessage) {
        // The message id keys the dialog builder and is used as the tag of the shown fragment.
        final String dialogId = customMessage.getId();
        final MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder(dialogId);
        builder.setTitle(customMessage.getTitle());
        builder.setMessage(customMessage.getMessage());
        builder.setHtml(true);
        builder.setRegards(false);

        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(builder.build());
        FragmentTransactions.INSTANCE.showFragment(requireFragmentManager(), dialog, dialogId);
        // The listener is attached after the show call, so a positive click reaches
        // onPositiveClicked.
        dialog.setListener(ProfileContentFragment.this);
    }

    /**
     * Dismiss and show callbacks need no action here.
     */
    @Override public void onDismissed(MessageDialogFragment dialog, String tag) {}

    @Override public void onShown(MessageDialogFragment dialog, String tag) {}
}
