/*
 * Shows one tab of the user's artworks, chosen by an ArtworkTab stored in the fragment arguments
 * under "EXTRA_FILTER". Each access re-reads that filter and fetches the matching view model
 * (published, created or all) from an activity-scoped ViewModelProvider, so fragments with the
 * same filter in one activity share an instance. The fragment adapts the empty view's image, text
 * and button to the tab and forwards start-button clicks to the view model's start events. It also
 * toggles the loading container and list from the view model's loading state and refreshes when
 * its visibility hint changes while it has no items.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.OnClick;

import com.brivirel.coloring_book.domain.ArtworkTab;
import com.brivirel.coloring_book.domain.DataState;
import com.brivirel.coloring_book.domain.LoadStatus;
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.media.ArtworksSource;
import com.brivirel.mandala.coloring.book.R;

public class MyArtworksFragment extends ArtworksFragment
{
    /**
     * Without these arguments getFilter falls back to ALL, so each tab must be created here.
     */
    public static MyArtworksFragment newInstance(@NonNull final ArtworkTab filter)
    {
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_FILTER", filter);

        final MyArtworksFragment fragment = new MyArtworksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These three fields are package-private so MyArtworksFragment_ViewBinding can assign them.
     */
    @BindView(R.id.container_loading)
    View loadingContainer;
    @BindInt(R.integer.item_artworks_span_count)
    int spanCount;
    @BindInt(R.integer.item_artworks_initial_prefetch_count)
    int initialPrefetchItemCount;

    @Override
    protected int getSpanCount()
    {
        return spanCount;
    }

    @Override
    @NonNull
    protected BaseViewModel getBaseViewModel()
    {
        return getViewModel();
    }

    @Override
    protected int getInitialPrefetchCount()
    {
        return initialPrefetchItemCount;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_artworks;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.profile;
    }

    @Override
    protected ArtworksSource getScreen()
    {
        return ArtworksSource.MyArtworks;
    }

    /**
     * No id is given here, so the generated binding attaches this handler to button_start.
     */
    @OnClick
    void onStartClick()
    {
        final ArtworkTab filter = getFilter();
        // PUBLISHED and CREATED fire their own start events. ALL and any other value fire the
        // all-tab event.
        switch (filter)
        {
            case PUBLISHED:
            {
                getViewModel().emitStartPublished();
                break;
            }
            case CREATED:
            {
                getViewModel().emitStartCreated();
                break;
            }
            case ALL:
            default:
            {
                getViewModel().emitStartAll();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Only PUBLISHED gets the published image, text and share button. Every other tab gets the
        // created image, the welcome text and a start button.
        final boolean published = getFilter() == ArtworkTab.PUBLISHED;

        // emptyView is inherited and may be absent from the layout, so each use checks for null.
        if (emptyView != null)
        {
            emptyView.setImageVisibility(true);
            emptyView.setImageResource(published ? R.drawable.gr_artworks_no_image_published : R.drawable.gr_artworks_no_image_created);

            emptyView.setTitleVisibility(false);

            emptyView.setDescriptionText(published ? R.string.you_have_not_published : R.string.welcome_to_the_place);
            emptyView.setDescriptionColor(R.color.color_primary_text);

            emptyView.setButtonText(published ? R.string.action_share : R.string.start);
            emptyView.setButtonVisibility(true);
        }

        // The fragment is the owner, so updates stop when the fragment's lifecycle ends.
        getViewModel().getLoadingState().observe(this, this::applyLoading);
    }

    private void applyLoading(Boolean loading)
    {
        // A null value is treated as false.
        showLoading(loading != null ? loading : false);
    }

    private void showLoading(boolean show)
    {
        loadingContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateEmptyState()
    {
        super.updateEmptyState();

        // The adapter can be unset before the list is set up, and then only the base behaviour
        // applies.
        if (adapter == null) return;

        final boolean hasItems = adapter.hasItems();
        final DataState dataState = getViewModel().getDataState().getValue();
        final LoadStatus loadStatus = dataState != null ? dataState.getStatus() : null;

        // Statuses other than SUCCESS and FAILED, including a null data state, leave whatever
        // super set. Example: SUCCESS with no items and no refresh in progress shows the empty
        // view and hides the list.
        if (loadStatus == LoadStatus.SUCCESS || loadStatus == LoadStatus.FAILED)
        {
            // The empty view stays hidden while items exist and during a pull-to-refresh.
            if (emptyView != null)
                emptyView.setVisibility(hasItems || swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);

            recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    private ArtworkTab getFilter()
    {
        final Bundle args = getArguments();
        if (args != null)
        {
            final ArtworkTab filter = (ArtworkTab) args.getSerializable("EXTRA_FILTER");
            // A bundle without a valid filter also falls back to ALL.
            return filter != null ? filter : ArtworkTab.ALL;
        }
        return ArtworkTab.ALL;
    }

    @Override
    @NonNull
    protected ViewModelProvider.Factory getViewModelFactory()
    {
        // Assumes the host is MainActivity, and any other host throws ClassCastException.
        return ((MainActivity) requireActivity()).getViewModelProviderFactory();
    }

    @NonNull
    protected MyArtworksViewModel getViewModel()
    {
        // Uses the inherited viewModelFactory field rather than calling getViewModelFactory, so
        // that field must be set before this runs.
        final ViewModelProvider provider = ViewModelProviders.of(requireActivity(), viewModelFactory);
        final ArtworkTab filter = getFilter();
        switch (filter)
        {
            case PUBLISHED:
            {
                return provider.get(MyArtworksPublishedViewModel.class);
            }
            case CREATED:
            {
                return provider.get(MyArtworksCreatedViewModel.class);
            }
            default:
            case ALL:
            {
                return provider.get(MyArtworksAllViewModel.class);
            }
        }
    }

    @Override
    public void loadInitialItems()
    {
        // The first page size comes from the item_artworks_initial_prefetch_count integer
        // resource.
        getViewModel().loadPage(getInitialPrefetchCount());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the fragment is attached. The isAdded and factory checks keep
        // getViewModel from running then, and a refresh happens only when nothing has loaded yet,
        // whether the hint is true or false.
        if (isAdded() && viewModelFactory != null && (adapter == null || !adapter.hasItems()))
        {
            getViewModel().refresh();
        }
    }
}
