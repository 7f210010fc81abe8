package com.brivirel.am3;

import com.brivirel.am3.model.AmDeepLink;

/**
 * Opens a link of a message inside the app.
 */
public interface LinkClickListener {

    void openDeepLink(AmDeepLink deepLink);
}
