/*
 * Lists texture rows and tracks the selected one by texture id. The adapter passes itself to each
 * holder as click listener. A click sets selectedId, which rebinds all rows so the one with the
 * matching id is checked, then the click goes on to the adapter's outer listener. DiffCallback
 * matches rows by id and compares content through TextureModel equality.
 */
package com.brivirel.coloring_book.edit.texture

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.brivirel.coloring_book.ui.common.ClickableRecyclerAdapter
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.mandala.coloring.book.R

class TexturesAdapter(
    private val prefsRepository: AppPreferences,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ClickableRecyclerAdapter<TextureViewHolder, TextureModel, Marker>(DiffCallback()),
    OnItemClickListener<Marker> {

    /**
     * Null is stored as "0", so the field never holds null. Every assignment redraws all rows
     * instead of diffing.
     */
    var selectedId: String? = "0"
        set(value) {
            field = value ?: "0"
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: TextureViewHolder, position: Int) {
        val item = getItem(position)
        // A row is checked only when its id equals selectedId; the highlight flag is always false
        // here.
        holder.bind(getItem(position), this, TextUtils.equals(selectedId, item.id), false)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TextureViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_coloring_texture, viewGroup,
            false)
        return TextureViewHolder(view, prefsRepository, unlockedRemoteFeaturesStatusProvider)
    }

    override fun onItemClick(view: View, position: Int, model: Marker) {
        // TextureViewHolder only ever sends a TextureClickModel, which is why this cast holds for
        // clicks from this adapter's rows.
        selectedId = (model as TextureClickModel).model.id
        onItemClickListener?.onItemClick(view, position, model)
    }

    class DiffCallback: DiffUtil.ItemCallback<TextureModel>() {
        override fun areItemsTheSame(oldItem: TextureModel, newItem: TextureModel): Boolean {
            return TextUtils.equals(oldItem.id, newItem.id)
        }

        override fun areContentsTheSame(
            oldItem: TextureModel,
            newItem: TextureModel
        ): Boolean {
            // Uses TextureModel.equals, which compares only the wrapped Texture.
            return oldItem == newItem
        }
    }

    override fun onViewRecycled(holder: TextureViewHolder) {
        holder.unbind()
    }
}
