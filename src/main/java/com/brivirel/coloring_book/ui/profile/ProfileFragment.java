/*
 * Shows a profile screen whose TabLayout and ViewPager stay in step, with one page per ArtworkTab.
 * onViewCreated restores the saved tab, attaches the pager adapter and starts ProfileViewModel. It
 * then subscribes to expand-app-bar events from MainViewModel and from each artworks view model,
 * and to a select-created-tab event from the published one. ProfileViewModel's messages are
 * observed only while the fragment is user-visible, and each one opens a dialog. Its positive
 * button returns the message id to the view model, and becoming visible also refreshes the
 * profile.
 */
package com.brivirel.coloring_book.ui.profile;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.source.profile.ArtworkRepository;
import com.brivirel.coloring_book.data.source.profile.SocialRepository;
import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.domain.ArtworkTab;
import com.brivirel.coloring_book.ui.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.main.MainViewModel;
import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment;
import com.brivirel.coloring_book.ui.my_artworks.MyArtworksAllViewModel;
import com.brivirel.coloring_book.ui.my_artworks.MyArtworksCreatedViewModel;
import com.brivirel.coloring_book.ui.my_artworks.MyArtworksPublishedViewModel;
import com.brivirel.coloring_book.ui.my_artworks.MyArtworksViewModel;
import com.brivirel.coloring_book.utils.dialog.DialogUtils;
import com.brivirel.mandala.coloring.book.R;

public class ProfileFragment extends MainTabFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, MessageDialogFragment.MessageDialogListener{

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    private ProfilePagerAdapter pagerAdapter;
    /**
     * Both repositories are fetched once per fragment instance and handed to a new
     * ProfileViewModel in createViewModelFactory.
     */
    private final ArtworkRepository artworkRepository = Injection.getInstance().getArtworkRepository();
    private final SocialRepository socialRepository = Injection.getInstance().getSocialRepository();

    @NonNull
    private MyArtworksViewModel getArtworksViewModel(@NonNull ArtworkTab artworkTab) {
        // These models are activity-scoped through MainActivity's factory, so repeated calls
        // return the same instance while the activity lives. Any tab other than PUBLISHED and
        // CREATED maps to the all-artworks model.
        final ViewModelProvider viewModelProvider = ViewModelProviders.of(requireActivity(), getActivityViewModelFactory());
        switch (artworkTab) {
            case PUBLISHED:
                return viewModelProvider.get(MyArtworksPublishedViewModel.class);
            case CREATED:
                return viewModelProvider.get(MyArtworksCreatedViewModel.class);
            default:
                return viewModelProvider.get(MyArtworksAllViewModel.class);
        }
    }

    private void showCustomMessage(@NonNull CustomMessage customMessage) {
        String id = customMessage.getId();
        // The message id is both the builder id and the dialog tag, so onDialogPositive later
        // receives it as its tag.
        MessageDialogFragment d = MessageDialogFragment.newInstance(
                new MessageDialogFragment.MessageDialogBuilder(id)
                        .setTitle(customMessage.getTitle())
                        .setMessage(customMessage.getMessage())
                        .setPositiveVisible(true)
                        .setNegativeVisible(false)
                        .build());
        DialogUtils.show(requireFragmentManager(), d, id);
        d.setListener(this);
    }

    /**
     * The unused Void parameter only lets this method serve as an observer reference for the
     * event's value type.
     */
    private void selectCreatedTab(Void aVoid){
        viewPager.setCurrentItem(ArtworkTab.CREATED.getPosition());
    }

