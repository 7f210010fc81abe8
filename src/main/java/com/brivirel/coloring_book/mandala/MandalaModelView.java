/*
 * View model for mandala selection. It decides whether a chosen mandala is applied at once or the
 * premium offer is shown first, and reports the outcome through two single-shot events that the
 * screen observes. checkPremiumAccess subscribes to the unlock stream for "mandala" and hands each
 * result to MandalaPremiumCheck along with this model and the mandala. onMandalaSelected goes
 * straight to the apply-or-offer decision.
 */
package com.brivirel.coloring_book.mandala;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ads.counter.AdCounter;
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.event.AnalyticsEvent;
import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.Completable;

public class MandalaModelView extends BaseSessionViewModel {

    /**
     * Taken from Injection rather than the constructor; slot 0 is the one both checked and reset
     * here.
     */
    private AdCounter adsRepository;
    private final ImageCreator imageCreator;
    private SingleLiveEvent<Void> openPremiumEvent;
    private SingleLiveEvent<Void> doneEvent;
    private Mandala mandala;

    public MandalaModelView(@NonNull PrefsRepository prefsRepository,
                     @NonNull Connectivity connectivity,
                     @NonNull ImageCreator imageCreator) {

        super(prefsRepository, connectivity);

        this.adsRepository = Injection.get().getAdCounter();
        this.openPremiumEvent = new SingleLiveEvent<>();
        this.doneEvent = new SingleLiveEvent<>();
        this.imageCreator = imageCreator;
    }

    /**
     * Applies when the caller reports premium, when the mandala preference is anything but 1, or
     * when the counter says no ad is due. For example, isPremium false, preference 1 and
     * shouldShowAd(0) true fires openPremiumEvent instead.
     */
    private void applyMandala(@NonNull Mandala mandala, boolean isPremium) {
        boolean premium = prefsRepository.getMandalaPreference().get() == 1;
        if (isPremium || !premium || !adsRepository.shouldShowAd(0)) {
            logMandalaEvent(mandala);
            doneEvent.call();
            // The counter restarts only after a mandala is applied, never when the premium offer
            // opens.
            adsRepository.reset(0);
        } else {
            openPremiumEvent.call();
        }
    }

    private void logMandalaEvent(Mandala mandala) {
        // An empty mandala is neither logged nor saved, yet applyMandala still fires doneEvent for
        // it.
        if (mandala.isEmpty()) {
            return;
        }
        Analytics.INSTANCE.logEvent(new AnalyticsEvent("Mandala", "", "", 0));
        Completable.a(new SaveMandalaAction(this, mandala))
                .b(d.b.i.b_2.b())
                .f();
    }

    public void createMandalaImage(Mandala mandala) {
        imageCreator.createMandalaImage(mandala);
    }

    public Mandala getMandala() {
        return mandala;
    }

    public void setMandala(Mandala mandala) {
        this.mandala = mandala;
    }

    public SingleLiveEvent<Void> observeDoneEvent() {
        return doneEvent;
    }

    public SingleLiveEvent<Void> observeOpenPremiumEvent() {
        return openPremiumEvent;
    }

    /**
     * A null isPremium throws NullPointerException when unboxed into applyMandala's boolean
     * parameter.
     */
    public void onMandalaSelected(Mandala mandala, Boolean isPremium) throws Exception {
        applyMandala(mandala, isPremium);
    }

    public void checkPremiumAccess(Mandala mandala) {
        // The subscription goes into the base-class composite disposable, so it lives only as long
        // as this model.
        getCompositeDisposable().add(FeatureUnlocker.INSTANCE
                .observeUnlock("mandala")
                .a(d.b.a.b.b_2.a())
                .a(new MandalaPremiumCheck(this, mandala), ErrorLogger.INSTANCE));
    }
}
