package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.graphics.Bitmap
import e.k.a.a.d_2
import java.util.ArrayList
import java.util.Random

/**
 * Hands out a randomly picked bitmap from the list for each generated confetto.
 */
class RandomConfettiSource(private val bitmaps: ArrayList<Bitmap>,
                           private val maxRandom: Int) : d_2 {

    /**
     * maxRandom must be between 1 and bitmaps.size: 0 makes nextInt throw, and a larger value can
     * index past the list.
     */
    override fun a(random: Random): e.k.a.a.f.a {
        return e.k.a.a.f.a(
            bitmaps[random.nextInt(maxRandom)]
        )
    }
}
