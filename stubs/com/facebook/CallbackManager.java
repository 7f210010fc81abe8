// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager; a sign-in and
// sharing service, not rebuilt here): hands activity results on to the callbacks registered for them.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
