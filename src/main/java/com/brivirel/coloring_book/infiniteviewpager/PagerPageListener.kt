/*
 * Marker interface for page-change listeners, parameterized by a ViewPager subtype P and declaring
 * no members of its own.
 */
package com.brivirel.coloring_book.infiniteviewpager

import androidx.viewpager.widget.ViewPager

interface PagerPageListener<P:ViewPager> : ViewPager.OnPageChangeListener
