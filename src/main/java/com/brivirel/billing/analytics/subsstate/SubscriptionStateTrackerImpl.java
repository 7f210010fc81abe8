/*
 * Derives a subscription state (trial, active, canceled or free) from each purchase and the
 * previously saved "Subscription" record. It reports the transition to SubscriptionStatusTracker
 * and saves the new state in EventStore. updateState stores the offer id at once, then queues the
 * purchase on a subject that the pipeline built in init handles off the caller's thread. init must
 * run first, since it sets the context, the status tracker and that pipeline.
 */
package com.brivirel.billing.analytics.subsstate;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import lib.premium.core.purchase.Purchase;

import com.brivirel.android.analytics.state.SubscriptionState;
import com.brivirel.android.analytics.store.StateStore;
import com.brivirel.android.event.db.EventParam;
import com.brivirel.android.event.db.EventRecord;
import com.brivirel.android.event.db.EventStore;
import com.brivirel.android.util.Optional;

import d.b.j.e_2;

@Keep
public class SubscriptionStateTrackerImpl implements SubscriptionStateTracker {

    /**
     * Carries purchases from updateState to handleNewSubscriptionState; nothing is handled until
     * init subscribes.
     */
    private e_2<Purchase> updateSubject = d.b.j.c_2.b();

    private SubscriptionStatusTracker subscriptionStatusTracker;

    private Context context;

    SubscriptionStateTrackerImpl() {
    }

    @Nullable
    private String findParamValue(EventRecord eventRecord, String key) {
        // A null record, null params or a missing key all give null; with duplicate keys the first
        // match wins.
        if (eventRecord == null || eventRecord.getParams() == null) {
            return null;
        }
        for (EventParam eventParam : eventRecord.getParams()) {
            if (key.equals(eventParam.key)) {
                return eventParam.value;
            }
        }
        return null;
    }

    private void handleNewSubscriptionState(Purchase purchase) {
        EventStore eventStore = EventStore.get();
        // When no record is stored, the record is null and every later lookup of an old value
        // yields null.
        Optional<EventRecord> subscriptionOptional =
                (Optional<EventRecord>) eventStore.find("Subscription").c();
        EventRecord subscriptionEventRecord =
                subscriptionOptional.isPresent() ? subscriptionOptional.get() : null;

        SubscriptionState subscriptionState = new SubscriptionState();

        String oldState = findParamValue(subscriptionEventRecord, "SubscriptionState");
        String newState;
        boolean isCanceled = false;
        // A premium purchase maps to trial or active. A non-premium one becomes canceled if the
        // old state was active, trial or canceled, and free otherwise. Example: old "trial" with a
        // non-premium purchase gives "canceled", while an old null gives "free".
        if (purchase.isPremium()) {
            newState = purchase.isTrial() ? "trial" : "active";
        } else {
            if ("active".equals(oldState) || "trial".equals(oldState) || "canceled".equals(oldState)) {
                newState = "canceled";
                isCanceled = true;
            } else {
                newState = "free";
            }
        }
        //track state
        subscriptionState.setState(newState);
        String offerId = (purchase.getOffer() != null) ? purchase.getOffer().getId() : null;
        subscriptionState.setOfferId(offerId);
        if (isCanceled) {
            // A canceled state keeps the purchase's own reason, or the saved one when that is
            // empty; every other state clears it.
            if (TextUtils.isEmpty(purchase.getCancelReason())) {
                subscriptionState.setCancelReason(findParamValue(subscriptionEventRecord, "CancelReason"));
            } else {
                subscriptionState.setCancelReason(purchase.getCancelReason());
            }
        } else {
            subscriptionState.setCancelReason(null);
        }

        if (purchase.isTrial()) {
            subscriptionState.setTrialActivated(true);
        } else {
            // Once saved as "true" the flag stays set; a missing value parses to false.
            subscriptionState.setTrialActivated(Boolean.parseBoolean(findParamValue(subscriptionEventRecord, "TrialActivated")));
        }
        // The old state was read before this save, so the tracker sees the real transition.
        subscriptionStatusTracker.track(mapState(oldState), mapState(newState), purchase);
        eventStore.save(subscriptionState);
    }

    @Nullable
    private SubscriptionStatusTracker.State mapState(String stringState) {
        if (stringState == null) {
            return null;
        }
        switch (stringState) {
            case "active":
                return SubscriptionStatusTracker.State.Active;
            case "canceled":
                return SubscriptionStatusTracker.State.Canceled;
            case "free":
                return SubscriptionStatusTracker.State.Free;
            case "trial":
                return SubscriptionStatusTracker.State.Trial;
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        subscriptionStatusTracker = new SubscriptionStatusTracker(context);
        updateSubject
                .observeOn(d.b.i.b_2.b())
                .doOnNext(this::handleNewSubscriptionState)
                .onErrorReturn(throwable -> {
                    k.a.b_2.b(throwable, "SubscriptionStateTracker fail");
                    return new Purchase();
                })
                .subscribe();
        EventStore.get().init(context);
    }

    @Override
    public void updateState(Purchase purchase) {
        String offerId = (purchase.getOffer() != null) ? purchase.getOffer().getId() : null;
        // The offer id is saved synchronously, before the queued state handling runs.
        StateStore.get(context)
                .getValue()
                .set(StateStore.toStored(offerId));

        updateSubject.onNext(new Purchase(purchase));
    }
}
