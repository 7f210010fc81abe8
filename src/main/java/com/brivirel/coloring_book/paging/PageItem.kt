/*
 * Empty marker interface extended by artwork and comment item types.
 */
package com.brivirel.coloring_book.paging

interface PageItem
