/*
 * Shows one artwork feed for the FeedSort taken from the arguments, with a follow banner that can
 * appear when the list comes back empty. The view model is picked per sort and scoped to the
 * activity. onUserVisible listens for refresh, success, error and login-click events. Refresh and
 * success reload the first page, errors switch the banner area and show a toast, and a login click
 * starts LoginActivity, whose result goes back to the view model. onDataChanged sets the empty
 * view, the list and the banner from the load state and the item count.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.social2.FeedSort;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.social2.NetworkStatus;
import com.brivirel.coloring_book.social2.OperationStatus;
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.login.LoginActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.media.MediaSection;
import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

public class InspireFilterFragment extends ArtworksFragment<InspireBaseViewModel> {

  FrameLayout brivirelBanner;

  ProfileFollowButton followButton;

  ProgressBar bannerProgressBar;

  @Override
  protected MediaSection getMediaSection() {
    return MediaSection.Feed;
  }

  /**
   * Both values are filled from integer resources by the view binding; getSpanCount returns the
   * prefetch count and getColumnCount returns the span count.
   */
  int initialPrefetchItemCount;
  int spanCount;

  public InspireFilterFragment() {
  }

  private boolean refreshIfVisible() {
    // True only when the current load state reports NO_INTERNET; a null state counts as false.
    final NetworkState networkState = getViewModel().getLoadState().getValue();
    return (networkState != null ? networkState.getNetworkStatus() : null)
        == NetworkStatus.NO_INTERNET;
  }

  private FeedSort setupRecyclerView() {
    // Returns the FeedSort argument, or POPULAR when there are no arguments or no value is stored;
    // getViewModel relies on this to choose its view model class.
    Bundle args = getArguments();
    if (args != null) {
      FeedSort feedSort = (FeedSort) args.getSerializable("EXTRA_FILTER");
      if (feedSort != null) {
        return feedSort;
      }
    }
    return FeedSort.POPULAR;
  }

  private void teardownRecyclerView() {
    // Shows the progress bar and hides the follow button, then asks the view model to check the
    // connection.
    setLoadingVisible(false);
    getViewModel().checkConnection();
  }

  private void showErrorToast() {
    final int message = refreshIfVisible()
        ? R.string.check_internet
        : R.string.something_went_wrong;
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
        .show();
  }

  private void loadFirstPage() {
    getViewModel().invalidate(false);
  }

  public static InspireFilterFragment newInstance(FeedSort filter, boolean withBanner) {
    Bundle args = new Bundle();
    args.putSerializable("EXTRA_FILTER", filter);
    args.putBoolean("EXTRA_BANNER", withBanner);

    InspireFilterFragment instance = new InspireFilterFragment();
    instance.setArguments(args);
    return instance;
  }

  /**
   * Unlike the two-argument form, this one stores EXTRA_USE_TOP_ROW_SPACING, which
   * hasBottomSpacing reads; without it that method returns false.
   */
  public static InspireFilterFragment newInstance(FeedSort filter, boolean topRow,
      boolean withBanner) {
    Bundle args = new Bundle();
    args.putSerializable("EXTRA_FILTER", filter);
    args.putBoolean("EXTRA_USE_TOP_ROW_SPACING", topRow);
    args.putBoolean("EXTRA_BANNER", withBanner);

    InspireFilterFragment instance = new InspireFilterFragment();
    instance.setArguments(args);
    return instance;
  }

  private void setLoadingVisible(boolean isVisible) {
    // The two views always take opposite states: true hides the progress bar and shows the follow
    // button, and false does the reverse.
    bannerProgressBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    followButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_inspire_filter;
  }

  @Override
  protected int getTitleResId() {
    return R.string.menu_inspire;
  }

  @Override
  protected int getSpanCount() {
    return initialPrefetchItemCount;
  }

  @Override
  protected int getColumnCount() {
    return spanCount;
  }

  @Override
  public void loadArtworks() {
    // Starts the view model with the prefetch count from the integer resource, since getSpanCount
    // returns initialPrefetchItemCount.
    getViewModel().initialize(getSpanCount(), null);
  }

  @Override
  protected boolean hasBottomSpacing() {
    Bundle args = getArguments();
    return args != null && args.getBoolean("EXTRA_USE_TOP_ROW_SPACING", false);
  }

  @Override
  protected ViewModelProvider.Factory getViewModelProviderFactory() {
    // Requires the host to be MainActivity; any other host throws ClassCastException here.
    return ((MainActivity) requireActivity()).getViewModelProviderFactory();
  }

  @Override
  protected void onUserVisible(Bundle savedInstanceState) {
    super.onUserVisible(savedInstanceState);

    // The observers of an earlier run are removed first, so each value is handled once.
    getViewModel().getClickEvents().removeObservers(this);
    getViewModel().getSuccess().removeObservers(this);
    getViewModel().getError().removeObservers(this);
    LiveData<Boolean> refresh = getViewModel().observeRefresh();
    refresh.removeObservers(this);
    refresh.observe(this, o -> loadFirstPage());
    getViewModel().getClickEvents()
        .observe(this, this::handleLoginRequest);
    getViewModel().getSuccess()
        .observe(this, o -> loadFirstPage());
    // LiveData hands a new observer the value it already holds. So the error present before
    // observing is remembered and skipped once if it arrives again as the same object. Every later
    // error shows the follow state and a toast.
    final Object staleError = getViewModel().getError().getValue();
    final boolean[] firstDelivery = {staleError != null};
    getViewModel().getError()
        .observe(this, o -> {
          if (firstDelivery[0]) {
            firstDelivery[0] = false;
            if (o == staleError) {
              return;
            }
          }
          setLoadingVisible(true);
          showErrorToast();
        });

    followButton.setOnClickListener(v -> teardownRecyclerView());
  }

  private void handleLoginRequest(kotlin.Pair<Marker, String> eventData) {
    // A null pair is ignored, so no login screen starts.
    if (eventData != null) {
      startLogin(eventData.getFirst(), eventData.getSecond());
    }
  }

  private void startLogin(Marker marker, String message) {
    setTabView((View) null);
    startActivityForResult(LoginActivity.Companion.createIntentWithClickModel(requireContext(), marker, message),
        1666);
  }

  @Override
  public void onDataChanged() {
    super.onDataChanged();
    // With no adapter there is no item count to judge emptiness, so nothing is updated, not even
    // the banner.
    if (adapter == null) {
      return;
    }

    boolean isEmpty = !adapter.hasItems();
    final NetworkState networkState = getViewModel().getLoadState().getValue();
    final OperationStatus operationStatus =
        networkState != null ? networkState.getOperationStatus() : null;
    boolean noInternet = refreshIfVisible();

    // Any status other than SUCCESS or FAILED, including a null load state, leaves the empty view
    // and the list as they are and only updates the banner.
    if (operationStatus == OperationStatus.SUCCESS) {
      if (emptyView != null) {
        // The empty view is shown when the list is empty and swipeRefresh.isRefreshing() is false.
        emptyView.setVisibility((isEmpty && !swipeRefresh.isRefreshing()) ? View.VISIBLE : View.GONE);
        emptyView.setTitleText(R.string.sorry);
        emptyView.setDescriptionText(R.string.you_dont_have_any_friends);
        emptyView.setImageResource(R.drawable.gr_artworks_no_followers);
      }
      // On success the list is shown only when it has items; on failure the list's visibility is
      // left unchanged.
      recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    } else if (operationStatus == OperationStatus.FAILED) {
      if (emptyView != null) {
        emptyView.setTitleText(R.string.oops);
        emptyView.setDescriptionText(
            noInternet ? R.string.check_internet : R.string.something_went_wrong);
        emptyView.setImageResource(R.drawable.gr_artworks_error);
        emptyView.setVisibility((isEmpty && !swipeRefresh.isRefreshing()) ? View.VISIBLE : View.GONE);
      }
    }

    updateBanner(isEmpty);
  }

  private void updateBanner(boolean isEmpty) {
    boolean noInternet = refreshIfVisible();
    // The banner appears only when "EXTRA_BANNER" is set, the connection is up, the list is empty
    // and swipeRefresh.isRefreshing() is false.
    boolean isVisible =
        (getArguments() != null && getArguments().getBoolean("EXTRA_BANNER", false)
            && !noInternet) && isEmpty && !swipeRefresh.isRefreshing();
    brivirelBanner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    // The follow controls track the banner: while it is shown the follow button is visible and the
    // progress bar is gone, otherwise the reverse.
    setLoadingVisible(isVisible);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful login result that carries data is forwarded; cancelled results and other
    // request codes are ignored.
    if (requestCode == 1666 && resultCode == Activity.RESULT_OK && data != null) {
      getViewModel().handleIntent(data);
    }
  }

  @Override
  protected InspireBaseViewModel getViewModel() {
    // Scoped to the activity, so fragments with the same sort share one instance; RECENT and
    // POPULAR have their own classes, and every other sort gets DefaultFilterViewModel.
    final ViewModelProvider provider =
        ViewModelProviders.of(requireActivity(), viewModelProviderFactory);
    final FeedSort filter = setupRecyclerView();
    switch (filter) {
      case RECENT:
        return provider.get(RecentFilterViewModel.class);
      case POPULAR:
        return provider.get(PopularFilterViewModel.class);
      default:
        return provider.get(DefaultFilterViewModel.class);
    }
  }
}
