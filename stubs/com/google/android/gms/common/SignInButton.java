// Stand-in for Google Sign-In's button (com.google.android.gms.common.SignInButton; a sign-in
// service, not rebuilt here): a plain frame that the app clicks.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
