// Stand-in for the Facebook SDK's message dialog (com.facebook.share.widget.MessageDialog;
// Facebook sharing is a sharing service, not rebuilt here). Nothing can be sent here: showing it
// does nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {

    public static void show(Activity activity, ShareContent content) {
    }
}
