// Stand-in for Facebook Account Kit's login result (com.facebook.accountkit.AccountKitLoginResult;
// a sign-in service, not rebuilt here): a token, an error or a cancellation.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A concrete class that any caller can build here; in Account Kit this is an interface whose
 * results the SDK creates, with more getters such as the authorization code.
 */
public final class AccountKitLoginResult implements Parcelable {

    private final AccessToken accessToken;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.error = error;
        this.cancelled = cancelled;
        // The SDK makes a delivered token the current one.
        if (accessToken != null) AccountKit.setCurrentAccessToken(accessToken);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getToken());
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
        dest.writeInt(error == null ? -1 : error.getErrorType().ordinal());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String token = in.readString();
            String accountId = in.readString();
            int error = in.readInt();
            return new AccountKitLoginResult(token == null ? null : new AccessToken(token, accountId),
                    error < 0 ? null : new AccountKitError(AccountKitError.Type.values()[error]), in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
