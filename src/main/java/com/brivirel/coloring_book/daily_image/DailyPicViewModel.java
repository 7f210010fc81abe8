/*
 * Holds the two daily images shown as a left and right pair, plus a flag saying whether a reward
 * can be claimed, and exposes them as LiveData. At construction it subscribes to the reward
 * preference and loads the daily images together with an id pair, which is either the saved pair
 * or a new random pair that gets stored. Once the screen asks for a slot, that slot is fetched on
 * its own by id, and from then on only that fetch may update it. Each image change also posts an
 * ImageRequest built from the image, so the view can render it. All subscriptions are kept in the
 * base class's composite disposable.
 */
package com.brivirel.coloring_book.daily_image;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.os.Build;
import androidx.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.data.repository.image.ImageRepository;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.loader.ImageRequest;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.mandala.coloring.book.R;
import com.c.a.a.h_2;

import io.b.i_2;
import io.b.b.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Each slot carries two guards. pairIds is null until the first pair arrives, and
 * firstRequested/secondRequested record whether a slot has switched from the initial pair to its
 * own fetch.
 */
public class DailyPicViewModel extends BaseSessionViewModel {

    private MutableLiveData<Image> leftImage = new MutableLiveData<>();
    private MutableLiveData<Image> rightImage = new MutableLiveData<>();
    private MutableLiveData<ImageRequest> leftPicData = new MutableLiveData<>();
    private MutableLiveData<ImageRequest> rightPicData = new MutableLiveData<>();
    private MutableLiveData<Boolean> rewardAvailable = new MutableLiveData<>();
    private List<String> pairIds;
    private ImageLoader imageLoader;
    private ImageRepository imageRepository;
    private final Resources resources;
    private boolean firstRequested;
    private boolean secondRequested;


    /**
     * Both AppPreferences arguments go to the base class. The reward subscription and the initial
     * pair load start here, so the LiveData can fill before any observer attaches.
     */
    public DailyPicViewModel(@NonNull AppPreferences preferencesRepository,
                             @NonNull AppPreferences prefsRepository,
                             ImageRepository imageRepository, ImageLoader imageLoader, Resources resources) {
        super(preferencesRepository, prefsRepository);
        this.imageRepository = imageRepository;
        this.imageLoader = imageLoader;
        this.resources = resources;
        observePrefs();
        loadInitialPair();

    }

    /**
     * The images list fills the slots by position, and a missing position clears its slot. pairIds
     * must be stored before either slot is touched, because fetchFirstImage and fetchSecondImage
     * return early while it is null.
     */
    private void onPairLoaded(Pair<List<Image>, List<String>> pair) throws Exception {
        pairIds = pair.second;
        List<Image> images = pair.first;

        if (images != null && images.size() > 0) {
            updateSlot(images.get(0), false, true);
        } else {
            updateSlot(null, false, true);
        }

        if (images != null && images.size() > 1) {
            updateSlot(images.get(1), false, false);
        } else {
            updateSlot(null, false, false);
        }

    }

    private void setFirstImage(Image image) throws Exception {
        updateSlot(image, true, true);
    }

    private void setSecondImage(Image image) throws Exception {
        updateSlot(image, true, false);
    }

    /**
     * A slot only accepts updates from the source that currently owns it. Example: once
     * requestFirstImage has set firstRequested to true, a later emission from the initial pair
     * (forceUpdate false) is dropped for the left slot, and only setFirstImage (forceUpdate true)
     * gets through. Before that request, the reverse holds.
     */
    private void updateSlot(Image image, boolean forceUpdate, boolean first) {
        if(first){
            if(forceUpdate != firstRequested){
                return;
            }
        } else {
            if(forceUpdate != secondRequested) {
                return;
            }
        }

        MutableLiveData<Image> slot;
        MutableLiveData<ImageRequest> picData;
        if (first) {
            slot = leftImage;
            picData = leftPicData;

        } else {
            slot = rightImage;
            picData = rightPicData;
        }
        slot.postValue(image);
        // A null image always clears the request, with no change check.
        if (image == null) {
            postPicData(null, picData);
        } else {
            // postValue is asynchronous, so getValue still returns the previous image here
            Image currentImage = slot.getValue();
            // The ImageRequest is rebuilt only when the image actually differs. That avoids
            // reloading the bitmap when the same image is emitted again.
            if (isImageChanged(currentImage, image)) {
                postPicData(image, picData);
            }
        }
    }

    /**
     * Compares id, circuit, modified flag and modified timestamp, in that order. A null current
     * counts as changed, and a null next as unchanged.
     */
    private boolean isImageChanged(Image current, Image next) {
        if (current == null) {
            return true;
        }

        if (next == null) {
            return false;
        }

        if (!next.getId().equals(current.getId())) {
            return true;
        }

        if (!next.getCircuit().equals(current.getCircuit())) {
            return true;
        }

        if (next.isModified() != current.isModified()) {
            return true;
        }

        return next.getModifiedTimestamp() != current.getModifiedTimestamp();
    }

    public LiveData<Image> getLeftImage() {
        return leftImage;
    }

    public LiveData<Image> getRightImage() {
        return rightImage;
    }

