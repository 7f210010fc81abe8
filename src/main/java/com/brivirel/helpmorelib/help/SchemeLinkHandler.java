/*
 * Opens links whose scheme is in a fixed set (web, phone and app store schemes) by starting an
 * ACTION_VIEW activity for the URL.
 */
package com.brivirel.helpmorelib.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class SchemeLinkHandler implements LinkHandler {

    private final Set<String> allowedSchemes = new HashSet<>(Arrays.asList(
            "http",
            "https",
            "tel",
            "amzn",
            "market",
            "samsungapps"
    ));

    @Override
    public void open(Context context, String url) {
        // If no activity can handle the URL, the exception reaches HelpWebViewClient, which then
        // returns false.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean canHandle(Context context, String url) {
        // For example, "tel:123" has the scheme "tel" and is accepted. A URL with no scheme parses
        // to a null scheme, which the set does not contain, so it is rejected.
        return allowedSchemes.contains(Uri.parse(url).getScheme());
    }
}
