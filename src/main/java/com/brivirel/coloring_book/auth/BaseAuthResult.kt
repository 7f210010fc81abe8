/*
 * Fixes the provider id, while subclasses declare their own data and error properties.
 */
package com.brivirel.coloring_book.auth

abstract class BaseAuthResult<out T : Any>(
    override val provider: AuthProviderId,
    data: T?,
    error: Throwable?
) : AuthResult<T>
