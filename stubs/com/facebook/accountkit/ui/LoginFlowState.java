// Stand-in for Facebook Account Kit's login flow states (com.facebook.accountkit.ui.LoginFlowState;
// a sign-in service, not rebuilt here).
package com.facebook.accountkit.ui;

public enum LoginFlowState {
    NONE, PHONE_NUMBER_INPUT, EMAIL_INPUT, EMAIL_VERIFY, SENDING_CODE, SENT_CODE, CODE_INPUT,
    VERIFYING_CODE, VERIFIED, ACCOUNT_VERIFIED, CONFIRM_ACCOUNT_VERIFIED,
    CONFIRM_INSTANT_VERIFICATION_LOGIN, ERROR, RESEND
}
