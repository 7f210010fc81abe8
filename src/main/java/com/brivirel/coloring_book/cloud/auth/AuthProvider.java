package com.brivirel.coloring_book.cloud.auth;

/**
 * The account services that a cloud drive is reached through.
 */
public enum AuthProvider {
    GOOGLE
}
