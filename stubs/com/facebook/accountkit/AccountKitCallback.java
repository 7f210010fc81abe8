// Stand-in for Facebook Account Kit's callback (com.facebook.accountkit.AccountKitCallback; a
// sign-in service, not rebuilt here).
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
