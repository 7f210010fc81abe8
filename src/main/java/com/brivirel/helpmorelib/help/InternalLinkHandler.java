package com.brivirel.helpmorelib.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the links that a screen of this app takes (its own deep links) in the app itself.
 */
class InternalLinkHandler implements LinkHandler {

    @Override
    public void open(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    @Override
    public boolean canHandle(Context context, String url) {
        return !context.getPackageManager().queryIntentActivities(createIntent(context, url), 0).isEmpty();
    }

    private Intent createIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
    }
}
