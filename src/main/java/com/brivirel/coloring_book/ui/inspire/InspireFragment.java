/*
 * Builds the Inspire tabs, All and Top users, plus a leading Following tab when the view model's
 * loading value is true, and keeps the TabLayout and ViewPager in step both ways. onUserVisible
 * picks the starting tab from saved state or from the section argument, then starts the view
 * model. It rebuilds the tabs each time the loading value changes. Onboarding is marked as seen
 * when the fragment is attached, has its factory and is visible to the user.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.FeedFilter;
import com.brivirel.coloring_book.social2.FeedSort;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.tabs.TabLayout;

public class InspireFragment extends MainTabFragment<InspireOnboardingViewModel> implements TabLayout.OnTabSelectedListener,
		ViewPager.OnPageChangeListener {

	TabLayout tabLayout;
	ViewPager viewPager;

	// true when the position passed to setupTabs is a restored tab index, not a section position
	private boolean selectedIsTabIndex;

	/**
	 * Both are read from the app component when the fragment is constructed and passed into the
	 * view model that getViewModelProviderFactory builds.
	 */
	private final AppPreferences preferences = ColoringBookComponent.getInstance().getAppSettings();
	private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();

	public InspireFragment() {
	}

	private FeedSort getFeedSort() {
		// A missing argument or value falls back to POPULAR; the sort is handed to the pager
		// adapter.
		Bundle args = getArguments();
		if (args != null) {
			FeedSort feedSort = (FeedSort) args
					.getSerializable("KEY_FILTER");
			if (feedSort != null) {
				return feedSort;
			}
		}
		return FeedSort.POPULAR;
	}

	private FeedFilter getInitialSection() {
		// Falls back to FeedFilter.ALL; this position is used only when no saved tab index is
		// available.
		Bundle args = getArguments();
		if (args != null) {
			FeedFilter section = (FeedFilter) args
					.getSerializable("KEY_SECTION");
			if (section != null) {
				return section;
			}
		}
		return FeedFilter.ALL;
	}

	private void reloadIfVisible() {
		// setUserVisibleHint can arrive before the fragment is attached or before the factory
		// exists, so the call is skipped then and made again from onUserVisible.
		if (!isAdded() || viewModelProviderFactory == null) {
			// not ready
			return;
		}

		getViewModel().markOnboardingSeen();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_inspire;
	}

	@Override
	protected int getTitleResId() {
		return R.string.menu_inspire;
	}

	public static InspireFragment newInstance(FeedFilter section, FeedSort filter) {
		Bundle args = new Bundle();
		args.putSerializable("KEY_SECTION", section);
		args.putSerializable("KEY_FILTER", filter);

		InspireFragment fragment = new InspireFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onUserVisible(Bundle savedInstanceState) {
		super.onUserVisible(savedInstanceState);

		// -1 means nothing was restored; a restored index of -1, meaning no tab was selected when
		// state was saved, is treated the same, so the section position is used.
		int selectedPosition = -1;
		if (savedInstanceState != null) {
			// the selected tab position is saved under KEY_FILTER in onSaveInstanceState
			selectedPosition = savedInstanceState
					.getInt("KEY_FILTER", 0);
		}
		selectedIsTabIndex = selectedPosition != -1;
		if (selectedPosition == -1) {
			selectedPosition = getInitialSection().getPosition();
		}

		getViewModel().start();
		final int finalSelectedPosition = selectedPosition;
		// The position is captured once and used only for the first build; later rebuilds keep
		// the tab the user picked since.
		getViewModel().getLoading().observe(this,
				loading -> setupTabs(loading != null && loading, finalSelectedPosition));

		if (getUserVisibleHint()) {
			reloadIfVisible();
		}
	}

	private void setupTabs(boolean showFollowing, int selectedFilter) {
		int position = selectedFilter;
		// For example, with three tabs, All selected at 1 and Following now dropped: 1 - 1 + 0 =
		// 0, still All. With two tabs, Top users at 1 and Following now added: 1 - 0 + 1 = 2,
		// still Top users.
		if (viewPager.getAdapter() != null) {
			// Rebuilding: keep the current tab, shifted if the Following tab comes or goes.
			position = tabLayout.getSelectedTabPosition() - (tabLayout.getTabCount() > 2 ? 1 : 0)
					+ (showFollowing ? 1 : 0);
		} else if (!selectedIsTabIndex && !showFollowing) {
			// A section position of 2 without the Following tab becomes index 1; a restored tab
			// index is used without a shift.
			position = selectedFilter - 1;
		}

		// Listeners are removed while tabs and adapter are rebuilt, so removing and adding tabs
		// does not move the pager through onTabSelected.
		tabLayout.removeOnTabSelectedListener(this);
		viewPager.removeOnPageChangeListener(this);

		tabLayout.removeAllTabs();

		// With the Following tab present, every later tab shifts by one. For example, All moves
		// from index 0 to 1; section positions count that tab, so without it they shift back one.
		if (showFollowing) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(R.string.following);
			tabLayout.addTab(tab);
		}

		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(R.string.all);
		tabLayout.addTab(tab);

		tab = tabLayout.newTab();
		tab.setText(R.string.top_users);
		tabLayout.addTab(tab);

		viewPager.setOffscreenPageLimit(2);
		InspirePagerAdapter adapter = new InspirePagerAdapter(
				getChildFragmentManager(), showFollowing, getFeedSort());
		viewPager.setAdapter(adapter);

		tabLayout.addOnTabSelectedListener(this);
		viewPager.addOnPageChangeListener(this);

		// An index outside the tabs gives null and keeps the default selection.
		TabLayout.Tab tabSelectedAtStart = tabLayout.getTabAt(position);
		if (tabSelectedAtStart != null) {
			tabSelectedAtStart.select();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tab index, which counts the Following tab when it is present;
		// selectedIsTabIndex keeps that index from being shifted again on restore.
		outState.putInt("KEY_FILTER", tabLayout.getSelectedTabPosition());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			reloadIfVisible();
		}
	}

	@Override
	protected InspireOnboardingViewModel getViewModel() {
		return ViewModelProviders.of(this, viewModelProviderFactory)
				.get(InspireOnboardingViewModel.class);
	}

	@Override
	public void onDestroyView() {
		// Listeners are detached before the parent destroys the view, so no tab or page callback
		// reaches this fragment after its view is gone.
		tabLayout.removeOnTabSelectedListener(this);
		viewPager.removeOnPageChangeListener(this);

		super.onDestroyView();
	}

	// tab selected listener

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int position = tab.getPosition();
		// Tab indexes and page indexes are used interchangeably here and in onPageSelected.
		viewPager.setCurrentItem(position);
	}

	// view pager callback

	@Override
	public void onPageScrolled(int position, float positionOffset,
	                           int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The tab listener is detached while the tab is selected, so onTabSelected does not set
		// the page again.
		tabLayout.removeOnTabSelectedListener(this);

		TabLayout.Tab tab = tabLayout.getTabAt(position);
		if (tab != null) {
			tab.select();
		}

		tabLayout.addOnTabSelectedListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected ViewModelProvider.Factory getViewModelProviderFactory() {
		return new ViewModelFactory(new InspireOnboardingViewModel(preferences, userRepository));
	}
}