    private void observeMessages(boolean shouldObserve){
        // setUserVisibleHint can call this at any point in the lifecycle, but getProfileViewModel
        // needs an attached fragment and a factory, so the call is skipped until both exist.
        if(!isAdded() || viewModelFactory == null) return;
        LiveData<CustomMessage> messageLiveData = getProfileViewModel().getMessageLiveData();
        if(shouldObserve){
            // Removing first keeps a repeated true hint from adding a second observer, so each
            // emitted message opens one dialog.
            messageLiveData.removeObservers(ProfileFragment.this);
            messageLiveData.observe(ProfileFragment.this, this::onMessageReceived);
        } else{
            messageLiveData.removeObservers(ProfileFragment.this);
        }
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    private void onMessageReceived(CustomMessage customMessage) {
        // Null values on the message stream are ignored.
        if(customMessage != null) {
            showCustomMessage(customMessage);
        }
    }

    private void onTabDataChanged(Void ignored) {
        expandAppBar();
    }

    private void onMainDataChanged(Void ignored) {
        expandAppBar();
    }

    @NonNull
    private MainViewModel getMainViewModel() {
        return ViewModelProviders.of(requireActivity(), getActivityViewModelFactory()).get(MainViewModel.class);
    }

    private void expandAppBar() {
        // appBarLayout is set to null by unbind, so events arriving after the view is gone do
        // nothing.
        if (appBarLayout != null)
            appBarLayout.setExpanded(true, true);
    }

    private void refreshProfile() {
        if(!isAdded() || viewModelFactory == null) return;
        getProfileViewModel().refresh();
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory createViewModelFactory() {
        return new ViewModelFactory(new ProfileViewModel(artworkRepository, socialRepository));
    }

    /**
     * Someone click positive button.
     *
     * @param fragment dialog
     * @param tag      its tag
     */
    @Override
    public void onDialogPositive(@NonNull MessageDialogFragment fragment, @NonNull String tag) {
        // The tag is the message id set in showCustomMessage.
        getProfileViewModel().onMessageConfirmed(tag);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_profile;
    }

    @Override
    protected int getTitleRes() {
        return R.string.profile;
    }

    @Override
    public void onDialogNegative(@NonNull MessageDialogFragment fragment, @NonNull String tag) {

    }

    @Override
    public void onDialogNeutral(@NonNull MessageDialogFragment fragment, @NonNull String tag) {

    }

    @NonNull
    @Override
    protected BaseViewModel getBaseViewModel() {
        return getProfileViewModel();
    }

    @NonNull
    protected ProfileViewModel getProfileViewModel(){
        // Unlike the artworks and main models, this one is scoped to the fragment and built with
        // the fragment's own factory.
        return ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel.class);
    }

    @Override
    public void onDestroyView() {
        try {
            // Removes every observer that onViewCreated registered with this fragment as owner.
            getMainViewModel().getExpandAppBarEvent().removeObservers(this);

            ArtworkTab[] tabs = ArtworkTab.values();

            for (ArtworkTab tab : tabs)
                getArtworksViewModel(tab).getExpandAppBarEvent().removeObservers(this);

            getArtworksViewModel(ArtworkTab.PUBLISHED).getSelectCreatedTabEvent().removeObservers(this);
        } catch (IllegalArgumentException e) {
            // If removal throws IllegalArgumentException, the exception is passed on here and
            // super.onDestroyView still runs.
            g.a.a_2.c(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        final ArtworkTab artworkTab = ArtworkTab.Companion.fromPosition(position);
        // Positions with no matching ArtworkTab are ignored.
        if (artworkTab == null) return;
        // The listener is detached while the tab is selected, so selecting it does not call
        // onTabSelected and set the pager again.
        tabLayout.removeOnTabSelectedListener(this);
        final TabLayout.Tab tab = tabLayout.getTabAt(artworkTab.getPosition());
        if (tab != null) tab.select();
        tabLayout.addOnTabSelectedListener(this);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabLayout != null)
            outState.putInt("KEY_FILTER", tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int selectedTabIndex = tab.getPosition();
        // Tab index is used directly as the page index, so tabs and adapter pages must share
        // order.
        viewPager.setCurrentItem(selectedTabIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without saved state the first tab, position 0, is used.
        int selectedPosition = savedInstanceState != null ? savedInstanceState.getInt("KEY_FILTER", 0) : 0;
        tabLayout.addOnTabSelectedListener(this);

        // Keeps up to three pages on each side of the current one alive, so pages are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        final TabLayout.Tab tab = tabLayout.getTabAt(selectedPosition);
        // This runs after the adapter is set, because selecting a different tab calls
        // onTabSelected, which moves the pager. For example, a saved 2 selects tab 2 and the pager
        // goes to page 2. A saved 0 on an already selected tab 0 only fires onTabReselected, but
        // the pager is already on page 0.
        if (tab != null) tab.select();

        getProfileViewModel().start();

        getMainViewModel().getExpandAppBarEvent().observe(ProfileFragment.this, this::onMainDataChanged);

        ArtworkTab[] tabs = ArtworkTab.values();

        for (ArtworkTab artworkTab : tabs)
            getArtworksViewModel(artworkTab).getExpandAppBarEvent().observe(ProfileFragment.this, this::onTabDataChanged);

        // An event from the published model switches the pager to CREATED, and onPageSelected then
        // updates the tab.
        getArtworksViewModel(ArtworkTab.PUBLISHED).getSelectCreatedTabEvent().observe(ProfileFragment.this, this::selectCreatedTab);
        // Messages are observed and the profile refreshed now only if the fragment is already
        // visible. Otherwise setUserVisibleHint does this later.
        observeMessages(getUserVisibleHint());

        if(getUserVisibleHint()){
            refreshProfile();
        }
    }

    @NonNull
    protected ViewModelProvider.Factory getActivityViewModelFactory() {
        // The cast requires the host activity to be a MainActivity.
        return ((MainActivity)requireActivity()).getViewModelProviderFactory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding removes the message observer so dialogs do not open off-screen. Showing
        // re-attaches it and refreshes the profile.
        observeMessages(isVisibleToUser);
        if(isVisibleToUser){
            refreshProfile();
        }
    }
}
