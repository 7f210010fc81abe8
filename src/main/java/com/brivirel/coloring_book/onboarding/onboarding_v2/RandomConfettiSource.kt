package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.graphics.Bitmap
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.github.jinatonic.confetti.confetto.Confetto
import java.util.ArrayList
import java.util.Random

/**
 * Hands out a randomly picked bitmap from the list for each generated confetto.
 */
class RandomConfettiSource(private val bitmaps: ArrayList<Bitmap>,
                           private val maxRandom: Int) : ConfettoGenerator {

    /**
     * maxRandom must be between 1 and bitmaps.size: 0 makes nextInt throw, and a larger value can
     * index past the list.
     */
    override fun generateConfetto(random: Random): Confetto {
        return BitmapConfetto(
            bitmaps[random.nextInt(maxRandom)]
        )
    }
}
