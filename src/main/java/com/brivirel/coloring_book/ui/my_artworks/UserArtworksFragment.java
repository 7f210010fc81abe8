/*
 * Shows one user's artworks as a paged grid for the filter stored in the fragment's arguments,
 * reusing the list, refresh and empty-view handling of ArtworksFragment. newInstance packs the
 * filter and user into the arguments, and readArtworksFilter and readUser read them back. The
 * filter picks which of three view model classes getViewModel returns from the activity-scoped
 * provider. loadArtworks hands the user to that view model, whose loading event and load state
 * then decide which of the loading container, list and empty view are visible.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.social2.OperationStatus;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.media.MediaSection;
import com.brivirel.coloring_book.ui.profile.ProfileActivity;
import com.brivirel.mandala.coloring.book.R;

import org.parceler.Parcels;

public class UserArtworksFragment extends ArtworksFragment<UserArtworksViewModel> {

  /**
   * Set by UserArtworksFragment_ViewBinding; it is null before binding and after unbind.
   */
  View loadingContainer;
  /**
   * Bound to the start button. It reads the filter again on each click and fires one of the view
   * model's three click signals for whoever observes that view model.
   */
  void onStartClick() {
    final ArtworksFilter filterType = readArtworksFilter();
    switch (filterType) {
      case PUBLISHED:
        getViewModel().fireAllClick();
        break;
      case CREATED:
        getViewModel().fireCreatedClick();
        break;
      default:
        getViewModel().firePublishedClick();
        break;
    }
  }

  /**
   * The view binding reads both values from integer resources, so they stay zero until binding has
   * run.
   */
  int spanCount;
  int initialPrefetchItemCount;

  /**
   * Use this rather than the constructor so the filter and user survive fragment recreation in the
   * arguments bundle. The user is wrapped with Parceler here and unwrapped again in readUser.
   */
  public static UserArtworksFragment newInstance(final ArtworksFilter artworksFilter, final User user) {
    final Bundle args = new Bundle();
    args.putSerializable("EXTRA_FILTER", artworksFilter);
    args.putParcelable("EXTRA_USER", Parcels.wrap(user));

    final UserArtworksFragment fragment = new UserArtworksFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Falls back to ALL when there are no arguments or they hold no filter, so a fragment created
   * without newInstance behaves as the unfiltered tab.
   */
  private ArtworksFilter readArtworksFilter() {
    final Bundle args = getArguments();
    if (args != null) {
      final ArtworksFilter filterType = (ArtworksFilter) args.getSerializable("EXTRA_FILTER");
      if (filterType != null) {
        return filterType;
      }
    }
    return ArtworksFilter.ALL;
  }

  /**
   * Returns null when there are no arguments, and loadArtworks then passes that null on to the
   * view model's initialize.
   */
  private User readUser() {
    final Bundle args = getArguments();
    if (args != null) {
      return Parcels.unwrap(args.getParcelable("EXTRA_USER"));
    }
    return null;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_artworks;
  }

  @Override
  protected int getTitleResId() {
    return R.string.profile;
  }

  @Override
  protected MediaSection getMediaSection() {
    return MediaSection.MyArtworks;
  }

  private void setLoading(final boolean loading) {
    loadingContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
    recyclerView.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getSpanCount() {
    return initialPrefetchItemCount;
  }

  @Override
  protected int getColumnCount() {
    return spanCount;
  }

  /**
   * Starts loading by initializing the filter's view model with getSpanCount() and the user taken
   * from the arguments.
   */
  @Override
  public void loadArtworks() {
    getViewModel().initialize(getSpanCount(), readUser());
  }

  /**
   * The provider is scoped to the activity, not the fragment. Every fragment with the same filter
   * in one activity therefore shares one view model, while the three filters map to separate
   * classes and never share state. Each call needs viewModelProviderFactory to be set and the
   * fragment to be attached, since requireActivity throws otherwise.
   */
  @Override
  protected UserArtworksViewModel getViewModel() {
    final ViewModelProvider viewProvider = ViewModelProviders.of(requireActivity(), viewModelProviderFactory);
    final ArtworksFilter filterType = readArtworksFilter();
    switch (filterType) {
      case PUBLISHED:
        return viewProvider.get(PublishedArtworksViewModel.class);
      case CREATED:
        return viewProvider.get(CreatedArtworksViewModel.class);
      default:
        return viewProvider.get(AllArtworksViewModel.class);
    }
  }

  /**
   * Assumes the host is MainActivity or ProfileActivity; any other activity fails the cast in the
   * else branch with a ClassCastException.
   */
  @Override
  protected ViewModelProvider.Factory getViewModelProviderFactory() {
    if (requireActivity() instanceof MainActivity) {
      return ((MainActivity) requireActivity()).getViewModelProviderFactory();
    } else {
      return ((ProfileActivity) requireActivity()).getViewModelProviderFactory();
    }
  }

  /**
   * This can run before the fragment is added or the factory is set, hence the guard. A refresh is
   * requested only when there is no adapter yet or it holds no items, so returning to a filled tab
   * does not reload it.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isAdded() && viewModelProviderFactory != null) {
      if (adapter == null || !adapter.hasItems()) {
        getViewModel().requestRefresh();
      }
    }
  }

  /**
   * Visibility changes only once the load state reports SUCCESS or FAILED; with a null state or
   * any other status the current views stay as they are. For example, a finished load with no
   * items and no refresh spinner shows the empty view and hides the list.
   */
  @Override
  public void onDataChanged() {
    super.onDataChanged();
    if (this.adapter == null) {
      return;
    }
    final boolean hasItems = (adapter.hasItems());
    final NetworkState loadState = getViewModel().getLoadState().getValue();
    final OperationStatus operationStatus = loadState != null
        ? loadState.getOperationStatus()
        : null;
    if (operationStatus == OperationStatus.SUCCESS || operationStatus == OperationStatus.FAILED) {
      if (this.emptyView != null) {
        this.emptyView.setVisibility(hasItems || swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
      }
      recyclerView.setVisibility(!hasItems ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Fills in the empty view per filter. The published tab gets its own image, description and
   * share button, and every other filter shares the created-tab content.
   */
  @Override
  protected void onUserVisible(Bundle savedInstanceState) {
    super.onUserVisible(savedInstanceState);
    final boolean isPublishedType = readArtworksFilter() == ArtworksFilter.PUBLISHED;
    if (this.emptyView != null) {
      this.emptyView.setImageVisibility(true);
      this.emptyView.setImageResource(isPublishedType ? R.drawable.gr_artworks_no_image_published : R.drawable.gr_artworks_no_image_created);
      this.emptyView.setTitleVisibility(false);
      this.emptyView.setDescriptionText(isPublishedType ? R.string.you_have_not_published : R.string.welcome_to_the_place);
      this.emptyView.setDescriptionColor(R.color.color_primary_text);
      this.emptyView.setButtonText(isPublishedType ? R.string.action_share : R.string.start);
      this.emptyView.setButtonVisibility(true);
    }

    // Existing observers are removed first because this runs each time the fragment becomes
    // visible, and each visit would otherwise add another observer calling setLoading. A null
    // value counts as false.
    getViewModel().getLoading().removeObservers(this);
    getViewModel().getLoading().observe(this, loading -> setLoading(loading != null && loading));
  }
}
