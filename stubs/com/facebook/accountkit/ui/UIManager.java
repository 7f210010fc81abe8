// Stand-in for Facebook Account Kit's UI manager (com.facebook.accountkit.ui.UIManager; a sign-in
// service, not rebuilt here): gives the login screens their headers.
package com.facebook.accountkit.ui;

import android.app.Fragment;
import android.os.Parcelable;

import com.facebook.accountkit.AccountKitError;

public interface UIManager extends Parcelable {

    Fragment getHeaderFragment(LoginFlowState state);

    void onError(AccountKitError error);
}
