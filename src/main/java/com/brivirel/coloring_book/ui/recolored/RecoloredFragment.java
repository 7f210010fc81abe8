/*
 * Shows the recolored artworks of one media item in the shared artworks-fragment layout, taking
 * the media id and imported flag from its arguments. The RecoloredViewModel is built from four
 * app-component repositories plus those two values. Loading starts the view model with a count
 * read from resources. When the view model publishes a pending action, the tab view is cleared and
 * LoginActivity starts for a result, carrying the action's marker and media id.
 */
package com.brivirel.coloring_book.ui.recolored;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.login.LoginActivity;
import com.brivirel.coloring_book.ui.media.MediaSection;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class RecoloredFragment extends ArtworksFragment<RecoloredViewModel> {

    private final ImageRepository mediaRepository = ColoringBookComponent.getInstance().createImageRepository();
    private final SocialRepository socialRepository = ColoringBookComponent.getInstance().createSocialRepository();
    private final FeedRepository feedRepository = ColoringBookComponent.getInstance().createFeedRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();

    /**
     * Both are filled from integer resources by the fragment's view binding and stay 0 until that
     * binding runs.
     */
    int spanCount;
    int initialPrefetchItemCount;

    public static RecoloredFragment newInstance(String mediaId, boolean isImported) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_MEDIA_ID", mediaId);
        args.putSerializable("EXTRA_IS_IMPORTED", isImported);
        RecoloredFragment fragment = new RecoloredFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String getMediaId() {
        final Bundle args = getArguments();
        // A missing bundle or key yields the empty string, so the view model never receives a null
        // id from here.
        return args != null ? args.getString("EXTRA_MEDIA_ID", "") : "";
    }

    private boolean isImported() {
        final Bundle args = getArguments();
        // Missing arguments read as not imported.
        return args != null && args.getBoolean("EXTRA_IS_IMPORTED");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recolored;
    }

    @Override
    protected int getTitleResId() {
        return R.string.menu_inspire;
    }

    @Override
    protected MediaSection getMediaSection() {
        return MediaSection.Recolored;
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
        // getSpanCount returns the initial prefetch count, so that resource value is what starts
        // loading; the second argument is null.
        getViewModel().initialize(getSpanCount(), null);
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        // The id and flag come from the arguments, so newInstance must have set them before the
        // factory is created.
        return new ViewModelFactory(new RecoloredViewModel(mediaRepository, socialRepository, feedRepository, userRepository, getMediaId(), isImported()));
    }

    @Override
    protected RecoloredViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(RecoloredViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observeViewModel();

        // A null pair is ignored; otherwise login starts for the marker and media id the pair
        // carries.
        getViewModel().getPendingAction().observe(this, this::handleLoginResult);
    }

    private void handleLoginResult(kotlin.Pair<Marker, String> actionPair) {
        if (actionPair != null) {
            startLogin(actionPair.getFirst(), actionPair.getSecond());
        }
    }

    private void startLogin(Marker marker, String mediaId) {
        // The cast selects the View overload of setTabView, clearing the tab view before leaving
        // for login.
        setTabView((View) null);
        final Intent loginIntent = LoginActivity.Companion.createIntentWithClickModel(requireContext(), marker, mediaId);
        // The login result comes back to this fragment under request code 1666.
        startActivityForResult(loginIntent, 1666);
    }

}
