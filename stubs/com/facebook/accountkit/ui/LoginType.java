// Stand-in for Facebook Account Kit's login type (com.facebook.accountkit.ui.LoginType; a sign-in
// service, not rebuilt here).
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL, PHONE
}
