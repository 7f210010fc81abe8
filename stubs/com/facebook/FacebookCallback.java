// Stand-in for the Facebook SDK's callback (com.facebook.FacebookCallback; a sign-in and sharing
// service, not rebuilt here).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
