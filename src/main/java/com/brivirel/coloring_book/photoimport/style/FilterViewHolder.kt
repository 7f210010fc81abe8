/*
 * Binds one filter entry of a RecyclerView list to its row view, showing the preview image and
 * name and forwarding card and settings taps to a FilterSelectionListener. Each bind compares the
 * filter id with the selected id to pick highlighted or plain styling. It then works out whether a
 * premium filter is usable, checking the purchase flag, the per-mode unlock prefs and the remote
 * free flags, chosen by `share`. That result decides the premium badge and, together with
 * selection, whether the settings controls appear.
 */
package com.brivirel.coloring_book.photoimport.style

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.mandala.coloring.book.R
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class FilterViewHolder(
    private val view: View,
    private val filterSelectionListener: FilterSelectionListener,
    private val share: Boolean,
    private val prefsRepository: AppPreferences,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : RecyclerView.ViewHolder(view) {

    /**
     * Every visual property is set in both branches because holders are recycled, so a row never
     * keeps a previous filter's selection or badge state.
     */
    fun bind(filterModel: FilterModel, selectedFilterId: Int, purchased: Boolean) {
        val imageView = view.findViewById<View>(R.id.image) as ImageView
        imageView.setImageResource(filterModel.previewResourceId)
        val filterName = view.findViewById<TextView>(R.id.label)
        filterName.text = filterModel.name
        view.findViewById<CardView>(R.id.card_view).setOnClickListener { filterSelectionListener.onFilterSelect(filterModel) }

        val isSelected = selectedFilterId == filterModel.id

        if (isSelected) {
            view.findViewById<ImageView>(R.id.frame).visibility = View.VISIBLE
            filterName.setTextColor(Color.parseColor("#0db28a"))
            view.findViewById<LinearLayout>(R.id.root_settings_layout).run {
                scaleX = 1.2f
                scaleY = 1.2f
            }
            // Raises the label by 8dp while the row is scaled to 1.2; the else branch resets it to
            // 0 so recycled rows line up again.
            filterName.translationY = DimensionUtils.dpToPx(-8f)
        } else {
            view.findViewById<ImageView>(R.id.frame).visibility = View.GONE
            filterName.setTextColor(Color.parseColor("#454164"))
            view.findViewById<LinearLayout>(R.id.root_settings_layout).run {
                scaleX = 1.0f
                scaleY = 1.0f
            }
            filterName.translationY = DimensionUtils.dpToPx(0f)
        }

        // A premium filter stays available when it was unlocked or is free for the current mode
        var isAvailable = true
        // A purchase skips every check, so all filters stay available and no badge shows.
        if (!purchased && filterModel.isPremium) {
            val unlockedPref = if (share) prefsRepository.unlockedFilterShare else prefsRepository.unlockedFiltersImport
            // The filter id is matched as a string against the stored unlock value for the current
            // mode.
            val isUnlocked = UnlockPrefsHelper.isFeatureUnlocked(unlockedPref, filterModel.id.toString())
            if (!isUnlocked) {
                val filteredFree = if (share) unlockedRemoteFeaturesStatusProvider.filtersSharingFree() else unlockedRemoteFeaturesStatusProvider.filtersImportFree()
                if (!filteredFree) {
                    isAvailable = false
                }
            }
        }

        // Example: a selected filter that needs prefs but is premium and locked gets its settings
        // hidden and the premium flag shown.
        if (isSelected && filterModel.isNeedToShowPrefs && isAvailable) {
            view.findViewById<View>(R.id.settings_view).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.icon_set).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.settings_view).visibility = View.GONE
            view.findViewById<ImageView>(R.id.icon_set).visibility = View.GONE
        }

        view.findViewById<ImageView>(R.id.premium_flag).visibility  = if (isAvailable) View.GONE else View.VISIBLE
        // Set on every bind, but it can only be tapped while the branch above leaves settings_view
        // visible.
        view.findViewById<View>(R.id.settings_view).setOnClickListener {
            filterSelectionListener.onSettingsClick(filterModel)
        }
    }

    /**
     * Implemented by the list's owner, which gets card taps and settings taps as separate
     * callbacks.
     */
    interface FilterSelectionListener {
        fun onFilterSelect(model: FilterModel)
        fun onSettingsClick(model: FilterModel)
    }
}
