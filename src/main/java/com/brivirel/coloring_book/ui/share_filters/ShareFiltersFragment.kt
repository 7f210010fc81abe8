/*
 * Shows a horizontal strip of share filters and passes each tap to the activity-scoped
 * ShareFiltersViewModel. onViewCreated builds the list and the FilterStylesAdapter, seeding the
 * selection from saved state. It then keeps the adapter in step with three view-model streams. A
 * tap first decides whether the chosen filter counts as locked, from premium status, per-filter
 * unlocks and a remote flag. It then updates the adapter's selection and the view model. The host
 * activity must be a ShareFiltersActivity, because the provider factory is read from it.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.photoimport.style.FilterModel
import com.brivirel.coloring_book.photoimport.style.FilterStylesAdapter
import com.brivirel.coloring_book.photoimport.style.FilterViewHolder
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.decoration.OffsetDecoration
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.fragment_share_filters.*

class ShareFiltersFragment : ShareFilterFragment<ShareFiltersViewModel>(), FilterViewHolder.FilterSelectionListener {

    private var filterAdapter: FilterStylesAdapter? = null
    private val prefsRepository: AppPreferences = Injection.get().providePreferences()
    private val unlockedFeaturesProvider: UnlockedRemoteFeaturesStatusProvider = Injection.get().provideUnlockedRemoteFeaturesStatusProvider()

    override fun onSettingsClick(filterModel: FilterModel) {
        // do nothing
    }

    override fun onFilterSelect(filterModel: FilterModel) {
        // A filter is locked only when the user is not premium, the filter is premium, the
        // filter's id is not in the stored unlocked-share list, and remote sharing is not free.
        // Every other combination passes false.
        if (!viewModel.isPremium() && filterModel.isPremium) {
            if (UnlockPrefsHelper.isFeatureUnlocked(prefsRepository.unlockedFilterShare, filterModel.id.toString())
                            || unlockedFeaturesProvider.filtersSharingFree()) {
                setFilterLocked(false, filterModel.id)
            } else {
                setFilterLocked(true, filterModel.id)
            }
        } else {
            setFilterLocked(false, filterModel.id)
        }
        // The filter id is used as the selection value, so that same id is what
        // onSaveInstanceState later stores.
        filterAdapter?.setSelectedIndex(filterModel.id)
        viewModel.selectFilter(filterModel.id)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // The cast throws if the fragment is hosted by any other activity.
        return (requireActivity() as ShareFiltersActivity).viewModelProviderFactory
    }

    override fun onDestroyView() {
        // Detaches the adapter before the base class tears the view down, so the recycler no
        // longer references it.
        recycler_view?.adapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Falls back to 0 when no adapter was created, which matches the default that
        // onViewCreated reads back.
        outState.putInt(EXTRA_SELECTED_ITEM_ID, filterAdapter?.getSelectedIndex() ?: 0)
    }

    override fun getViewModel(): ShareFiltersViewModel {
        // Scoped to the host activity, so this fragment and the activity get the same view-model
        // instance.
        return ViewModelProviders.of(requireActivity(), viewModelProviderFactory).get(ShareFiltersViewModel::class.java)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_view?.layoutManager = layoutManager
        val padding = resources.getDimension(R.dimen.item_share_filter_space).toInt()
        val decoration = OffsetDecoration(padding, padding, padding, padding)
        recycler_view?.addItemDecoration(decoration)

        // The adapter starts with an empty list. The filters arrive later through
        // shareFilterModelsLiveData.
        filterAdapter = FilterStylesAdapter(listOf(),
                this,
                bundle?.getInt(EXTRA_SELECTED_ITEM_ID, 0) ?: 0,
                viewModel.isPremium(),
                true, prefsRepository, unlockedFeaturesProvider)

        recycler_view?.adapter = filterAdapter

        // Null emissions are ignored on all three streams. A list replaces the adapter's filters,
        // premiumPrompt toggles the premium badge, and purchasePrompt forces a full rebind.
        viewModel.shareFilterModelsLiveData.observe(this, Observer { list ->
            list?.let { filterAdapter?.setFilters(it) }
        })
        viewModel.premiumPrompt.observe(this, Observer {
            it?.let { filterAdapter?.setShowPremiumBadge(it) }
        })
        viewModel.purchasePrompt.observe(this, Observer {
            it?.let { filterAdapter?.notifyDataSetChanged() }
        })
    }

    override val layoutResId: Int get() = R.layout.fragment_share_filters

    // A locked flag here only forwards to the view model's setVignette together with the filter
    // id.
    private fun setFilterLocked(locked: Boolean, id: Int) {
        viewModel.setVignette(locked, id)
    }

    companion object {
        private const val EXTRA_SELECTED_ITEM_ID = "EXTRA_SELECTED_ITEM_ID"

        fun newInstance(): ShareFiltersFragment {
            return ShareFiltersFragment()
        }
    }
}
