/*
 * Sends gallery UI actions to screens. On construction it observes five GalleryViewModel streams,
 * using the fragment host as lifecycle owner when there is one and the activity otherwise. Item
 * clicks and promo slide taps are sent by item type or URL either back to the view model or
 * straight to activity launches. Actions that need a fragment host are skipped when none was
 * given.
 */
package com.brivirel.coloring_book.ui.common

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.android.promo.slider.SlideTapEvent
import com.brivirel.android.promo.slider.SlideTapListener
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.mandala.MandalaActivity
import com.brivirel.coloring_book.ui.gallery.GalleryCategoryActivity
import com.brivirel.coloring_book.ui.gallery.GalleryFragment
import com.brivirel.coloring_book.ui.gallery.GalleryItem2
import com.brivirel.coloring_book.ui.gallery.GalleryTitle
import com.brivirel.coloring_book.ui.main.MainActivity
import com.brivirel.coloring_book.ui.popup.PopupActivity
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.view.OnItemClickListener
import java.lang.ref.WeakReference

class ContentNavigator(
	private val viewModel: GalleryViewModel,
	private val activity: Activity,
	private val fragmentHost: GalleryFragment?
) :
	GalleryItem2,
	OnItemClickListener<Marker>, SlideTapListener
{
	// Holds the last clicked view weakly, so the navigator does not keep it alive.
	private var currentView: WeakReference<View>? = null

	init {
		// With no fragment host, the activity must implement LifecycleOwner, or this cast throws
		// ClassCastException.
		val lifecycleOwner = fragmentHost ?: (activity as LifecycleOwner)
		observeViewModel(lifecycleOwner)
	}

	private fun observeViewModel(lifecycleOwner: LifecycleOwner) {
		viewModel.getLockedImageClicks().observe(lifecycleOwner, Observer { routeSourcePair(it) })
		viewModel.getImportSource().observe(lifecycleOwner, Observer { routeSource(it) })
		viewModel.getEvents().observe(lifecycleOwner, Observer { routeSourceIfNotEmpty(it) })
		viewModel.getFreeImageAvailability().observe(lifecycleOwner, Observer { routeSourceWithFlag(it) })
		viewModel.getFreeImageClicks().observe(lifecycleOwner, Observer { routeFreeImage(it) })
	}

	// A null source is ignored. Otherwise the mandala screen is started from the fragment when
	// hosted, else from the activity, with request code 2001 in both cases.
	private fun routeSource(source: String?) {
		source?.let {
			if(fragmentHost != null) {
				openMandalaFromFragment(it)
			} else {
				openMandalaFromActivity(it)
			}
		}
	}

	// Null and empty sources are ignored. Anything else opens the premium screen with placement
	// "Default".
	private fun routeSourceIfNotEmpty(source: String?) {
		if(!source.isNullOrEmpty()) {
			openPremium(source)
		}
	}

	fun openPremium(source: String) {
		PremiumNavigator().startPremiumFromActivity(activity, "Default", source)
	}

	// Ignored when the pair is null or its image id is null or empty.
	private fun routeSourceWithFlag(pair: Pair<String, Boolean>?) {
		if(pair != null && !pair.first.isNullOrEmpty())
			openUnlockFeature(pair.first, pair.second)
	}

	// The old reference is cleared before it is replaced. A null view leaves no reference at all.
	private fun setCurrentView(view: View?) {
		currentView?.clear()
		currentView = null
		view?.let {
			currentView = WeakReference<View>(it)
		}
	}

	// Ignored when the pair is null or its image id is empty. The category may be null.
	private fun routeSourcePair(pair: Pair<String, String?>?) {
		if(pair != null && !pair.first.isNullOrEmpty())
			openPopup(pair.first, pair.second)
	}

	// Same guard as routeSourcePair, but opens the coloring screen directly.
	private fun routeFreeImage(pair: Pair<String, String?>?) {
		if(pair != null && !pair.first.isNullOrEmpty())
			openColoring(pair.first, pair.second)
	}

	/**
	 * Opens the mandala screen from the fragment host, if there is one
	 * @param source source of navigation
	  */
	fun openMandalaFromFragment(source: String) {
		fragmentHost?.apply { MandalaActivity.startFromFragment(this, REQUEST_CODE_MANDALA, source) }
	}

	/**
	 * Opens the mandala screen from the activity
	 * @param source source of navigation
	  */
	fun openMandalaFromActivity(source: String) {
		MandalaActivity.startFromActivity(activity, REQUEST_CODE_MANDALA, source)
	}

	fun openPopup(imageId: String, category: String?) {
		// The analytics event is sent before the popup is launched.
		AnalyticsTracker2.track(AnalyticsEvent("Continue Screen"))
		startActivityIntent(PopupActivity.createIntent(activity, imageId, category))
	}

	fun openColoring(imageId: String, category: String?) {
		startActivityIntent(ColoringActivity.newIntentStandardMode(activity, imageId, category))
	}

	// Does nothing unless both the source and the fragment host are present.
	fun openGalleryCategory(source: String?) {
		source?.let {
			fragmentHost?.apply { GalleryCategoryActivity.start(this, it) }
		}
	}

	fun openUnlockFeature(imageId: String, isPreview: Boolean) {
		startActivityIntent(UnlockFeatureActivity.createIntent(activity, UnlockFeature.IMAGE, imageId))
	}

	private fun startActivityIntent(intent: Intent) {
		activity.startActivity(intent)
	}

	private fun handlePromoScheme(urlScheme: SlideTapEvent) {
		// "create" and "subsscreen_full" both hand the "Promo Block" source to the view model.
		// "inspire" requires the host's activity to be MainActivity. Any other URL opens a
		// category only if it contains "open_category" and has an "id" parameter, and is ignored
		// otherwise.
		when (urlScheme.url) {
			"create" -> {
				viewModel.onItemSelected(PromoItem(PREMIUM_SOURCE_PROMO_BLOCK))
			}
			"subsscreen_full" -> {
				viewModel.postEvent(PREMIUM_SOURCE_PROMO_BLOCK)
			}
			"inspire" -> {
				fragmentHost?.let {
					(it.requireActivity() as MainActivity).showInspireTab()
				}
			}
			else -> {
				if(urlScheme.url.contains("open_category") && urlScheme.params.containsKey("id")) {
					openGalleryCategory(urlScheme.params["id"])
				}
			}
		}
	}

	override fun onSlideTap(urlScheme: SlideTapEvent) {
		handlePromoScheme(urlScheme)
	}


	override fun onItemClick(view: View, position: Int, item: Marker) {
		setCurrentView(view)
		// PromoItem and DefaultMarker are checked before the generic branch. A GalleryTitle acts
		// only under a fragment host, and every other marker goes to viewModel.onClick.
		when (item) {
			is PromoItem -> {
				viewModel.onItemSelected(item)
			}
			is DefaultMarker -> {
				viewModel.postEvent(PREMIUM_SOURCE_END_CATEGORY)
			}
			is GalleryTitle -> {
				fragmentHost?.apply {
						openGalleryCategory(item.title)
						AnalyticsTracker2.track(AnalyticsEvent("View More Gallery"))
				}
			}
			else -> {
				viewModel.onClick(item)
			}
		}
	}

	companion object {
		/**
		 * Identifies mandala screen results for both launch paths.
		 */
		private const val REQUEST_CODE_MANDALA = 2001
		private const val PREMIUM_SOURCE_PROMO_BLOCK = "Promo Block"
		private const val PREMIUM_SOURCE_END_CATEGORY = "Category End"
	}
}
