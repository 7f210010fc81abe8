// Stand-in for Facebook Account Kit's base UI manager (com.facebook.accountkit.ui.BaseUIManager; a
// sign-in service, not rebuilt here): keeps the theme and gives no header of its own.
package com.facebook.accountkit.ui;

import android.app.Fragment;
import android.os.Parcel;

import com.facebook.accountkit.AccountKitError;

public abstract class BaseUIManager implements UIManager {

    private final int themeId;

    public BaseUIManager(int themeId) {
        this.themeId = themeId;
    }

    protected BaseUIManager(Parcel source) {
        themeId = source.readInt();
    }

    @Override
    public Fragment getHeaderFragment(LoginFlowState state) {
        return null;
    }

    @Override
    public void onError(AccountKitError error) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeId);
    }
}
