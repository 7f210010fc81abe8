package com.brivirel.android.promo.webcontent

import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivirel.android.config.model.DownloadRequest
import com.brivirel.android.config.model.SlidesConfigModel

internal class SlideWebViewClient(
    private var config: SlidesConfigModel,
    private val callback: Callback
) : WebViewClient() {

    private var lastUrl: String = ""

    interface Callback{
        fun onEvent(url: DownloadRequest)
    }

    private fun dispatch(request: DownloadRequest){
        callback.onEvent(request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            // on KitKat the url is remembered so that getLastEvent() can resolve it later
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) lastUrl = url

            val urlAfterSplitForCheckEvent = url.split("#")

            val slideID = urlAfterSplitForCheckEvent.last()
            val event = urlAfterSplitForCheckEvent.first().split("://").last()

            if (event == "slide_tap") {
                // on KitKat the confirmed tap reports it through lastEvent
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) return true
                config.slideModels?.let { list ->
                    list.filter { slide -> slide.id == slideID }.forEach { slide ->
                        dispatch(
                            parseSlideUrl(slide.url?.split("://")?.last().toString())
                        )
                        // Only the first slide with a matching id is dispatched.
                        return true
                    }
                }
            } else dispatch(DownloadRequest(event, hashMapOf()))
        } catch (ex: Exception) {
        }
        // Always true, even after a swallowed exception, so the WebView never follows these links
        // itself.
        return true
    }

    /**
     * "download?a=1&b=2" gives DownloadRequest("download", {a=1, b=2}). With no "?" there are no
     * params, and a repeated key keeps its last value.
     */
    private fun parseSlideUrl(slideUrl: String): DownloadRequest {
        slideUrl.split("?").let {
            val params = hashMapOf<String, String>()
            if (it.first() != it.last()) {
                it.last().split("&").forEach {
                    it.split("=").let {
                        params[it.first()] = it.last()
                    }
                }
            }
            return DownloadRequest(it.first(), params)
        }
    }

    val lastEvent: DownloadRequest get() {
        // lastUrl is only recorded on KitKat, so other versions always get an empty request, as
        // does a read with no new url since the last one.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Read once, so a later tap off any link finds nothing.
            val slideID: String = lastUrl.split("#").last().also { lastUrl = "" }
            config.slideModels?.let { list ->
                list.filter { slide -> slide.id == slideID }.forEach { slide ->
                    return parseSlideUrl(slide.url?.split("://")?.last().toString())
                }
            }
        }
        return DownloadRequest("", hashMapOf())
    }


}
