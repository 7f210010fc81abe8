/*
 * Backs the second coloring onboarding. It starts preparing two onboarding images through
 * ImageCreator as soon as it is built. It exposes the title, subtitle, premium state and a premium
 * event as LiveData, and can decode a set of confetti bitmaps. The image and confetti callbacks
 * receive this model and reach its private fields through the static accessors. Image loads are
 * held in this class's own disposable container, while the confetti timer uses the base-class one.
 * The onboarding-variant preference decides both whether premium follows onboarding and which
 * button text is shown.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.y;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ColoringOnboardingViewModel extends BaseSessionViewModel {

    private final ImageCreator imageCreator;
    private final Resources resources;

    /**
     * Each mutable holder is paired with a field of the narrower LiveData type that points at the
     * same object, so observers get a read-only view.
     */
    private final y<String> titleText;
    private final LiveData<String> titleLiveData;
    private final y<String> subtitleText;
    private final LiveData<String> subtitleLiveData;

    private final SingleLiveEvent<Boolean> premiumState;
    private final LiveData<Boolean> premiumLiveData;

    private final SingleLiveEvent<c.j.a.a.f_2> premiumEvent;
    private final LiveData<c.j.a.a.f_2> premiumEventLiveData;

    /**
     * Holds only the image-load subscriptions and is separate from getCompositeDisposable, so
     * onCleared handles it itself.
     */
    private final CompositeDisposable disposables;

    public ColoringOnboardingViewModel(AppPreferences prefsRepository,
                                       NetworkConnectivity connectivity,
                                       ImageCreator imageCreator,
                                       Resources resources) {
        super(prefsRepository, connectivity);
        this.imageCreator = imageCreator;
        this.resources = resources;

        titleText = new y<>();
        titleLiveData = titleText;

        subtitleText = new y<>();
        subtitleLiveData = subtitleText;

        premiumState = new SingleLiveEvent<>();
        premiumLiveData = premiumState;

        premiumEvent = new SingleLiveEvent<>();
        premiumEventLiveData = premiumEvent;

        disposables = new CompositeDisposable();

        // Runs last, after imageCreator and disposables are assigned, because loading uses both.
        loadImage();
    }

    /**
     * Decodes a new bitmap on each call; BitmapFactory returns null when the resource cannot be
     * decoded.
     */
    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    // Accessors used by the image and confetti callbacks
    public static ArrayList<Bitmap> getConfettiBitmaps(ColoringOnboardingViewModel model) {
        return model.createConfettiList();
    }

    public static y<String> getSubtitleText(ColoringOnboardingViewModel model) {
        return model.subtitleText;
    }

    public static y<String> getTitleText(ColoringOnboardingViewModel model) {
        return model.titleText;
    }

    public static SingleLiveEvent<c.j.a.a.f_2> getPremiumEvent(ColoringOnboardingViewModel model) {
        return model.premiumEvent;
    }

    /**
     * Decodes all 26 confetti drawables again on every call; nothing is cached between calls.
     */
    private ArrayList<Bitmap> createConfettiList() {
        return CollectionsKt.arrayListOf(
                loadBitmap(R.drawable.ic_confetti_01),
                loadBitmap(R.drawable.ic_confetti_02),
                loadBitmap(R.drawable.ic_confetti_03),
                loadBitmap(R.drawable.ic_confetti_04),
                loadBitmap(R.drawable.ic_confetti_05),
                loadBitmap(R.drawable.ic_confetti_06),
                loadBitmap(R.drawable.ic_confetti_07),
                loadBitmap(R.drawable.ic_confetti_08),
                loadBitmap(R.drawable.ic_confetti_09),
                loadBitmap(R.drawable.ic_confetti_10),
                loadBitmap(R.drawable.ic_confetti_11),
                loadBitmap(R.drawable.ic_confetti_12),
                loadBitmap(R.drawable.ic_confetti_13),
                loadBitmap(R.drawable.ic_confetti_14),
                loadBitmap(R.drawable.ic_confetti_15),
                loadBitmap(R.drawable.ic_confetti_16),
                loadBitmap(R.drawable.ic_confetti_17),
                loadBitmap(R.drawable.ic_confetti_18),
                loadBitmap(R.drawable.ic_confetti_19),
                loadBitmap(R.drawable.ic_confetti_20),
                loadBitmap(R.drawable.ic_confetti_21),
                loadBitmap(R.drawable.ic_confetti_22),
                loadBitmap(R.drawable.ic_confetti_23),
                loadBitmap(R.drawable.ic_confetti_24),
                loadBitmap(R.drawable.ic_confetti_25),
                loadBitmap(R.drawable.ic_confetti_26));
    }

    private void loadFirstImage() {
        // Index 0 is the first image; load errors go to ImageErrorHandler, and its subscription is
        // kept in the local container.
        d.b.m imageSource = imageCreator.openOrCreateOnboardingImage("870", 0);
        disposables.add(
                imageSource.a(
                        new FirstImageConsumer(this),
                        ImageErrorHandler.INSTANCE));
    }

    private void loadGirlImage() {
        // Index 1 is the girl image, with its own consumer and error handler.
        d.b.m imageSource = imageCreator.openOrCreateOnboardingImage("img_onboarding_v2_girl", 1);
        disposables.add(imageSource.a(
                new GirlImageConsumer(this),
                GirlImageErrorHandler.INSTANCE));
    }

    public void checkPremiumAfterOnboarding() {
        // Intrinsics.areEqual accepts null, so an unset variant counts as not premium. postValue
        // lets this be called off the main thread.
        boolean isPremium = Intrinsics.areEqual(
                prefsRepository.getOnboardingVariant().get(), "premium_after_onboarding");
        premiumState.postValue(isPremium);
    }

    public LiveData<Boolean> getPremiumLiveData() {
        return premiumLiveData;
    }

    public int getButtonTextRes() {
        // The same variant check picks the label: "premium_after_onboarding" gives R.string.start,
        // and any other value gives R.string.onboarding_last_colorize.
        boolean isPremium = Intrinsics.areEqual(
                prefsRepository.getOnboardingVariant().get(), "premium_after_onboarding");
        return isPremium ? R.string.start : R.string.onboarding_last_colorize;
    }

    public LiveData<String> getTitle() {
        return titleLiveData;
    }

    public LiveData<String> getSubtitle() {
        return subtitleLiveData;
    }

    public LiveData<c.j.a.a.f_2> getPremiumEventLiveData() {
        return premiumEventLiveData;
    }

    public void markOnboardingSeen() {
        prefsRepository.getOnboardingSeen().set(true);
    }

    public void scheduleConfetti() {
        // Waits 200 ms before ConfettiAction runs; the timer sits in the base-class container, not
        // in the image container.
        Disposable disposable = Completable
                .timer(200, TimeUnit.MILLISECONDS)
                .subscribe(new ConfettiAction(this));
        getCompositeDisposable().add(disposable);
    }

    public void loadImage() {
        // The girl image is requested before the first image. Calling this again adds new
        // subscriptions without cancelling earlier ones.
        loadGirlImage();
        loadFirstImage();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The image subscriptions live in this class's own container, so they are dealt with here
        // after the base cleanup.
        disposables.a();
    }
}
