/*
 * A main tab that shows top-user rankings in a ViewPager and keeps them in step with a RadioGroup,
 * where the i-th child button stands for page i. In onUserVisible both listeners are wired and a
 * TopUsersPagerAdapter is installed, then the starting page is taken from saved state or, failing
 * that, from a RankingType passed in the arguments. Tapping a button moves the pager through
 * onCheckedChanged, and swiping a page checks the matching button through onPageSelected. The key
 * "KEY_FILTER" holds a serializable RankingType in the arguments but a plain int page index in the
 * saved state.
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
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class InspireUserFragment extends MainTabFragment<InspireSettingsViewModel> implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Both views are set by InspireUserFragment_ViewBinding and set back to null on unbind, so
     * they can only be used while the view is bound.
     */
    RadioGroup radioGroup;
    ViewPager viewPager;

    public static InspireUserFragment newInstance() {
        return new InspireUserFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.menu_inspire;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_inspire_user;
    }

    @Override
    protected void onUserVisible(Bundle savedInstanceState) {
        super.onUserVisible(savedInstanceState);
        radioGroup.setOnCheckedChangeListener(this);

        // Keeps two pages on each side of the current one alive, so neighbouring ranking lists are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager makes the page fragments part of this fragment's lifecycle
        // rather than the activity's.
        TopUsersPagerAdapter pagerAdapter = new TopUsersPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The saved page index takes priority over the arguments, so after a rotation the user
        // stays on the page they last chose instead of returning to the requested ranking.
        if (savedInstanceState != null) {
            viewPager.setCurrentItem(savedInstanceState.getInt("KEY_FILTER"));
        } else {
            Bundle args = getArguments();
            if (args != null) {
                RankingType filter = (RankingType) args.getSerializable("KEY_FILTER");
                if (filter != null) {
                    selectFilter(filter);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Matches the checked id against direct children by index, so the buttons must be laid out
        // in page order; if no child matches, for example when the check is cleared, the pager
        // does not move.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // empty
    }

    @Override
    public void onPageSelected(int position) {
        // If ArtworksFilter.fromPosition returns null for this page, the buttons are left
        // unchanged.
        if (ArtworksFilter.Companion.fromPosition(position) == null) {
            return;
        }
        // Sync the radio buttons with the shown page without re-triggering the listener
        radioGroup.setOnCheckedChangeListener(null);
        // Guards against having more pages than buttons, and skips any child at that index that is
        // not a RadioButton.
        if (radioGroup.getChildCount() > position) {
            View button = radioGroup.getChildAt(position);
            if (button instanceof RadioButton) {
                ((RadioButton) button).setChecked(true);
            }
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ignore
    }

    /**
     * Each call builds a new factory around a fresh InspireSettingsViewModel, but
     * ViewModelProviders only uses it when no view model of that class is already stored for this
     * fragment.
     */
    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new InspireSettingsViewModel());
    }

    @Override
    protected InspireSettingsViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(InspireSettingsViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the page index, which onUserVisible reads back with getInt under the same
        // key.
        outState.putInt("KEY_FILTER", viewPager.getCurrentItem());
    }

    /**
     * For example, a RankingType whose getPosition() is 4 selects page 1; ViewPager clamps indexes
     * outside the adapter range, and the page change then checks the matching button through
     * onPageSelected.
     */
    public void selectFilter(RankingType rankingType) {
        // Pager pages are offset by 3 from the ranking positions
        viewPager.setCurrentItem(rankingType.getPosition() - 3);
    }
}
