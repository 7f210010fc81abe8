/*
 * Shows a paged, swipe-to-refresh list of users for one ranking type, chosen from the fragment
 * arguments together with a user or media id. Subscription happens once the view exists: at
 * onViewCreated when the force-update argument is set, otherwise in onUserVisible. setupList
 * builds the adapter before the view model starts loading and before its LiveData is observed. The
 * view model picked by getFilter drives the list, the refresh spinner, the empty or error view,
 * profile and login navigation and snackbar errors. Adapter change notifications and load-state
 * changes both lead into onDataChanged, which decides what is visible.
 */
package com.brivirel.coloring_book.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.social2.NetworkStatus;
import com.brivirel.coloring_book.social2.OperationStatus;
import com.brivirel.coloring_book.models.UserItem;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.login.LoginActivity;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.profile.ProfileActivity;
import com.brivirel.coloring_book.utils.DataChangeCallback;
import com.brivirel.coloring_book.utils.WeakDataObserver;
import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.TransitionHelper;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

public class BaseUsersFragment extends MainTabFragment<UserListViewModel>
        implements OnItemClickListener<Marker>, DataChangeCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both repositories come from the shared component and are handed to every view model the
     * factory receives; userRepository also goes to the adapter.
     */
    protected final MediaSocialRepository mediaSocialRepository = ColoringBookComponent.getInstance().createMediaSocialRepository();
    protected final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();
    private final ImageRequestFactory2 imageLoaderFactory = ColoringBookComponent.getInstance().createImageRequestFactory();
    /**
     * Registered on each adapter in setupList and unregistered in releaseAdapter; it is built with
     * this fragment as its DataChangeCallback.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new WeakDataObserver(this);
    /**
     * Bound as an optional view, so it may be null when the layout lacks it; every use checks for
     * null first.
     */
    EmptyView emptyView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    int spacing;
    /**
     * Filled from an integer resource by the view binding; used both as the layout manager's
     * initial prefetch count and as the first argument to loadData.
     */
    int initialPrefetchItemCount;
    protected UserAdapter adapter;
    private ImageRequestFactory imageLoader;

    /**
     * Needs the fragment attached and the inherited factory set, because getViewModel builds its
     * provider from that factory and setUserVisibleHint may be called before either holds.
     */
    private void retryPendingInvalidate() {
        if (isAdded() && viewModelProviderFactory != null) {
            getViewModel().retryPendingInvalidate();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_users;
    }

    /**
     * Assumes arguments were set through newInstance; the stored RankingType selects the view
     * model, the empty-view text and the adapter's top flag.
     */
    private RankingType getFilter() {
        return (RankingType) getArguments().getSerializable("EXTRA_FILTER");
    }

    /**
     * Null arguments, a missing key or an empty string all yield "", so loadData never receives
     * null.
     */
    private String getUserOrMediaId() {
        Bundle arguments = getArguments();
        String value = null;
        if (arguments != null) {
            value = arguments.getString("EXTRA_USER_OR_MEDIA_ID");
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Order matters: setupList creates the adapter first, so setItems and updateAdapterState
     * (which ignore a null adapter) have a target, and loadData runs before any LiveData is
     * observed. Every observer is tied to the view lifecycle owner. A non-null user opens that
     * profile, any posted message opens login with it, and a non-null string resource id becomes a
     * snackbar.
     */
    private void subscribeViewModel() {
        setupList(getFilter());
        getViewModel().loadData(initialPrefetchItemCount, getUserOrMediaId());
        getViewModel().getPagedList().observe(getViewLifecycleOwner(), this::setItems);
        getViewModel().getState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
        getViewModel().getRefreshState().observe(getViewLifecycleOwner(), this::updateAdapterState);
        getViewModel().getUser().observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                openProfile(user);
            }
        });
        getViewModel().getMessage().observe(getViewLifecycleOwner(), message -> openLogin(message));
        getViewModel().getErrorMessageId().observe(getViewLifecycleOwner(), errorMessage -> {
            if (errorMessage != null) {
                animateView(errorMessage);
            }
        });
    }

    /**
     * False when there are no arguments; decides whether subscribing happens in onViewCreated or
     * waits for onUserVisible.
     */
    private boolean isForceUpdate() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_FORCE_UPDATE", false);
    }

    /**
     * The observer is unregistered only if an adapter was created, but recyclerView is
     * dereferenced unconditionally and must still be bound.
     */
    private void releaseAdapter() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        recyclerView.setAdapter(null);
    }

    /**
     * The keys written here are the ones read back by getUserOrMediaId, isForceUpdate and
     * getFilter.
     */
    public static BaseUsersFragment newInstance(String userOrMediaId, @NonNull RankingType filter, boolean forceUpdate) {
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_OR_MEDIA_ID", userOrMediaId);
        args.putBoolean("EXTRA_FORCE_UPDATE", forceUpdate);
        args.putSerializable("EXTRA_FILTER", filter);
        BaseUsersFragment fragment = new BaseUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openLogin(final String message) {
        startActivity(LoginActivity.Companion.createIntent(requireActivity(), message));
    }

    /**
     * Shows the string resource as a long snackbar anchored to the activity's content view, with
     * no action attached.
     */
    private void animateView(@StringRes final int error) {
        final View view = requireActivity().findViewById(android.R.id.content);

        final Snackbar snackbar = Snackbar.make(view, error, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Started for result through startActivityWithTransition, so onActivityResult can reload the
     * list when the profile returns RESULT_OK with EXTRA_RESULT_KEY set to true.
     */
    public void openProfile(@NonNull User user) {
        final Intent intent = ProfileActivity.createIntent(requireActivity(), user);
        startActivityWithTransition(intent);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Supplies one instance of each of the six list view models; getViewModel then asks the
        // provider for the class that matches the filter.
        return new ViewModelFactory(
                new FollowersViewModel(userRepository, mediaSocialRepository),
                new FollowingViewModel(userRepository, mediaSocialRepository),
                new LikesViewModel(userRepository, mediaSocialRepository),
                new TopPerWeekViewModel(userRepository, mediaSocialRepository),
                new TopPerMonthViewModel(userRepository, mediaSocialRepository),
                new TopAllTimeViewModel(userRepository, mediaSocialRepository)
        );
    }

    /**
     * Swipe-to-refresh invalidates with false, whereas a profile result in onActivityResult
     * invalidates with true.
     */
    @Override
    public void onRefresh() {
        getViewModel().invalidateList(false);
    }

    /**
     * Called after every load-state change and wired to adapter change notifications. A RUNNING or
     * null status changes nothing here, so views keep their last state while loading.
     */
    @Override
    public void onDataChanged() {
        if (adapter == null) {
            return;
        }

        final boolean hasData = adapter.getHasUsers();
        final NetworkState state = getViewModel().getState().getValue();
        final OperationStatus status = state != null ? state.getOperationStatus() : null;

        // On success the list is visible only when it has users. The empty view shows only when
        // there are no users and swipeRefresh.isRefreshing() is false.
        if (status == OperationStatus.SUCCESS) {
            if (emptyView != null) {
                emptyView.setVisibility(hasData || swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
                emptyView.setTitleText(R.string.sorry);

                // LIKES gets its own description; every other ranking type falls back to the
                // friends text.
                switch (getFilter()) {
                    case LIKES:
                        emptyView.setDescriptionText(R.string.you_dont_have_any_likes);
                        break;
                    default:
                        emptyView.setDescriptionText(R.string.you_dont_have_any_friends);
                        break;
                }

                emptyView.setImageResource(R.drawable.gr_artworks_no_followers);
            }
            recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        } else if (status == OperationStatus.FAILED) {
            final NetworkStatus networkStatus = state != null ? state.getNetworkStatus() : null;
            if (emptyView != null) {
                emptyView.setTitleText(R.string.oops);
                emptyView.setDescriptionText(networkStatus == NetworkStatus.NO_INTERNET ?
                        R.string.check_internet : R.string.something_went_wrong);
                emptyView.setImageResource(R.drawable.gr_artworks_error);
                emptyView.setVisibility(hasData || swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Only the profile request (3002) with RESULT_OK and a true EXTRA_RESULT_KEY extra reloads;
     * any other result, or a null intent, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3002 && resultCode == Activity.RESULT_OK
                && data != null && data.getBooleanExtra("EXTRA_RESULT_KEY", false)) {
            getViewModel().invalidateList(true);
        }
    }

    /**
     * releaseAdapter dereferences recyclerView, which the view binding's unbind sets to null, so
     * the view model is stopped and the adapter detached before the superclass call.
     */
    @Override
    public void onDestroyView() {
        getViewModel().stop();
        releaseAdapter();
        super.onDestroyView();
    }

    /**
     * Layout is frozen while paused; onResume unfreezes it and also retries any invalidate the
     * view model is holding.
     */
    @Override
    public void onPause() {
        super.onPause();
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.setLayoutFrozen(false);
        retryPendingInvalidate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onUserVisible subscribes under the opposite condition, so the force-update flag picks
        // which of the two paths loads the list.
        if (isForceUpdate()) {
            subscribeViewModel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            retryPendingInvalidate();
        }
    }

    private void updateAdapterState(NetworkState state) {
        if (adapter != null) {
            adapter.setNetworkState(state);
        }
    }

    /**
     * ViewModelProviders caches view models by class for this fragment, so repeated calls with the
     * same filter return the same instance; a filter outside the six cases throws
     * IllegalStateException.
     */
    @Override
    protected UserListViewModel getViewModel() {
        UserListViewModel viewModel;
        final ViewModelProvider viewModelProvider = ViewModelProviders.of(this, viewModelProviderFactory);
        final RankingType filter = getFilter();
        switch (filter) {
            case FOLLOWERS:
                viewModel = viewModelProvider.get(FollowersViewModel.class);
                break;
            case FOLLOWING:
                viewModel = viewModelProvider.get(FollowingViewModel.class);
                break;
            case LIKES:
                viewModel = viewModelProvider.get(LikesViewModel.class);
                break;
            case TOP_PER_WEEK:
                viewModel = viewModelProvider.get(TopPerWeekViewModel.class);
                break;
            case TOP_PER_MONTH:
                viewModel = viewModelProvider.get(TopPerMonthViewModel.class);
                break;
            case TOP_ALL_TIME:
                viewModel = viewModelProvider.get(TopAllTimeViewModel.class);
                break;
            default:
                throw new IllegalStateException();
        }

        return viewModel;
    }

    /**
     * The clicked view is stored as the tab view so startActivityWithTransition can use it as the
     * shared element if the event leads to a profile.
     */
    @Override
    public void onItemClick(View v, int position, Marker marker) {
        setTabView(v);
        getViewModel().handleEvent(marker);
    }

    @Override
    protected void onUserVisible(Bundle savedInstanceState) {
        super.onUserVisible(savedInstanceState);

        if (!isForceUpdate()) {
            subscribeViewModel();
        }
    }

    /**
     * After submission, if the adapter's item count differs from the paged list's size, the list
     * scrolls smoothly to the top; a null list is still submitted but skips that check.
     */
    protected void setItems(PagedList<UserItem> pagedList) {
        if (adapter != null) {
            adapter.submitList(pagedList);

            if (pagedList != null) {
                final int size = adapter.getItemCount();
                if (size != pagedList.size()) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Builds a vertical fixed-size list with the configured prefetch count, an image loader tied
     * to this fragment's Glide request manager, and an adapter that reports clicks here. Filters
     * whose position is above 2 pass true as the adapter's third argument: position 3 gives true,
     * position 2 gives false.
     */
    private void setupList(RankingType filter) {
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(initialPrefetchItemCount);
        recyclerView.setLayoutManager(layoutManager);

        imageLoader = imageLoaderFactory.createArtworkRequests(GlideHelper.getRequestManager(this));
        final boolean showTop = filter.getPosition() > 2;
        adapter = new UserAdapter(userRepository, imageLoader, showTop);
        adapter.setOnItemClickListener(this);
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The spinner is set before onDataChanged runs because that method reads
     * swipeRefresh.isRefreshing(); RUNNING turns it on, any other or a null status turns it off.
     */
    private void onLoadStateChanged(NetworkState state) {
        final OperationStatus status = state != null ? state.getOperationStatus() : null;
        swipeRefresh.setRefreshing(status == OperationStatus.RUNNING);
        onDataChanged();
    }

    // 3002 is the request code checked in onActivityResult for the opened profile
    private void startActivityWithTransition(Intent intent) {
        // The "imageView" shared-element transition from the stored tab view is used only when
        // that view and the window exist and the device is Marshmallow or later; otherwise the
        // profile starts with no options.
        final Activity activity = requireActivity();
        final Window window = activity.getWindow();
        final View view = getTabView();

        if (view != null && window != null && TransitionHelper.isAtLeastMarshmallow()) {
            startActivityForResult(intent, 3002, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    TransitionHelper.getSharedElementPairs(window, view, "imageView")).toBundle());
        } else {
            startActivityForResult(intent, 3002);
        }
    }
}
