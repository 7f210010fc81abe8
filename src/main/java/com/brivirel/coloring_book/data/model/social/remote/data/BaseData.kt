/*
 * Lets callers read a response's errors list without knowing its concrete type.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

abstract class BaseData {
    abstract var responseErrors: List<ErrorData>?
}
