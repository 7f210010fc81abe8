/*
 * Shows promo slides in a web view and turns taps on them into SlideTapEvents for sliderListener.
 * Once the view exists, the fragment observes the view model's content, errors and loading
 * streams. Each content pair loads a local HTML file through a SlideWebViewClient built from its
 * slides config, and that client's events are forwarded as taps. The errors and loading streams
 * only toggle the progress indicator, and setActive passes the online state on to the view model.
 */
package com.brivirel.android.promo.slider

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.brivirel.android.promo.webcontent.PromoContentViewModel
import com.brivirel.android.promo.webcontent.SlideWebViewClient
import com.brivirel.android.config.model.DownloadRequest
import com.brivirel.android.config.model.SlidesConfigModel
import com.brivirel.android.content.info as toInfoString
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.fragment_slider_banner.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import timber.log.Timber

class SliderBannerFragment : Fragment() {

    /**
     * Set by the host; while it is null, tap events are only logged.
     */
    var sliderListener: SlideTapListener? = null

    private val viewModel: PromoContentViewModel by viewModel(named("VIEW_MODELslider"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If inflation throws, a bare View is returned so the fragment still attaches; the
        // synthetic slider views are then absent, which is why they are reached with safe calls
        // below.
        return try {
            inflater.inflate(R.layout.fragment_slider_banner, container, false)
        } catch (t: Exception) {
            Timber.tag("D_PROMO_BLOCK").e(t)
            View(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // A null content value is ignored; each non-null pair reloads the slides from scratch.
            content.observe(viewLifecycleOwner, Observer { it?.let(::loadSlides) })
            errors.observe(viewLifecycleOwner, Observer {
                // An error only hides the spinner; no error view is shown.
                slider_progress?.visibility = View.GONE
            })
            loading.observe(viewLifecycleOwner, Observer {
                // A null loading value is treated as not loading.
                slider_progress?.visibility = if (it == true) View.VISIBLE else View.GONE
            })

            subscribeToOnlineAndPremium(requireActivity().windowManager)
        }
    }

    fun setActive(active: Boolean) {
        viewModel.setOnlineState(active)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadSlides(pages: Pair<String, SlidesConfigModel>) {
        // The slides config from the pair's second value goes to the client, whose callback
        // reports every slide request it raises.
        val client = SlideWebViewClient(pages.second, object : SlideWebViewClient.Callback {
            override fun onEvent(scheme: DownloadRequest) {
                sliderListener?.onSlideTap(SlideTapEvent(scheme))
                Timber.tag("D_PROMO_BLOCK").d("OnSlideTap, %s", scheme.toInfoString())
            }
        })
        // When the view could not be inflated, the client is built but never attached.
        web_content?.apply {
            webViewClient = client
            settings.javaScriptEnabled = true
        }

        // Only on API 19 is a slide tap reported by the confirmed single tap, using the client's
        // last recorded event.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            val gesture = object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    val scheme = client.lastEvent
                    // A tap off any slide link leaves no request to report.
                    if (scheme.url.isEmpty()) return false
                    sliderListener?.onSlideTap(SlideTapEvent(scheme))
                    Timber.tag("D_PROMO_BLOCK").d("OnSlideTap (KITKAT), %s", scheme.toInfoString())
                    return true
                }
            }

            val simpleGesture = GestureDetector(requireContext(), gesture)
            web_content?.setOnTouchListener { _, event ->
                simpleGesture.onTouchEvent(event)
            }
        }

        web_content?.loadUrl("file://${pages.first}")
    }

    /**
     * Nothing is released here, so sliderListener stays set across view recreation.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
