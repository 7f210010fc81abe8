/*
 * Decides whether paid features may be used by combining a premium preference with per-feature
 * unlock records kept in a database. Each Feature record holds a start time and a duration, and a
 * feature counts as active while the time since its start is below its duration. Reads and writes
 * go through the RealmWorker and come back as Rx Maybe or Flowable streams. Premium state is
 * either read once from the preference or observed as a stream. Tool ids are first mapped to
 * feature ids by ToolNameRegistry, and init must run first because both stores are lateinit.
 */
package com.brivirel.coloring_book.ads.feature_unlocker

import com.brivirel.coloring_book.data.db.RealmWorker
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction

object FeatureUnlocker {

    private lateinit var featureStore: RealmWorker
    private lateinit var premiumPref: Preference<Boolean>
    private val toolFeatureMapper = ToolNameRegistry()

    /**
     * Must be called before any other method, or the first access to a lateinit field throws.
     */
    fun init(premiumPref: Preference<Boolean>, store: RealmWorker) {
        this.premiumPref = premiumPref
        featureStore = store
    }

    /**
     * Reads premium synchronously and short-circuits, so the feature's times are checked only for
     * non-premium users.
     */
    fun isPremiumOrUnlocked(feature: Feature): Boolean {
        return premiumPref.get() || isActive(feature)
    }

    // a duration of -1 means the feature never expires
    private fun isActive(feature: Feature): Boolean {
        // Example: with time 1000 and duration 500, now 1400 gives a gap of 400, which is active;
        // now 1600 gives 600, which is not. A record reset to time 0 and duration 0 is never
        // active.
        return feature.duration == -1L || System.currentTimeMillis() - feature.time < feature.duration
    }

    private fun getFeature2(id: String): Maybe<Feature> {
        return featureStore.findFirstAsync { realm ->
            realm.where(Feature::class.java)
                .equalTo("id", id)
                .findAll()
        }
    }

    /**
     * Like getFeature2, but keeps emitting as the stored record changes.
     */
    private fun observeFeature2(id: String): Flowable<Feature> {
        return featureStore.findFirstObservable { realm ->
            realm.where(Feature::class.java)
                .equalTo("id", id)
                .findAll()
        }
    }

    private fun getAllFeatures(): Maybe<List<Feature>> {
        return this.featureStore.findAllListAsync { realm ->
            realm.where(Feature::class.java).findAll()
        }
    }

    /**
     * Loads every feature and filters in memory; ids with no record are dropped.
     */
    private fun getFeaturesByIds(ids: List<String>): Maybe<List<Feature>> {
        return this.getAllFeatures()
            .map { featureList ->
                featureList.filter { ids.contains(it.id) }
            }
    }

    /**
     * Keeps only currently active features and ignores premium state.
     */
    fun getFeatureList(): Maybe<List<Feature>> {
        return getAllFeatures()
            .map { featureList ->
                featureList.filter { isActive(it) }
            }
    }

    /**
     * The list passes through unchanged, but it is emitted again on each premium change, and
     * nothing is emitted until both sources have produced a value.
     */
    fun observeFeatures(): Flowable<List<Feature>> {
        return Flowable.combineLatest(
            this.featureStore.findAllObservable { realm -> realm.where(Feature::class.java).findAll() },
            this.premiumPref.asObservable().toFlowable(BackpressureStrategy.LATEST),
            BiFunction { featureList: List<Feature>, isPremium: Boolean -> featureList }
        )
    }

    /**
     * Clears the record to time 0 and duration 0 so isActive reports false, writes it back and
     * emits 1; any lookup or write error becomes -1. If the lookup completes with no record,
     * nothing is written and 1 is still emitted.
     */
    fun getFeatureStatus(id: String): Maybe<Int> {
        return getFeature2(id)
            .doOnSuccess { feature ->
                feature.time = 0
                feature.duration = 0
            }
            .flatMapCompletable { feature ->
                featureStore.executeTransaction { realm ->
                    realm.insertOrUpdate(feature)
                }
            }
            .andThen(Maybe.just(1))
            .onErrorReturnItem(-1)
    }

