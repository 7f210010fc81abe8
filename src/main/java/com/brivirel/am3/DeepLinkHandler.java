package com.brivirel.am3;

import com.brivirel.am3.model.AmDeepLink;

/**
 * Handlers are registered per placement through Am3.addDeepLinkHandler.
 */
public interface DeepLinkHandler {

    /**
     * Handles the deep link.
     * @param deepLink deep link to be handled
     * @return <code>true</code> if the link was handled
     */
    boolean handle(AmDeepLink deepLink);

}
