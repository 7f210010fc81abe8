/*
 * WebView client for the help page. It reports finished loads to a listener, returns an empty
 * response for plain http resources on API 21 and up, and routes load errors back to the help
 * callback: cache on a host lookup failure, otherwise English. Clicked links go to the first
 * LinkHandler that accepts them.
 */
package com.brivirel.helpmorelib.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.help.HelpCallback;
import app.help.HelpFiles;
import app.help.Logger;

import java.util.List;

public class HelpWebViewClient extends WebViewClient {

    public interface PageLoadListener {
        void onPageLoaded();
    }

    protected List<LinkHandler> handlers;
    protected HelpCallback helpView;
    /**
     * When null, finished loads are only logged.
     */
    protected PageLoadListener pageListener;

    public HelpWebViewClient(HelpCallback helpView, PageLoadListener pageListener, List<LinkHandler> handlers) {
        this.helpView = helpView;
        this.pageListener = pageListener;
        this.handlers = handlers;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        Logger.log("WebViewClient.onPageFinished + " + url);
        if (pageListener != null) {
            pageListener.onPageLoaded();
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.log("WebViewClient.onPageStarted. url: " + url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.log("onReceivedError: " + errorCode + "\n description:" + description + "\n failingUrl: " + failingUrl);
        // A host lookup failure, for example when the device is offline, switches to the cached
        // copy.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            Logger.log("loadCache");
            helpView.loadCache();
        } else {
            Logger.log("loadFromResources");
            // If the English page itself failed, the bundled English asset is loaded; any other
            // failure retries the English web page.
            if (failingUrl.contains(HelpFiles.helpFileName("en"))) {
                helpView.loadLocal("en");
            } else {
                helpView.loadWeb("en");
            }
        }
    }

    // blocks plain http requests on API 21+
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, request);
        }
        Logger.log("WebViewClient.shouldInterceptRequest + " + request.getUrl());
        // Only the "http" scheme is matched, so https and file asset requests pass through to the
        // default handling.
        if ("http".equals(request.getUrl().getScheme())) {
            Logger.logError("Requested scheme is http: " + request.getUrl());
            // A response with no MIME type, encoding or data replaces the request, so nothing is
            // fetched for it.
            return new WebResourceResponse(null, null, null);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("shouldOverrideUrlLoading");
        Context context = view.getContext();
        // Handlers are tried in list order, and only the first one that accepts the URL is used.
        for (LinkHandler handler : handlers) {
            if (!handler.canHandle(context, url)) continue;
            try {
                handler.open(view.getContext(), url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            } catch (Exception e) {
                // If the handler throws, false lets the WebView load the URL itself, and later
                // handlers are not tried.
                return false;
            }
        }
        return false;
    }

}
