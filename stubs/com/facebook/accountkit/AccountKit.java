// Stand-in for Facebook Account Kit (com.facebook.accountkit.AccountKit; a sign-in service, shut
// down by its maker and not rebuilt here): keeps the token of the stand-in sign-in until log-out.
package com.facebook.accountkit;

public final class AccountKit {

    private static AccessToken currentAccessToken;

    private AccountKit() {
    }

    static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    /** The account of the current token, or null when nobody is logged in. */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        AccessToken token = currentAccessToken;
        callback.onSuccess(token == null ? null : new Account(token.getAccountId()));
    }

    public static void logOut() {
        currentAccessToken = null;
    }
}
