/*
 * Feeds a ViewPager from a fixed list of slides. For each page it inflates item_slider, loads the
 * image through Glide and sets the title text. Each page's view also serves as its key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view from the container.
 */
package com.brivirel.coloring_book.ui.premium.lifetime.slider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.Glide

class SliderAdapter(private val slides: List<SlideConfig>) : PagerAdapter() {

    override fun getCount(): Int {
        return slides.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val slideConfig = slides[position]
        // With attachToRoot false, inflate returns the page view itself rather than the container,
        // and the view is then added to the container by hand.
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.item_slider, container, false) as ViewGroup
        bindSlide(itemView, slideConfig)
        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun bindSlide(itemView: ViewGroup, slideConfig: SlideConfig) {
        val imageView = itemView.findViewById<ImageView>(R.id.iv_image)
        val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)

        val imageRes = slideConfig.imageRes
        val titleRes = slideConfig.titleRes

        runIfValid(imageRes, Runnable {
            Glide.with(
                itemView.context
            ).load(imageRes).into(imageView)
        })

        runIfValid(titleRes, Runnable { titleTextView.setText(titleRes) })
    }

    /**
     * Skips a slide part whose resource id equals NO_ID, leaving that view as the layout defines
     * it.
     */
    private fun runIfValid(id: Int, runnable: Runnable) {
        if (id != NO_ID) {
            runnable.run()
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    companion object {
        // resource id that marks a slide part as absent
        private const val NO_ID = -2
    }
}
