package com.brivirel.coloring_book.data.repository.coins;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.model.coins.FeaturePrice;

import io.reactivex.Maybe;

/**
 * The coin settings of the disk store: how many coins each rewarded action gives (CoinsReward,
 * by its rewarded type) and what each feature costs (FeaturePrice, by its feature). A type or
 * feature with no row gives an empty Maybe.
 */
public class CoinsRepository {
    private final RealmWorker store;

    public CoinsRepository(RealmWorker store) {
        this.store = store;
    }

    /**
     * The reward row of a rewarded type, e.g. "referral_install".
     */
    public Maybe<CoinsReward> addCoins(String rewardedType) {
        return store.findFirstAsync(realm -> realm.where(CoinsReward.class)
                .equalTo(CoinsReward.COLUMN_REWARD_TYPE, rewardedType).findAll());
    }

    /**
     * The coins that a rewarded type gives, e.g. "image" for the free daily coins.
     */
    public Maybe<Integer> getCoinsReward(String rewardedType) {
        return addCoins(rewardedType).map(reward -> Integer.parseInt(reward.getPrice()));
    }

    /**
     * A numeric coin setting that is kept as a reward row, e.g. "rewarded_video".
     */
    public Maybe<Integer> getSetting(String name) {
        return getCoinsReward(name);
    }

    public Maybe<FeaturePrice> getFeaturePrice(String feature) {
        return store.findFirstAsync(realm -> realm.where(FeaturePrice.class)
                .equalTo(FeaturePrice.COLUMN_FEATURE, feature).findAll());
    }
}