    private void postPicData(Image image, MutableLiveData<ImageRequest> dest) {

        if (image == null) {
            dest.postValue(null);
        } else {
            ImageRequest request = imageLoader.load(image).filter(image.getFilterId()).vignette(image.getVignette());
            // Below API 21 the corner radius is applied to the request itself, as a pixel offset
            // taken from the dimension resource.
            if(Build.VERSION.SDK_INT < 21) {
                request.cornerRadius(resources.getDimensionPixelOffset(R.dimen.default_corner_radius));
            }
            dest.postValue(request);
        }
    }

    private void postRewardAvailable(Boolean available) throws Exception {
        // A null preference value is reported as false, so observers never receive null.
        if(available == null){
            available = false;
        }
        rewardAvailable.postValue(available);
    }

    private void observePrefs(){
        getCompositeDisposable().add(prefsRepository.rewardAvailable()
                .d()
                .distinctUntilChanged()
                .subscribe(aBoolean ->
                        postRewardAvailable(aBoolean)));
    }

    private void loadInitialPair(){
        // The daily images and the id list are combined with Pair::new into a single value handed
        // to onPairLoaded.
        Disposable initial = i_2.a(
                imageRepository.getDailyImages(false),
                createPairSource(),
                Pair::new
        )
                .b(this::onPairLoaded);

        getCompositeDisposable().add(initial);
    }

    private i_2<List<String>> createPairSource() {
        return i_2.a(this::loadSavedIds);
    }

    private void fetchFirstImage() {
        // A call made before pairIds has loaded does nothing and leaves firstRequested false, so
        // it can be retried later. A repeated call after success also does nothing.
        if (firstRequested || pairIds == null || pairIds.isEmpty()) {
            return;
        }
        firstRequested = true;
        Disposable firstImage = imageRepository.getImage(pairIds.get(0)).b(this::setFirstImage);
        getCompositeDisposable().add(firstImage);
    }

    private void fetchSecondImage() {
        if (secondRequested || pairIds == null || pairIds.size() < 2) {
            return;
        }
        secondRequested = true;
        Disposable secondImage = imageRepository.getImage(pairIds.get(1)).b(this::setSecondImage);
        getCompositeDisposable().add(secondImage);
    }

    /**
     * Picks two distinct ids, preferring images that are not modified. If fewer than two are
     * unmodified, all unmodified ids are taken and the rest is drawn from the full list. With
     * fewer than two images in total, an empty list is returned. Which id ends up first follows
     * HashSet iteration order, not draw order.
     */
    private List<String> pickRandomIds() {
        List<Image> allImages = imageRepository.getAllImages().b();
        List<String> randomIds;
        if (allImages.size() < 2) {
            return new LinkedList<>();
        }

        List<String> unmodified = new LinkedList<>();
        for (Image image : allImages) {
            if (!image.isModified()) {
                unmodified.add(image.getId());
            }
        }

        Set<String> ids = new HashSet<>();
        Random random = new Random();
        if (unmodified.size() < 2) {
            ids.addAll(unmodified);
            while (ids.size() < 2) {
                ids.add(allImages.get(random.nextInt(allImages.size())).getId());
            }
        } else {
            while (ids.size() < 2) {
                ids.add(unmodified.get(random.nextInt(unmodified.size())));
            }
        }
        randomIds = new ArrayList<>(ids);
        return randomIds;
    }

    /**
     * Both saved ids must be non-empty to be reused, in first/second order. Otherwise a new random
     * pair is chosen and, when it has two ids, passed to the two preference entries, so later
     * loads find the same pair.
     */
    private List loadSavedIds() throws Exception {
        List<String> savedIds;

        String firstImageId = prefsRepository.firstDailyImageId().a();
        String secondImageId = prefsRepository.secondDailyImageId().a();

        if (!TextUtils.isEmpty(firstImageId) && !TextUtils.isEmpty(secondImageId)) {
            savedIds = new ArrayList<>(2);
            savedIds.add(firstImageId);
            savedIds.add(secondImageId);
        } else {
            savedIds = pickRandomIds();
            if (savedIds.size() >= 2) {
                ((h_2) prefsRepository.firstDailyImageId()).a(savedIds.get(0));
                ((h_2) prefsRepository.secondDailyImageId()).a(savedIds.get(1));
            }
        }
        return savedIds;
    }

    public LiveData<Boolean> getRewardAvailable() {
        return rewardAvailable;
    }

    public LiveData<ImageRequest> getLeftPicData() {
        return leftPicData;
    }

    public LiveData<ImageRequest> getRightPicData() {
        return rightPicData;
    }

    public void requestFirstImage(){
        fetchFirstImage();
    }

    public void requestSecondImage(){
        fetchSecondImage();
    }

    /**
     * Only the left image can be rewarded, and nothing happens until it has a value. The same
     * Image object is modified in place and reposted. leftPicData is not rebuilt, and the
     * repository records reward type 1.
     */
    public void claimReward() {
        Image image = leftImage.getValue();
        if(image == null){
            return;
        }
        image.setFree(true);
        image.setRewarded(true);
        image.setRewardedType(1);
        leftImage.postValue(image);
        imageRepository.setRewarded(image.getId(), 1).d();
        com.brivirel.coloring_book.analytics.EventLogger.logImageRewarded(image.getId());
    }
}
