// Stand-in for Facebook Account Kit's error (com.facebook.accountkit.AccountKitError; a sign-in
// service, not rebuilt here).
package com.facebook.accountkit;

public final class AccountKitError {

    /**
     * Only two error types exist here; Account Kit's enum has more, such as server and internal
     * errors.
     */
    public enum Type {
        NETWORK_CONNECTION_ERROR("No network connection"),
        LOGIN_INVALIDATED("The login is no longer valid");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    public String getUserFacingMessage() {
        return errorType.getMessage();
    }
}
