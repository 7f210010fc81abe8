package com.brivirel.helpmorelib.help;

import android.content.Context;

/**
 * Opens the links of a help page that it can handle; HelpWebViewClient asks each in turn.
 */
public interface LinkHandler {

    void open(Context context, String url);

    boolean canHandle(Context context, String url);
}
