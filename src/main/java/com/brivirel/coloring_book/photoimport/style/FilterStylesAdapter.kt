/*
 * Binds a list of FilterModel to view_photo_style rows. Each holder receives the shared selection
 * listener, the ads flag, the preferences and the unlock provider when it is created. The selected
 * index and the premium-badge flag apply to the whole adapter and are passed to every bind. A
 * change to either one therefore calls notifyDataSetChanged, so every visible row redraws its
 * selection and badge state.
 */
package com.brivirel.coloring_book.photoimport.style

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

class FilterStylesAdapter(
    _listOfFilters: List<FilterModel>,
    filterSelectionListener: FilterViewHolder.FilterSelectionListener,
    _selectedIndex: Int,
    _showPremiumBadge: Boolean,
    private val backAdsEnabled: Boolean,
    private val prefsRepository: AppPreferences,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : RecyclerView.Adapter<FilterViewHolder>() {
    private var filters = _listOfFilters
    private val selectionListener = filterSelectionListener
    private var selectedIndex = _selectedIndex
    private var showPremiumBadge = _showPremiumBadge

    fun setFilters(value: List<FilterModel>) {
        filters = value
        notifyDataSetChanged()
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    /**
     * The index is stored as given, with no range check against filters.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_photo_style, parent, false)
        return FilterViewHolder(itemView, selectionListener, backAdsEnabled,prefsRepository,unlockedRemoteFeaturesStatusProvider)
    }

    fun setShowPremiumBadge(showPremiumBadge: Boolean){
        this.showPremiumBadge = showPremiumBadge
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // Indexes filters directly by position, so filters must only be replaced through
        // setFilters, which notifies the adapter.
        holder.bind(filters[position], selectedIndex,showPremiumBadge)
    }
}
