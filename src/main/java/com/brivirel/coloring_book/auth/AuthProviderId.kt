package com.brivirel.coloring_book.auth

/**
 * Enumerates auth providers that application supports
 */
enum class AuthProviderId {
    /**
     * Each value needs an entry in AuthResultBus and a branch in AuthProviderFactory.
     */
    GOOGLE, FACEBOOK, ACCOUNT_KIT
}
