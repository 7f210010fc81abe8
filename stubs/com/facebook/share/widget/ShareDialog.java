// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog; Facebook
// sharing is a sharing service, not rebuilt here). Nothing can post here: showing the dialog ends
// as a cancelled share for the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public enum Mode { AUTOMATIC }

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback != null) callback.onCancel();
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }
}
