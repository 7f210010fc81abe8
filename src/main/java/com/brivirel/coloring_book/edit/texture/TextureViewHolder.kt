/*
 * Binds one texture row: a radio button for selection, a localized title and a crown for textures
 * the user cannot use yet. The holder keeps the last bound model, and a row click wraps it in a
 * TextureClickModel. That model goes to the listener the base holder received at bind, along with
 * the adapter position. Selection state is never changed here; it comes in through bind.
 */
package com.brivirel.coloring_book.edit.texture

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener

class TextureViewHolder(
    private val view: View,
    private val prefsRepository: AppPreferences,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
    ) :
    BaseViewHolder<TextureModel, Marker>(view), View.OnClickListener {

    private var model: TextureModel? = null

    /**
     * Base-class bind path; it carries no selection state, so the row is always bound unchecked.
     */
    override fun bind(model: TextureModel, isHighlighted: Boolean, listener: OnItemClickListener<Marker>?) {
        bind(model, listener, false, isHighlighted)
    }

    override fun onClick(v: View) {
        // A click before any bind does nothing, because model is still null.
        model?.let {
            val clickModel = TextureClickModel(it)
            onClickListener?.onItemClick(itemView, adapterPosition, clickModel)
        }
    }

    fun bind(
        model: TextureModel,
        listener: OnItemClickListener<Marker>?,
        isChecked: Boolean,
        isHighlighted: Boolean) {
        super.bind(model, isHighlighted, listener)
        this.model = model
        itemView.setOnClickListener(this)
        with (view.findViewById<RadioButton>(ViewIds.radiobutton)) {
            // Made non-clickable so the button cannot toggle itself; its checked state comes only
            // from the isChecked argument.
            isClickable = false
        }
        with (view.findViewById<RadioButton>(ViewIds.radiobutton)) {
            this.isChecked = isChecked
        }
        with (view.findViewById<TextView>(ViewIds.text_view_title)) {
            context.let { context ->
                val titleId = model.titleId
                // With a title id of 0 the text is left untouched, so the view keeps whatever text
                // it had before.
                if (titleId != 0) {
                    view.findViewById<TextView>(ViewIds.text_view_title).text = context.getString(titleId)
                }
            }
        }

        // Premium users and free textures never see the crown. Otherwise it is hidden if this
        // texture id is in the unlocked set or remote settings make textures free. For example, a
        // non-free texture on a non-premium account with neither unlock shows it. INVISIBLE keeps
        // the crown's space in the layout.
        itemView.findViewById<ImageView>(ViewIds.iv_crown).visibility =
            if (prefsRepository.isPremium().get() || model.isFree()) {
                View.INVISIBLE
            } else {
                val isTextureUnlocked = UnlockPrefsHelper
                    .isFeatureUnlocked(prefsRepository.unlockedTextures, model.id)
                if (isTextureUnlocked || unlockedRemoteFeaturesStatusProvider.texturesFree()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
    }
}
