// Stand-in for Google Sign-In's options (com.google.android.gms.auth.api.signin.GoogleSignInOptions;
// a sign-in service, not rebuilt here): what the sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {

    /**
     * The default asks for nothing here; Google's asks for the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, new ArrayList<>());

    final boolean email;
    final String serverClientId;
    final List<Scope> scopes;

    private GoogleSignInOptions(boolean email, String serverClientId, List<Scope> scopes) {
        this.email = email;
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public static final class Builder {
        private boolean email;
        private String serverClientId;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            serverClientId = options.serverClientId;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * A repeated scope is kept twice here; Google's builder keeps scopes in a set.
         */
        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, serverClientId, scopes);
        }
    }
}
