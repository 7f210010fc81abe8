package com.brivirel.coloring_book.auth

/**
 * Contract of an auth result
 */
interface AuthResult<out T : Any> {
    /**
     * Selects which AuthResultBus subject receives the result when published.
     */
    val provider: AuthProviderId
    /** Either data or error */
    val error: Throwable?
}
