/*
 * Shared selection state and row-refresh hook each SoundViewHolder reads and updates.
 */
package com.brivirel.coloring_book.ui.sound

import com.brivirel.coloring_book.data.model.content.Sound

interface SoundsAdapterListener {
    fun notifyItemChangedAt(position: Int)

    var selectedPosition: Int

    val sounds: List<Sound>
}
