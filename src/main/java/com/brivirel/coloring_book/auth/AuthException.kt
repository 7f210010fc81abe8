/*
 * An exception carrying only a message, used for auth failures and sign-outs.
 */
package com.brivirel.coloring_book.auth

class AuthException(s: String) : Exception(s)
