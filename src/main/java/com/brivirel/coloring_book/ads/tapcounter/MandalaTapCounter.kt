package com.brivirel.coloring_book.ads.tapcounter

import com.brivirel.coloring_book.consent.gate.DelegatingFlags

/**
 * The free-mandala tap counter: the flags that ColoringBookComponent.createMandalaTapCounter() backs
 * with the free-mandala limit and count.
 */
typealias MandalaTapCounter = DelegatingFlags
