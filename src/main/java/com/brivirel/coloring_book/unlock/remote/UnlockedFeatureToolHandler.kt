/*
 * Sorts a fixed list of tool ids into free and premium by asking the status provider about each
 * id. It then unlocks the free tools and reads the statuses of the premium tools through
 * FeatureUnlocker, and emits both results as one pair. Nothing runs until the Maybe is subscribed,
 * and the split always happens before either FeatureUnlocker call.
 */
package com.brivirel.coloring_book.unlock.remote

import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import timber.log.Timber

class UnlockedFeatureToolHandler(
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) {
    /**
     * Both filters keep this order, so the free and premium lists keep the ids in the order listed
     * here.
     */
    private val listOfAllTools = listOf(
        1,
        2,
        11,
        3,
        5,
        6,
        7,
        4,
        8,
        14,
        10,
        9,
        12,
        13,
        101,
        102,
        103,
        104,
        117,
        118,
        119,
        105,
        106,
        108,
        109,
        112,
        116,
        107,
        110,
        113,
        114,
        115,
        111
    )

    /**
     * Maybe.zip completes empty, without a pair, if either inner Maybe completes empty.
     */
    fun handleTools(): Maybe<Pair<Int, Int>> =
        Maybe.fromCallable {
            val listOfFreeTools = listOfAllTools.filter {
                unlockedRemoteFeaturesStatusProvider.toolFree(it)
            }
            // toolFree is asked a second time for every id, so the two lists split the ids cleanly
            // only if the provider gives the same answer both times.
            val listOfPremiumTools = listOfAllTools.filter {
                !unlockedRemoteFeaturesStatusProvider.toolFree(it)
            }
            Timber.d("Free\n$listOfFreeTools")
            Timber.d("Premium\n$listOfPremiumTools")
            listOfFreeTools to listOfPremiumTools
        }.flatMap { (listOfFree, listOfPremium) ->
            Maybe.zip(
                FeatureUnlocker.unlockTools(listOfFree.toMutableList(), -1L),
                FeatureUnlocker.getToolStatuses(listOfPremium.toMutableList()),
                BiFunction<Int, Int, Pair<Int, Int>> { statusUnlock, statusLock ->
                    statusUnlock to statusLock
                }
            )
        }
}
