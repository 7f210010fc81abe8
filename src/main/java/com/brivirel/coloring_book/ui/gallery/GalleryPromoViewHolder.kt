/*
 * Binds a promo cell whose artwork, title and click payload depend on the PromoType fixed at
 * construction; the model passed to bind is never read.
 */
package com.brivirel.coloring_book.ui.gallery

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.ui.common.DefaultMarker
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.PromoItem
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.mandala.coloring.book.R

class GalleryPromoViewHolder(view: View, private val type: PromoType) :
    BaseViewHolder<PremiumItem, Marker>(view) {
    override fun bind(
        model: PremiumItem,
        selected: Boolean,
        listener: OnItemClickListener<Marker>?
    ) {
        when (type) {
            PromoType.PREMIUM -> {
                itemView.findViewById<ImageView>(ViewIds.image_view)
                    .setImageResource(R.drawable.bg_premium)
                itemView.findViewById<TextView>(ViewIds.premium_title)
                    .setText(R.string.try__premium)
            }
            PromoType.MANDALA -> {
                itemView.findViewById<ImageView>(ViewIds.image_view)
                    .setImageResource(R.drawable.bg_mandala)
                itemView.findViewById<TextView>(ViewIds.premium_title)
                    .setText(R.string.create_yours)
            }
        }
        // The listener is captured at bind time, and with a null listener taps do nothing. PREMIUM
        // sends a DefaultMarker and MANDALA sends a PromoItem labelled "End Of Category", so the
        // receiver can tell them apart by type.
        itemView.setOnClickListener { view: View? ->
            listener?.onItemClick(
                view,
                adapterPosition,
                if (type == PromoType.PREMIUM) DefaultMarker() else PromoItem(
                    "End Of Category"
                )
            )
        }
    }

    /**
     * Chosen once per holder, so the when block above always takes the same branch for a given
     * holder.
     */
    enum class PromoType { MANDALA, PREMIUM }
}
