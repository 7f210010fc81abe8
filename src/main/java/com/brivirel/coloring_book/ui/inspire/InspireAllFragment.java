/*
 * Shows feed filters as pages of a ViewPager that stays in step with a RadioGroup. Checking a
 * radio button moves the pager to that child's index, and selecting a page checks the matching
 * button. On restore the starting page is the saved pager index; otherwise it comes from the
 * FeedSort argument, whose position counts from one. All wiring happens in onUserVisible, after
 * the views are bound.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.social2.FeedSort;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class InspireAllFragment extends MainTabFragment<InspireHelpViewModel> implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	ViewPager viewPager;
	RadioGroup radioGroup;

	public InspireAllFragment() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_inspire_all;
	}

	@Override
	protected int getTitleResId() {
		return R.string.menu_inspire;
	}

	public static InspireAllFragment newInstance(FeedSort filter) {
		Bundle args = new Bundle();
		args.putSerializable("KEY_FILTER", filter);

		InspireAllFragment fragment = new InspireAllFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void onUserVisible(Bundle savedInstanceState) {
		super.onUserVisible(savedInstanceState);

		radioGroup.setOnCheckedChangeListener(this);
		// Keeps up to two pages on each side alive, so moving between neighbouring filters does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(2);

		// setup pager
		InspireFilterPagerAdapter adapter = new InspireFilterPagerAdapter(
				getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);

		if (savedInstanceState != null) {
			// Restoring uses the raw pager index saved in onSaveInstanceState rather than a
			// FeedSort, so no minus-one shift applies here.
			viewPager.setCurrentItem(savedInstanceState
					.getInt("KEY_FILTER"));
		} else {
			Bundle args = getArguments();
			if (args != null) {
				FeedSort filter = (FeedSort) args
						.getSerializable("KEY_FILTER");
				if (filter != null) {
					selectFilter(filter);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("KEY_FILTER", viewPager.getCurrentItem());
	}

	@Override
	protected InspireHelpViewModel getViewModel() {
		return ViewModelProviders.of(this, viewModelProviderFactory).get(InspireHelpViewModel.class);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
	                           int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		ArtworksFilter filter = ArtworksFilter.Companion.fromPosition(position);
		// A position with no ArtworksFilter leaves the buttons unchanged. Otherwise the radio
		// listener is detached while a button is checked, so onCheckedChanged does not call
		// setCurrentItem back, and it is reattached afterwards.
		if (filter == null) return;

		// update menu checked state
		radioGroup.setOnCheckedChangeListener(null);
		if (radioGroup.getChildCount() > position) {
			View view = radioGroup.getChildAt(position);
			if (view instanceof RadioButton) {
				((RadioButton)view).setChecked(true);
			}
		}
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected ViewModelProvider.Factory getViewModelProviderFactory() {
		return new ViewModelFactory(new InspireHelpViewModel());
	}

	// radio group listener
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Children are matched by view id; a checkedId that belongs to no child, such as -1 when
		// the group is cleared, leaves the page unchanged.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
	}

	public void selectFilter(FeedSort filter) {
		// Positions count from one, so a FeedSort with position 2 selects page index 1.
		viewPager.setCurrentItem(filter.getPosition() - 1);
	}
}
