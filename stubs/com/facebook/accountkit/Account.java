// Stand-in for Facebook Account Kit's account (com.facebook.accountkit.Account; a sign-in service,
// not rebuilt here).
package com.facebook.accountkit;

public final class Account {

    private final String id;

    public Account(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
