/*
 * Shows promo slides in a WebView and forwards link taps to an optional listener. onViewCreated
 * attaches observers for the view model's content, errors and loading data, then asks it to load.
 * Each non-null content pair holds a file path and a SlidesConfigModel. loadContent builds a
 * SlideWebViewClient from that config, whose callback wraps each DownloadRequest in a
 * LinkTapEvent, turns on JavaScript and loads the path as a file URL. On KitKat a gesture detector
 * also reports taps, reading the client's lastEvent. The progress bar is hidden on any error and
 * otherwise follows the loading flag.
 */
package com.brivirel.android.promo.whatsnew

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.brivirel.android.promo.webcontent.PromoContentViewModel
import com.brivirel.android.promo.webcontent.SlideWebViewClient
import com.brivirel.android.config.model.DownloadRequest
import com.brivirel.android.config.model.SlidesConfigModel
import com.brivirel.android.content.info as toInfoString
import com.brivirel.mandala.coloring.book.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.StringQualifier
import timber.log.Timber

class WhatsNewFragment : Fragment() {

    /**
     * Listener to [WebView] events.
     */
    var listener: LinkTapListener? = null

    /**
     * Koin resolves the view model definition registered under this string qualifier, so the name
     * has to match the one in the module that declares it.
     */
    private val viewModel: PromoContentViewModel by viewModel(StringQualifier("VIEW_MODELwhatsnew"))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        try {
            // If inflation throws, the error is logged and a blank View is returned. Later WebView
            // and progress bar lookups then find nothing, and the safe calls skip that work.
            inflater.inflate(R.layout.fragment_whatsnew, container, false)
        } catch (e: Exception) {
            Timber.tag("D_PROMO_BLOCK").e(e)
            View(requireContext())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.content.observe(viewLifecycleOwner) { content ->
            if (content != null) {
                loadContent(content)
            }
        }

        viewModel.errors.observe(viewLifecycleOwner) {
            this.view?.findViewById<ProgressBar>(R.id.whats_new_progress)?.visibility =
                View.GONE
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            this.view?.findViewById<ProgressBar>(R.id.whats_new_progress)?.visibility =
                if (loading == true) View.VISIBLE else View.GONE
        }

        // Loading uses the activity's window manager, and its results reach the fragment only
        // through the observers registered above.
        viewModel.loadContent(requireActivity().windowManager)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadContent(content: Pair<String, SlidesConfigModel>) {
        val webViewClient = SlideWebViewClient(content.second,
            object : SlideWebViewClient.Callback {
                override fun onEvent(scheme: DownloadRequest) {
                    listener?.onLinkTap(LinkTapEvent(scheme))
                    Timber.tag("D_PROMO_BLOCK").d("OnWhatsNewLinkTap, %s",
                        scheme.toInfoString())
                }
            })
        view?.findViewById<WebView>(R.id.web_content)?.let { webView ->
            webView.webViewClient = webViewClient
            webView.settings.javaScriptEnabled = true
        }

        // On KitKat link taps are picked up through a gesture detector
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            val gestureDetector =
                GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // This reads the request the client recorded most recently, not one tied
                        // to this particular tap.
                        val downloadRequest = webViewClient.lastEvent
                        // A tap off any link leaves no request to report.
                        if (downloadRequest.url.isEmpty()) return false
                        listener?.onLinkTap(LinkTapEvent(downloadRequest))
                        Timber.tag("D_PROMO_BLOCK").d("OnWhatsNewLinkTap (KITKAT), %s",
                            downloadRequest.toInfoString())
                        return true
                    }
                })

            // Every touch on the WebView goes to the detector, and the detector's result becomes
            // the listener's return value.
            view?.findViewById<WebView>(R.id.web_content)?.let { webView ->
                webView.setOnTouchListener { _, event: MotionEvent ->
                    gestureDetector.onTouchEvent(event)
                }
            }
        }
        view?.findViewById<WebView>(R.id.web_content)?.loadUrl("file://${content.first}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
