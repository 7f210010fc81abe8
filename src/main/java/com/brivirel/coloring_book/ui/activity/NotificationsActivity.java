/*
 * Shows a paged list of notifications with pull-to-refresh, an optional empty or error view, and
 * navigation to profiles and artworks. onCreate binds views, sets up the toolbar and list, has the
 * view model start loading with the prefetch count as page size, then observes the paged list,
 * list state, refresh state and two click events. The list state drives the refresh spinner and
 * then onDataChanged, which sets the visibility of the list and the empty view. Row clicks go to
 * the view model, which answers through click events that start the next screen.
 */
package com.brivirel.coloring_book.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import androidx.paging.PagedList;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.social.activity.ActivityFeedRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.social2.NetworkStatus;
import com.brivirel.coloring_book.social2.OperationStatus;
import com.brivirel.coloring_book.social.notifications.NotificationItem;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.ui.media.ArtworkActivity;
import com.brivirel.coloring_book.ui.media.MediaSection;
import com.brivirel.coloring_book.ui.profile.ProfileActivity;
import com.brivirel.coloring_book.utils.DataChangeCallback;
import com.brivirel.coloring_book.utils.WeakDataObserver;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class NotificationsActivity extends RewardedVideoActivity<NotificationsViewModel>
        implements OnItemClickListener<Marker>, DataChangeCallback, SwipeRefreshLayout.OnRefreshListener {

    private NotificationAdapter adapter;
    /**
     * Taken from the shared component when the activity object is constructed, before onCreate,
     * together with the three fields below; the factory method hands all four to the view model.
     */
    private final ActivityFeedRepository artworkRepository =
            ColoringBookComponent.getInstance().createActivityFeedRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();
    private final NetworkConnectivity connectivity =
            ColoringBookComponent.getInstance().getNetworkConnectivity();
    /**
     * Built with this activity as its DataChangeCallback, registered on the adapter in
     * setupRecyclerView and unregistered in clearRecyclerView.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new WeakDataObserver(this);
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();

    // Views and resources below are bound by NotificationsActivity_ViewBinding.
    protected EmptyView emptyView;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefresh;

    Toolbar toolbar;

    /**
     * Filled from resources during binding; it must be set before setupRecyclerView and
     * loadNotifications read it in onCreate.
     */
    int initialPrefetchItemCount;

    int spacing;

    int spacingBottom;

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    /**
     * Must run after binding, because it dereferences the bound swipeRefresh and recyclerView and
     * reads initialPrefetchItemCount; pulls on swipeRefresh then reach onRefresh.
     */
    private void setupRecyclerView() {
        swipeRefresh.setOnRefreshListener(this);

        // Tells RecyclerView that adapter changes do not change its own size, so item updates skip
        // relayout of the list view itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(initialPrefetchItemCount);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotificationAdapter();
        adapter.setOnItemClickListener(this);
        // The observer is attached before the adapter goes on the list and stays until
        // clearRecyclerView removes it.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.notifications);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; up navigation is enabled only when it exists, and
        // its presses arrive through onSupportNavigateUp or the home menu item.
        if (actionBar != null) {
            actionBar.setTitle((CharSequence) null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void clearRecyclerView() {
        // The adapter is null if setupRecyclerView never ran; the observer is removed before the
        // adapter is detached.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        recyclerView.setAdapter(null);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new NotificationsViewModel(appPreferences, connectivity, artworkRepository, userRepository));
    }

    @Override
    public void onRefresh() {
        // Invalidates the current source without posting the invalidate event; the spinner then
        // follows the list state through onFeedStateChanged.
        getViewModel().invalidateList(false);
    }

    @Override
    public void onDataChanged() {
        // On success the list shows only with items, and the empty view shows only with no items
        // and no running refresh; on failure the empty view also picks its message and the list
        // visibility is left unchanged. A null or running state changes nothing. Example: FAILED
        // with NO_INTERNET, no items, not refreshing gives a visible empty view with the
        // check-internet text.
        if (adapter == null) {
            return;
        }
        boolean contentAvailable = adapter.hasItems();
        // listState exists only after loadNotifications, which onCreate calls before registering
        // any observer.
        NetworkState networkState = getViewModel().getListState().getValue();
        OperationStatus operationStatus = networkState != null ? networkState.getOperationStatus() : null;
        if (operationStatus == OperationStatus.SUCCESS) {
            if (emptyView != null) {
                emptyView.setVisibility((contentAvailable || swipeRefresh.isRefreshing()) ? View.GONE : View.VISIBLE);
            }
            recyclerView.setVisibility(contentAvailable ? View.VISIBLE : View.GONE);
        } else if (operationStatus == OperationStatus.FAILED) {
            NetworkStatus networkStatus = networkState != null ? networkState.getNetworkStatus() : null;
            if (emptyView != null) {
                emptyView.setDescriptionText(networkStatus == NetworkStatus.NO_INTERNET ? R.string.check_internet : R.string.something_went_wrong);
                emptyView.setVisibility((contentAvailable || swipeRefresh.isRefreshing()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        setupToolbar();
        setupRecyclerView();

        // Must precede the observe calls below: loadNotifications creates the LiveData objects the
        // getters return, and they are null until then.
        getViewModel().loadNotifications(initialPrefetchItemCount);

        getViewModel().getPagedList().observe(this, this::onArtworksChanged);
        getViewModel().getListState().observe(this, this::onFeedStateChanged);
        getViewModel().getRefreshState().observe(this, this::submitState);

        // A null user, pair or pair member is ignored instead of starting a screen.
        getViewModel().getProfileClickEvent().observe(this, user -> {
            if (user != null) {
                startActivity(ProfileActivity.createIntent(this, user));
            }
        });
        getViewModel().getArtworkClickEvent().observe(this, modelArtworkPair -> {
            if (modelArtworkPair != null && modelArtworkPair.first != null && modelArtworkPair.second != null) {
                startActivity(ArtworkActivity.IntentFactory.createIntent(this, modelArtworkPair.first, modelArtworkPair.second, MediaSection.Feed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the bound recyclerView is still set.
        clearRecyclerView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Every menu item is reported as handled, though only home acts; home and
                // navigate-up both take this ads-then-back path.
                getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    private void submitState(NetworkState status) {
        if (adapter != null) {
            adapter.updateNetworkState(status);
        }
    }

    @Override
    protected NotificationsViewModel getViewModel() {
        // Looked up on each call; the provider returns the instance stored for this activity, so
        // every getter here sees the same LiveData objects.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(NotificationsViewModel.class);
    }

    @Override
    public void onItemClick(View view, int position, Marker item) {
        getViewModel().handleItemClick(item);
    }

    protected void onArtworksChanged(PagedList<NotificationItem> artworks) {
        if (adapter != null) {
            adapter.submitList(artworks);
            // After submitList, a count that differs from the new list size scrolls the list to
            // the top, for example 20 rows still shown against a new list of 25.
            if (artworks != null && adapter.getItemCount() != artworks.size()) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    private void onFeedStateChanged(NetworkState networkState) {
        OperationStatus operationStatus = networkState != null ? networkState.getOperationStatus() : null;
        // The spinner shows only while the state is RUNNING; a null state hides it.
        swipeRefresh.setRefreshing(operationStatus == OperationStatus.RUNNING);
        onDataChanged();
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        // Always true, so both back paths ask the view model to show ads on back.
        return true;
    }
}
