package com.brivirel.coloring_book.data.repository.christmas;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.christmas.ChristmasImage;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The Christmas event's state in the disk store: the pictures colored for it (ChristmasImage) and
 * the toys of the tree (ChristmasToy), each stream following the stored rows.
 */
public class ChristmasRepository {
    private final RealmWorker store;

    public ChristmasRepository(RealmWorker store) {
        this.store = store;
    }

    /**
     * Pictures colored for the event.
     */
    public Flowable<Long> observePageCount() {
        return store.countObservable(realm -> realm.where(ChristmasImage.class));
    }

    /**
     * Premium toys claimed: each stands for a premium picture won.
     */
    public Flowable<Long> observePrizeCount() {
        return getPremiumPicturesCount();
    }

    public Flowable<Long> getPremiumPicturesCount() {
        return store.countObservable(realm -> realm.where(ChristmasToy.class)
                .equalTo(ChristmasToy.COLUMN_IS_PREMIUM, Boolean.TRUE)
                .equalTo(ChristmasToy.COLUMN_IS_CLAIMED, Boolean.TRUE));
    }

    public Flowable<Long> getClaimedToysCount() {
        return store.countObservable(realm -> realm.where(ChristmasToy.class)
                .equalTo(ChristmasToy.COLUMN_IS_CLAIMED, Boolean.TRUE));
    }

    public Flowable<List<ChristmasToy>> getToys() {
        return store.findAllObservable(realm -> realm.where(ChristmasToy.class).findAll());
    }
}