    /**
     * Starts the unlock window at the current time; a duration of -1 makes it permanent. The 1/-1
     * results follow the same rules as getFeatureStatus.
     */
    fun unlockFeature(id: String, duration: Long): Maybe<Int> {
        return getFeature2(id)
            .doOnSuccess { feature ->
                feature.time = System.currentTimeMillis()
                feature.duration = duration
            }
            .flatMapCompletable { feature ->
                featureStore.executeTransaction { realm ->
                    realm.insertOrUpdate(feature)
                }
            }
            .andThen(Maybe.just(1))
            .onErrorReturnItem(-1)
    }

    private fun unlockFeatures(ids: List<String>, duration: Long): Maybe<Int> {
        return getFeaturesByIds(ids)
            .doOnSuccess { features ->
                val currentTimeStamp = System.currentTimeMillis()

                // All features in a batch share the single timestamp taken before the loop.
                features.forEach { feature ->
                    feature.time = currentTimeStamp
                    feature.duration = duration
                }
            }
            .flatMapCompletable { features ->
                featureStore.executeTransaction { realm ->
                    realm.insertOrUpdate(features)
                }
            }
            .andThen(Maybe.just(1))
            .onErrorReturnItem(-1)
    }

    /**
     * Batch form of getFeatureStatus: it zeroes every matched record in one transaction.
     */
    private fun getFeatureStatuses(ids: List<String>): Maybe<Int> {
        return getFeaturesByIds(ids)
            .doOnSuccess { features ->
                features.forEach { feature ->
                    feature.time = 0
                    feature.duration = 0
                }
            }
            .flatMapCompletable { features ->
                featureStore.executeTransaction { realm ->
                    realm.insertOrUpdate(features)
                }
            }
            .andThen(Maybe.just(1))
            .onErrorReturnItem(-1)
    }

    /**
     * returns 1 after unlocking the features of the tools whose names were found, -1 on error
     */
    fun unlockTools(toolIds: MutableList<Int>, duration: Long): Maybe<Int> {
        // Tool ids with no registered name are dropped, so empty or wholly unknown input still
        // writes and returns 1.
        val idMap = toolIds.asSequence()
            .map { toolFeatureMapper.getToolName(it) ?: "" }
            .filter { it.isNotEmpty() }
            .toList()

        for (id in idMap) {
            if (id.isEmpty()) return Maybe.just(-1)
        }

        return unlockFeatures(idMap, duration)
    }

    /**
     * Errors on the feature stream become false, so premium changes can still drive the result.
     */
    fun observeFeatureUnlocked(id: String): Flowable<Boolean> {
        return Flowable.combineLatest(
            this.observeFeature2(id)
                .map { isActive(it) }
                .onErrorReturnItem(false),
            this.premiumPref.asObservable().toFlowable(BackpressureStrategy.LATEST),
            BiFunction { isActive: Boolean, isPremium: Boolean ->
                isActive || isPremium
            }
        )
    }

    /**
     * returns 1 after resetting the statuses of the tools whose names were found, -1 on error
     */
    fun getToolStatuses(toolIds: MutableList<Int>): Maybe<Int> {
        val idMap = toolIds.asSequence()
            .map { toolFeatureMapper.getToolName(it) ?: "" }
            .filter { it.isNotEmpty() }
            .toList()

        for (id in idMap) {
            if (id.isEmpty()) return Maybe.just(-1)
        }

        return getFeatureStatuses(idMap)
    }

    /**
     * Premium is read once, and only when the feature is not active; lookup errors count as not
     * active. If the lookup completes empty, the result is empty too.
     */
    fun isFeatureUnlockedAsync(id: String): Maybe<Boolean> {
        return getFeature2(id)
            .map { isActive(it) }
            .onErrorReturnItem(false)
            .map { isFeatureUnlocked ->
                if (isFeatureUnlocked.not()) premiumPref.get()
                else isFeatureUnlocked
            }
    }

    fun isToolUnlocked(toolId: Int): Maybe<Boolean> {
        val featureId = toolFeatureMapper.getToolName(toolId)
        if (featureId != null) {
            return isFeatureUnlockedAsync(featureId)
        }

        // Unknown tool ids are reported as locked without consulting premium.
        return Maybe.just(false)
    }
}
