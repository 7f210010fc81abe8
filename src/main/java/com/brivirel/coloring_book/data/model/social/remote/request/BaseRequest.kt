/*
 * Marker interface with no members, used as the common request supertype.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

interface BaseRequest
