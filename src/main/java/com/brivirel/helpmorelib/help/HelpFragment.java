/*
 * Shows help pages in a WebView and works as the callback for loading them. On resume it first
 * loads the bundled asset page for the current locale, then passes itself to HelpLoader, which can
 * switch to the web page or the cached copy through loadWeb and loadCache. HelpWebViewClient
 * reports page loads back here and sends load errors to the same three callbacks, each falling
 * back to English. After each page loads, a pending anchor is scrolled into view and the consent
 * prompt may be shown.
 */
package com.brivirel.helpmorelib.help;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.brivirel.ads.Optimizer;
import com.mopub.common.ClientMetadata;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

import app.AppConfig;
import com.brivirel.mandala.coloring.book.R;

import app.help.HelpCallback;
import app.help.HelpFiles;
import app.help.HelpLoader;
import app.help.JsBridge;
import app.help.Logger;
import app.prefs.PrefsStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment implements HelpCallback, HelpWebViewClient.PageLoadListener {
    private WebView webView;
    /**
     * When set, this anchor is scrolled to on the next finished page load and then cleared, so the
     * scroll happens only once.
     */
    private String pendingAnchorId = null;
    /**
     * Read from the "overScrollMode" argument; the default of false turns overscroll off in
     * setupWebView.
     */
    boolean overScrollAllowed = false;

    private void showGdprPrompt(WebView webView) {
        // evaluateJavascript needs KitKat; older versions run the same call as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("showGdpr();", null);
        } else {
            webView.loadUrl("javascript:showGdpr();");
        }
    }

    private boolean shouldShowGdpr() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        // The checks short-circuit in order, so the consent manager is null-checked before
        // gdprApplies is called, and gdprApplies is null-checked before its Boolean is unboxed.
        // The prompt needs GDPR to apply, the remote config to allow consent, the user not to be
        // premium, and do-not-track to be off.
        return manager != null
                && manager.gdprApplies() != null
                && manager.gdprApplies()
                && Optimizer.getInstance().getGlobalConfig().isShouldShowConsent()
                && !PrefsStore.getInstance().isPremium()
                && !ClientMetadata.getInstance(getContext()).getMoPubIdentifier().getAdvertisingInfo().isDoNotTrack();
    }

    @Override
    public void loadLocal(String locale) {
        Logger.log("loadFromResources");
        // A null or empty locale falls back to HelpFiles.getLocale().
        if (locale == null || TextUtils.isEmpty(locale)) {
            Logger.log("LOAD FROM RES, locale failed");
            locale = HelpFiles.getLocale();
        }
        Logger.log("LOAD FROM RES " + locale);
        String hProject = AppConfig.getConfig().getHelpProject();
        try {
            Context context = getActivity();
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            if (resources == null) {
                return;
            }
            AssetManager assets = resources.getAssets();
            if (assets == null) {
                return;
            }
            // The asset path is the help project folder plus the locale's file name, for example
            // "<project>/" followed by helpFileName("de").
            String html = HelpLoader.readStream(assets.open(hProject + "/" + HelpFiles.helpFileName(locale)));
            // The base URL points at the same asset folder, so relative links and images in the
            // page resolve inside it.
            webView.loadDataWithBaseURL("file:///android_asset/" + hProject + "/", html, "text/html", "UTF-8", null);

        } catch (IOException e) {
            e.printStackTrace();
            // If the localized asset is missing, it retries with English (once: a missing English
            // page leaves the help empty).
            if (!"en".equals(locale)) {
                loadLocal("en");
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void loadWeb(String locale) {
        // With no locale, the default localized URL is loaded instead.
        if (locale == null) {
            loadDefaultUrl();
        } else if (webView != null) {
            Logger.log("loadWeb with locale");
            // LOAD_NO_CACHE makes the page come from the network rather than from an earlier copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String url = HelpFiles.buildFileName(AppConfig.getConfig().getHelpUrl(), locale);
            Logger.log("###URL: " + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadCache() {
        if (webView != null) {
            Logger.log("loadCache");
            // LOAD_CACHE_ELSE_NETWORK uses a stored copy when one exists; the WebView client calls
            // this when the host cannot be resolved.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            String url = HelpFiles.localizedFileName(AppConfig.getConfig().getHelpUrl());
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing argument leaves overScrollAllowed false.
            this.overScrollAllowed = arg.getBoolean("overScrollMode");
        }
        Logger.log("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView");
        View view = inflater.inflate(R.layout.help_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        // The WebView must be configured here, before onResume starts any load.
        setupWebView();
        return view;
    }

    @Override
    public void onPageLoaded() {
        if (pendingAnchorId != null) {
            Logger.log("start delayed: " + pendingAnchorId);
            // The anchor is scrolled only after the page has finished, because the element does
            // not exist before then.
            webView.loadUrl("javascript:document.getElementById('" + pendingAnchorId + "').scrollIntoView();");
            pendingAnchorId = null;
        }

        // This runs on every finished page load, so the prompt can appear again after each reload
        // as long as the conditions still hold.
        if (shouldShowGdpr()) {
            showGdprPrompt(webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        // The bundled page is shown right away; HelpLoader may replace it with the web or cached
        // version afterwards.
        loadLocal(HelpFiles.getLocale());
        HelpLoader.loadHelp(this);
    }

    /**
     * Определяем список хендлеров
     */

    protected List<LinkHandler> createHandlers() {
        // Order matters: HelpWebViewClient uses the first handler whose canHandle accepts the URL,
        // and the consent URL's scheme is not in the scheme handler's list, so that URL reaches
        // ConsentLinkHandler.
        return new ArrayList<LinkHandler>() {{
            add(new SchemeLinkHandler());
            add(new InternalLinkHandler());
            add(new ConsentLinkHandler());
        }};
    }

    protected WebViewClient createWebViewClient() {
        // The fragment serves as both the load callback and the page-load listener.
        return new HelpWebViewClient(this, this, createHandlers());
    }

    public void loadDefaultUrl() {
        if (webView != null) {
            Logger.log("loadWeb");
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String url = HelpFiles.localizedFileName(AppConfig.getConfig().getHelpUrl());
            Logger.log("###URL: " + url);
            webView.loadUrl(url);

        }
    }

    protected void setupWebView() {
        Logger.log("setupWebView");
        WebSettings settings = webView.getSettings();
        // Calls getActivity() directly, so this must run while the fragment is attached, as it
        // does from onCreateView.
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // JavaScript is needed for the anchor scroll and the consent prompt calls made from this
        // fragment.
        settings.setJavaScriptEnabled(true);
        JsBridge bridge = AppConfig.getConfig().getJsBridge();
        if (bridge != null) {
            bridge.init(getActivity());
            // The bridge is exposed to page scripts under its own interfaceName.
            webView.addJavascriptInterface(bridge, bridge.interfaceName);
        }
        if (!overScrollAllowed) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        webView.setBackgroundColor(AppConfig.getConfig().getBackgroundColor());
        webView.setWebViewClient(createWebViewClient());
    }
}
