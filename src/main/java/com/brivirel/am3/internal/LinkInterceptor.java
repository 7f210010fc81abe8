/*
 * Lets the app take a message's link. intercept parses the url and looks in two concurrent maps,
 * shared by every caller of the single instance, for a handler or listener registered under the
 * url's host, then under its scheme. A later registration under the same key replaces the earlier
 * one.
 */
package com.brivirel.am3.internal;

import android.net.Uri;

import com.brivirel.am3.DeepLinkHandler;
import com.brivirel.am3.LinkClickListener;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.action.MessageAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a message's link to the app when the app registered for its host or scheme, so it opens
 * in the app instead of a browser.
 */
public class LinkInterceptor {

    private static final LinkInterceptor INSTANCE = new LinkInterceptor();

    private final Map<String, LinkClickListener> listeners = new ConcurrentHashMap<>();
    private final Map<String, DeepLinkHandler> handlers = new ConcurrentHashMap<>();

    public static LinkInterceptor getInstance() {
        return INSTANCE;
    }

    public void addListener(String placement, LinkClickListener listener) {
        listeners.put(placement, listener);
    }

    public void addDeepLinkHandler(String placement, DeepLinkHandler handler) {
        handlers.put(placement, handler);
    }

    /**
     * True when the app took the link.
     */
    public boolean intercept(MessageAction action, SpotHolder spotHolder, String url) {
        final Uri uri = Uri.parse(url);
        final AmDeepLink deepLink = new AmDeepLink(url,
                spotHolder == null ? null : spotHolder.getType(),
                spotHolder == null ? null : spotHolder.getPlacement());
        for (String key : new String[]{uri.getHost(), uri.getScheme()}) {
            // Opaque urls such as mailto: have no host, and ConcurrentHashMap.get throws on a null
            // key.
            if (key == null) {
                continue;
            }
            final DeepLinkHandler handler = handlers.get(key);
            // A handler that returns false does not end the search: the listener under the same
            // key is tried next, and a listener that is present always counts as having taken the
            // link.
            if (handler != null && handler.handle(deepLink)) {
                return true;
            }
            final LinkClickListener listener = listeners.get(key);
            if (listener != null) {
                listener.openDeepLink(deepLink);
                return true;
            }
        }
        return false;
    }
}
