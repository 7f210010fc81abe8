/*
 * Base screen for a paged grid of artworks backed by an ArtworksViewModel. When the tab becomes
 * visible, observeViewModel builds the grid and adapter, has the subclass load artworks, then
 * observes the list, the load and paging states and the two one-shot click events. Taps go from
 * the adapter to the view model. It answers with either an image id, which opens the continue
 * popup, or a media and user pair, which opens the artwork screen. Both screens start with request
 * code 3002, using a shared-element transition when possible. A result reporting a like reloads
 * the list, and resuming or becoming visible applies any deferred invalidation.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.social2.OperationStatus;
import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.media.ArtworkActivity;
import com.brivirel.coloring_book.ui.media.MediaSection;
import com.brivirel.coloring_book.ui.popup.PopupActivity;
import com.brivirel.coloring_book.utils.DataChangeCallback;
import com.brivirel.coloring_book.utils.WeakDataObserver;
import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.TransitionHelper;
import com.brivirel.coloring_book.view.decoration.GridSpacingDecoration;
import com.brivirel.mandala.coloring.book.R;

public abstract class ArtworksFragment<M extends ArtworksViewModel> extends MainTabFragment<M>
        implements OnItemClickListener<Marker>, DataChangeCallback, SwipeRefreshLayout.OnRefreshListener {

    protected ArtworksAdapter adapter;

    protected EmptyView emptyView;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Pixel values the view binding sets from dimension resources: spacing feeds the grid
     * decoration and spacingBottom the top padding.
     */
    int spacingBottom;
    int spacing;

    private final ImageFileChecker imageFileChecker = ColoringBookComponent.getInstance().createImageFileChecker();
    private final ImageRequestFactory2 loaderFactory = ColoringBookComponent.getInstance().createImageRequestFactory();
    /**
     * Kept as a field so the same observer can be unregistered in teardownRecyclerView.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver;

    public ArtworksFragment() {
        ColoringBookComponent.getInstance().getNetworkConnectivity();
        this.adapterObserver = new WeakDataObserver(this);
    }

    private void refreshIfVisible() {
        // check if fragment has been initialized
        if (!isAdded() || viewModelProviderFactory == null) {
            return;
        }

        // Only reloads when the view model was marked for invalidation earlier.
        getViewModel().invalidateIfNeeded();
    }

    private void setupRecyclerView() {
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);

        final GridLayoutManager manager = new GridLayoutManager(requireContext(), getColumnCount());
        manager.setOrientation(GridLayoutManager.VERTICAL);
        // The prefetch count comes from getSpanCount, while the grid width comes from
        // getColumnCount.
        manager.setInitialPrefetchItemCount(getSpanCount());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before the adapter exists, every position counts as an image. The footer spans
                // the full row, for example 3 spans in a 3-column grid, and each image takes 1.
                int viewType = adapter != null ? adapter.getItemViewType(position) : R.layout.item_artwork_image;
                return viewType == R.layout.item_artwork_footer ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        // top padding, if spacing is enabled
        recyclerView.setPadding(recyclerView.getPaddingLeft(), hasBottomSpacing() ? spacingBottom : 0,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // setupRecyclerView runs on every visible call, so the decoration is added only once;
        // otherwise the spacing would stack.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, hasBottomSpacing() ? spacing : 0, getColumnCount()));
        }

        final ImageRequestFactory loader = loaderFactory.createArtworkRequests(GlideHelper.getRequestManager(this));

        // Each setup creates a new adapter, with a request factory tied to this fragment's Glide
        // request manager.
        adapter = new ArtworksAdapter(loader, imageFileChecker);
        adapter.setOnItemClickListener(this);
        adapter.registerAdapterDataObserver(adapterObserver);

        recyclerView.setAdapter(adapter);
    }

    private void teardownRecyclerView() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }

        recyclerView.setAdapter(null);
    }

    private void applyLoadState(NetworkState networkState) {
        if (adapter != null) {
            adapter.setLoadState(networkState);
        }
    }

    /**
     * The subclass's loadArtworks must leave getArtworks, getLoadState and getPagingState
     * non-null, since they are observed right after it.
     */
    protected void observeViewModel() {
        setupRecyclerView();

        // loadArtworks replaces these lists, so the observers of an earlier run are removed first.
        if (getViewModel().getArtworks() != null) {
            getViewModel().getArtworks().removeObservers(this);
            getViewModel().getLoadState().removeObservers(this);
            getViewModel().getPagingState().removeObservers(this);
        }

        loadArtworks();

        // Removing before observing keeps repeated visible calls from adding duplicate event
        // observers.
        getViewModel().getOpenImageEvent().removeObservers(this);
        getViewModel().getMediaClickEvent().removeObservers(this);

        getViewModel().getOpenImageEvent().observe(this, imageId -> {
            // Empty or null ids are ignored.
            if (!TextUtils.isEmpty(imageId)) {
                showContinueScreen(imageId);
            }
        });

        getViewModel().getMediaClickEvent().observe(this, item -> {
            // Pairs with a missing media or user are dropped.
            if (item != null && item.first != null && item.second != null) {
                openArtwork(item.first, item.second);
            }
        });

        getViewModel().getArtworks().observe(this, this::submitArtworks);
        getViewModel().getLoadState().observe(this, this::handleLoadState);
        getViewModel().getPagingState().observe(this, this::applyLoadState);
    }

    @Override
    protected void onUserVisible(Bundle state) {
        super.onUserVisible(state);
        observeViewModel();
    }

    public void showContinueScreen(final String imageId) {
        AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Continue Screen"));

        FragmentActivity activity = requireActivity();
        Intent intent = PopupActivity.Companion.createIntent(activity, imageId, null);
        startActivityWithTransition(intent);
    }

    @Override
    public void onRefresh() {
        // A non-soft invalidation, so no invalidate event is posted; the spinner follows the load
        // state observer.
        getViewModel().invalidate(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3002 is the request code startActivityWithTransition uses, so this handles results from
        // both the popup and the artwork screen.
        if (requestCode == 3002
                && resultCode == Activity.RESULT_OK
                && data != null) {
            boolean liked = data.getBooleanExtra("EXTRA_RESULT_KEY", false);
            // reload the list when the opened screen reports a change
            if(liked) {
                // A soft invalidation also posts the view model's invalidate event.
                getViewModel().invalidate(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the view model and detaches the adapter before the superclass tears the view down.
        getViewModel().stop();
        teardownRecyclerView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Freezing stops layout and scroll updates while paused; onResume lifts it and applies any
        // pending invalidation.
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.setLayoutFrozen(false);
        refreshIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfVisible();
        }
    }

    @Override
    public void onItemClick(View view, int position, Marker item) {
        // Stores the tapped view so startActivityWithTransition can use it as the shared element
        // once the view model posts an open event.
        setTabView(view);
        getViewModel().onItemClick(item);
    }

    protected void submitArtworks(PagedList<ArtworkItem> items) {
        // adapter is null until the recycler view is set up
        if (adapter == null) {
            return;
        }

        adapter.submitList(items);

        // scroll if artwork's count has changed
        if (items != null && adapter.getItemCount() != items.size()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void handleLoadState(NetworkState loadState) {
        final OperationStatus status = loadState != null ? loadState.getOperationStatus() : null;
        // Shows the refresh spinner only while the load runs; a null state hides it.
        swipeRefresh.setRefreshing(status == OperationStatus.RUNNING);

        // Lets subclasses react after each load state change.
        onDataChanged();
    }

    private void startActivityWithTransition(Intent intent) {
        Activity activity = requireActivity();
        Window window = activity.getWindow();
        View tabView = getTabView();
        // do not animate if the tab view is not created
        if (tabView != null && window != null && TransitionHelper.isAtLeastMarshmallow()) {
            // The shared-element name passed here is the one the view holder gives its image view.
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    TransitionHelper.getSharedElementPairs(window, tabView, "imageView"))
                    .toBundle();
            startActivityForResult(intent, 3002, options);
        } else {
            startActivityForResult(intent, 3002);
        }
    }

    public void openArtwork(Media media, User user) {
        FragmentActivity activity = requireActivity();
        // The intent carries the media section the subclass reports.
        final Intent intent = ArtworkActivity.IntentFactory.createIntent(activity, media, user, getMediaSection());
        startActivityWithTransition(intent);
    }

    @Override
    public void onDataChanged() {

    }

    protected abstract MediaSection getMediaSection();

    /**
     * Used as the grid's initial prefetch item count.
     */
    protected abstract int getSpanCount();

    /**
     * Grid width, also passed to the spacing decoration.
     */
    protected abstract int getColumnCount();

    /**
     * Called from observeViewModel after old list observers are removed and before the lists are
     * observed, so it must make the view model's lists available.
     */
    public abstract void loadArtworks();

    /**
     * When false, the grid gets no top padding and the decoration gets 0 for its second spacing
     * value.
     */
    protected boolean hasBottomSpacing() {
        return true;
    }
}
