/*
 * Backs the photo style screen: it builds the cached filter lists and decides on a click whether a
 * filter is locked, needs processing or can be selected at once, then publishes each outcome
 * through LiveData fields the view observes. Processing and bitmap writes run on an IO thread
 * against the PhotoImportManager singleton, so results are sent with postValue. Slider values live
 * in PrefsRepository; snapshotParams copies them into fields, hasChanges compares the stored
 * values with that copy and restoreParams writes it back, so snapshotParams must run first.
 * Nonzero ids passed to emitFilterId land in errorFilterId, the same LiveData that failed
 * processing feeds.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;
import android.view.View;

import com.brivirel.coloring_book.photoimport.PhotoImportManager;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

public final class StyleViewModel extends BaseViewModel {

    private final PrefsRepository prefsRepository;
    private final Resources resources;

    /**
     * Read by isPremium, where an unset value counts as not premium; premiumRequired is posted
     * true when a locked filter is clicked.
     */
    private final MutableLiveData<Boolean> premium = new MutableLiveData<>();
    private final MutableLiveData<Boolean> premiumRequired = new MutableLiveData<>();
    /**
     * selectedFilterId gets filters that need no processing, bitmapResult pairs a processed filter
     * id with its bitmap, and errorFilterId gets ids whose processing failed or that came through
     * emitFilterId.
     */
    private final MutableLiveData<Integer> selectedFilterId = new MutableLiveData<>();
    private final MutableLiveData<VisibilityState> visibilityState = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, Bitmap>> bitmapResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorFilterId = new MutableLiveData<>();

    /**
     * Seeded with 0 so that the constructor's filter can drop the initial value; only ids later
     * passed to emitFilterId can reach errorFilterId.
     */
    private final BehaviorSubject<Integer> filterSubject;

    /**
     * Snapshot of the eight slider values taken by snapshotParams; each stays 0 until the first
     * snapshot, so hasChanges called earlier compares against zeros.
     */
    private int kMeansFilterParam;
    private int potraceFilterParam;
    private int potraceBlurParam;
    private int stylizeParam;
    private int triangleParam;
    private int potraceSketchBlurParam;
    private int potraceSketchParam;
    private int kMeansSketchParam;

    /**
     * Built lazily and then reused by getFilters, so the same list instance is returned on every
     * later call.
     */
    private List<FilterModel> mainFilters;
    private List<FilterModel> stylizeFilters;

    public StyleViewModel(PrefsRepository prefsRepository, Resources resources) {
        this.prefsRepository = prefsRepository;
        this.resources = resources;

        filterSubject = BehaviorSubject.createDefault(0);
        // LATEST keeps only the newest id if the subscriber falls behind, and the filter drops 0,
        // so neither the default seed nor an explicit 0 ever posts an error.
        getViewModelDisposable().add(filterSubject.map(filterId -> filterId)
                .toFlowable(BackpressureStrategy.LATEST)
                .filter(filterId -> filterId != 0)
                .subscribe(filterId -> errorFilterId.postValue(filterId),
                        Timber::e));
    }

    public LiveData<Boolean> getPremium() {
        return premium;
    }

    public LiveData<Boolean> getPremiumRequired() {
        return premiumRequired;
    }

    /**
     * Each save and get pair writes or reads one PrefsRepository entry directly; the only copy
     * held here is the one snapshotParams takes.
     */
    public void saveKMeansFilter(int progress) {
        prefsRepository.kMeansFilterParam().set(progress);
    }

    public void savePotraceFilter(int progress) {
        prefsRepository.potraceFilterParam().set(progress);
    }

    public void savePotraceBlur(int progress) {
        prefsRepository.potraceFilterBlurParam().set(progress);
    }

    public int getKMeansFilter() {
        return prefsRepository.kMeansFilterParam().get();
    }

    public int getPotraceFilter() {
        return prefsRepository.potraceFilterParam().get();
    }

    public int getPotraceBlur() {
        return prefsRepository.potraceFilterBlurParam().get();
    }

    /**
     * Private, unlike the other setters, so within this class the k-means sketch value is written
     * only by restoreParams.
     */
    private void saveKMeansSketch(int progress) {
        prefsRepository.kMeansSmartSketchFilterParam().set(progress);
    }

    public void savePotraceSketch(int progress) {
        prefsRepository.potraceSmartSketchFilterParam().set(progress);
    }

    private int readKMeansSketchParam() {
        return prefsRepository.kMeansSmartSketchFilterParam().get();
    }

    public int getPotraceSketch() {
        return prefsRepository.potraceSmartSketchFilterParam().get();
    }

    public void savePotraceSketchBlur(int progress) {
        prefsRepository.potraceSmartSketchFilterBlurParam().set(progress);
    }

    public void saveTriangle(int progress) {
        prefsRepository.triangleFilterParam().set(progress);
    }

    public void saveStylize(int progress) {
        prefsRepository.stylizeFilterParam().set(progress);
    }

    public int getStylize() {
        return prefsRepository.stylizeFilterParam().get();
    }

    public int getPotraceSketchBlur() {
        return prefsRepository.potraceSmartSketchFilterBlurParam().get();
    }

    public int getTriangle() {
        return prefsRepository.triangleFilterParam().get();
    }

    /**
     * Rereads every stored value and compares it with the snapshot. For example, if the triangle
     * value was 40 at snapshotParams and is now 55, stylizeChange is true and the result is true
     * even if everything else matches.
     */
    public boolean hasChanges() {
        final int kMeansFilterParam = getKMeansFilter();
        final int potraceFilterParam = getPotraceFilter();
        final int potraceBlurParam = getPotraceBlur();
        final int stylizeParam = getStylize();
        final int triangleFilterParam = getTriangle();
        final int potraceSketchParam = getPotraceSketch();
        final int potraceSketchBlurParam = getPotraceSketchBlur();
        final int kMeansSketchParam = readKMeansSketchParam();
        // The three groups only split the comparison; a difference in any single value makes the
        // result true.
        final boolean potraceChanged = potraceBlurParam != this.potraceBlurParam || potraceFilterParam != this.potraceFilterParam;
        final boolean stylizeChange = kMeansFilterParam != this.kMeansFilterParam || stylizeParam != this.stylizeParam || triangleFilterParam != this.triangleParam;
        final boolean sketchChange = potraceSketchParam != this.potraceSketchParam || potraceSketchBlurParam != this.potraceSketchBlurParam || kMeansSketchParam != this.kMeansSketchParam;
        return potraceChanged || stylizeChange || sketchChange;
    }

    /**
     * Run before the sliders are edited so that hasChanges and restoreParams have a baseline;
     * calling it again replaces the baseline.
     */
    public void snapshotParams() {
        kMeansFilterParam = getKMeansFilter();
        potraceFilterParam = getPotraceFilter();
        potraceBlurParam = getPotraceBlur();
        triangleParam = getTriangle();
        stylizeParam = getStylize();
        potraceSketchBlurParam = getPotraceSketchBlur();
        potraceSketchParam = getPotraceSketch();
        kMeansSketchParam = readKMeansSketchParam();
    }

    /**
     * Writes the snapshot back over all eight stored values, including the k-means sketch value
     * that has no public setter.
     */
    public void restoreParams() {
        saveKMeansFilter(kMeansFilterParam);
        savePotraceBlur(potraceBlurParam);
        savePotraceFilter(potraceFilterParam);
        saveStylize(stylizeParam);
        saveTriangle(triangleParam);
        savePotraceSketchBlur(potraceSketchBlurParam);
        savePotraceSketch(potraceSketchParam);
        saveKMeansSketch(kMeansSketchParam);
    }

    public LiveData<VisibilityState> getVisibilityState() {
        return visibilityState;
    }

    public LiveData<Pair<Integer, Bitmap>> getBitmapResult() {
        return bitmapResult;
    }

    public LiveData<Integer> getErrorFilterId() {
        return errorFilterId;
    }

    public LiveData<Integer> getSelectedFilterId() {
        return selectedFilterId;
    }

    /**
     * A premium filter clicked by a non-premium user posts premiumRequired and goes no further.
     * Otherwise a filter that needs processing is rendered in the background, and any other filter
     * is selected at once with no bitmap work.
     */
    public void onFilterClicked(FilterModel filterModel) {
        final boolean requiresPremium = filterModel.isPremium();
        if (!isPremium() && requiresPremium) {
            premiumRequired.postValue(true);
        } else {
            if (filterModel.isProcessingRequired()) {
                processFilter(filterModel.getId());
            } else {
                selectedFilterId.postValue(filterModel.getId());
            }
        }
    }

    /**
     * Always ends in applyBitmapResult. Success gives (true, bitmap), and a failure in
     * getResultBitmap is caught and mapped to (false, null). Anything thrown earlier in the create
     * block reaches the error callback, which maps it the same way.
     */
    private void processFilter(int filterId) {
        final Maybe<kotlin.Pair<Boolean, Bitmap>> maybe = Maybe.create(emitter -> {
            // The state is read once, before the filter id is set, and that same value goes to
            // both applyFilter and getResultBitmap.
            final int state = PhotoImportManager.getInstance().getState();
            PhotoImportManager.getInstance().setFilterId(filterId);

            // Id 35 is the smart sketch entry in buildMainFilters; for it the filter step is
            // skipped and only the current result bitmap is fetched.
            if (filterId != 35) {
                PhotoImportManager.getInstance().applyFilter(state);
            }

            try {
                final Bitmap bitmap = PhotoImportManager.getInstance().getResultBitmap(state);
                emitter.onSuccess(new kotlin.Pair<>(true, bitmap));
            } catch (Exception e) {
                Timber.e(e);
                emitter.onSuccess(new kotlin.Pair<>(false, null));
            }
        });

        // With no observeOn, both callbacks run on the IO thread, which is why applyBitmapResult
        // posts with postValue rather than setting values.
        getViewModelDisposable().add(maybe.subscribeOn(Schedulers.io())
                .subscribe(pair -> applyBitmapResult(pair, filterId), throwable -> {
                    Timber.e(throwable);
                    applyBitmapResult(new kotlin.Pair<>(false, null), filterId);
                }));
    }

    /**
     * Stores a bitmap supplied by the caller as the result for the given filter, on an IO thread.
     * The filter id is set before the state is read, and nothing is posted to LiveData when it
     * finishes.
     */
    public void applyBitmap(int filterId, Bitmap bitmap) {
        final Completable completable = Completable.create(emitter -> {
            PhotoImportManager.getInstance().setFilterId(filterId);
            final int state = PhotoImportManager.getInstance().getState();
            PhotoImportManager.getInstance().setResultBitmap(bitmap, state);
            emitter.onComplete();
        });

        getViewModelDisposable().add(completable.subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Pushes the id into filterSubject; a nonzero id is then posted to errorFilterId, while 0 is
     * dropped.
     */
    public void emitFilterId(int filterId) {
        filterSubject.onNext(filterId);
    }

    /**
     * A false flag posts the filter id as an error, and a true flag with a bitmap posts it with
     * its id; for example, (true, bmp) for id 20 posts Pair(20, bmp). A true flag with a null
     * bitmap posts nothing, so observers see neither a result nor an error.
     */
    private void applyBitmapResult(kotlin.Pair<Boolean, Bitmap> pair, int filterId) {
        if (pair.getFirst()) {
            final Bitmap bitmap = pair.getSecond();
            if (bitmap != null) {
                bitmapResult.postValue(new Pair<>(filterId, bitmap));
            }
        } else {
            errorFilterId.postValue(filterId);
        }
    }

    /**
     * Treats an unset premium value as false, so until premium is posted every premium filter
     * leads to premiumRequired.
     */
    public boolean isPremium() {
        final Boolean premium = this.premium.getValue();
        return premium != null && premium;
    }

    /**
     * Every control group starts hidden and at most one is shown, chosen by id. For example, 20
     * falls in 8 to 33 and shows only the stylize group, while ids such as 0, 1, 2, 3 or 5 match
     * no case and leave every group hidden.
     */
    public void updateVisibility(int filterId) {
        int kMeansVisibility = View.GONE;
        int potraceVisibility = View.GONE;
        int triangleVisibility = View.GONE;
        int stylizeVisibility = View.GONE;
        int smartSketchVisibility = View.GONE;

        switch (filterId) {
            case 6:
                triangleVisibility = View.VISIBLE;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                stylizeVisibility = View.VISIBLE;
                break;
            case 34:
                kMeansVisibility = View.VISIBLE;
                break;
            case 35:
                smartSketchVisibility = View.VISIBLE;
                break;
            case 36:
            case 37:
                potraceVisibility = View.VISIBLE;
                break;
        }

        // The third group is hidden here whatever the id.
        final VisibilityState state = new VisibilityState(
                kMeansVisibility,
                potraceVisibility,
                View.GONE,
                triangleVisibility,
                stylizeVisibility,
                smartSketchVisibility);

        visibilityState.postValue(state);
    }

    public List<FilterModel> getFilters(int mode) {
        // Mode 1 lists the stylize filters, every other mode the main ones
        switch (mode) {
            case 1:
                return buildStylizeFilters();
            default:
                return buildMainFilters();
        }
    }

    /**
     * Built once on first use, with strings read from resources at that time. The low-poly entry
     * with id 6 is added only on API 24 (N) and above, so the list has 9 entries there and 8
     * below.
     */
    private List<FilterModel> buildMainFilters() {
        if (mainFilters == null) {
            mainFilters = new ArrayList<>();
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(0, R.drawable.ic_style_preview_original, resources.getString(R.string.filter_original), false, false, false));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (mainFilters != null) {
                    mainFilters.add(new FilterModel(6, R.drawable.ic_style_preview_lowpoly, resources.getString(R.string.filter_low_poly), false, true, true));
                }
            }

            if (mainFilters != null) {
                mainFilters.add(new FilterModel(3, R.drawable.ic_style_preview_skech, resources.getString(R.string.filter_sketch), false, false, false));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(5, R.drawable.ic_style_preview_bold_skech, resources.getString(R.string.filter_bold_sketch), false, true, false));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(35, R.drawable.ic_style_preview_smart_skech, resources.getString(R.string.filter_smart_sketch), true, true, true));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(36, R.drawable.ic_style_preview_poster, resources.getString(R.string.filter_poster), true, true, true));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(34, R.drawable.ic_style_preview_limited_color, resources.getString(R.string.filter_discoloration), true, true, true));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(1, R.drawable.ic_style_preview_light, resources.getString(R.string.filter_light), true, false, false));
            }
            if (mainFilters != null) {
                mainFilters.add(new FilterModel(2, R.drawable.ic_style_preview_dark, resources.getString(R.string.filter_dark), true, false, false));
            }
        }
        return mainFilters == null ? Collections.emptyList() : mainFilters;
    }

    /**
     * Built once with 20 entries: the original (id 0) followed by stylize ids between 8 and 33,
     * with some ids in that span left out. Each stylize id here falls in the range
     * updateVisibility maps to the stylize controls.
     */
    private List<FilterModel> buildStylizeFilters() {
        if (stylizeFilters == null) {
            stylizeFilters = new ArrayList<>();
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(0, R.drawable.ic_style_preview_original, resources.getString(R.string.filter_original), false, false, false));
            }

            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(8, R.drawable.ic_style_preview_0, resources.getString(R.string.filter_stylize0), false, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(10, R.drawable.ic_style_preview_2, resources.getString(R.string.filter_stylize2), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(12, R.drawable.ic_style_preview_4, resources.getString(R.string.filter_stylize4), false, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(13, R.drawable.ic_style_preview_5, resources.getString(R.string.filter_stylize5), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(15, R.drawable.ic_style_preview_7, resources.getString(R.string.filter_stylize7), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(16, R.drawable.ic_style_preview_8, resources.getString(R.string.filter_stylize8), false, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(17, R.drawable.ic_style_preview_9, resources.getString(R.string.filter_stylize9), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(18, R.drawable.ic_style_preview_10, resources.getString(R.string.filter_stylize10), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(20, R.drawable.ic_style_preview_12, resources.getString(R.string.filter_stylize12), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(21, R.drawable.ic_style_preview_13, resources.getString(R.string.filter_stylize13), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(22, R.drawable.ic_style_preview_14, resources.getString(R.string.filter_stylize14), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(23, R.drawable.ic_style_preview_15, resources.getString(R.string.filter_stylize15), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(24, R.drawable.ic_style_preview_16, resources.getString(R.string.filter_stylize16), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(26, R.drawable.ic_style_preview_18, resources.getString(R.string.filter_stylize18), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(27, R.drawable.ic_style_preview_19, resources.getString(R.string.filter_stylize19), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(28, R.drawable.ic_style_preview_20, resources.getString(R.string.filter_stylize20), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(29, R.drawable.ic_style_preview_21, resources.getString(R.string.filter_stylize21), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(32, R.drawable.ic_style_preview_24, resources.getString(R.string.filter_stylize24), true, true, true));
            }
            if (stylizeFilters != null) {
                stylizeFilters.add(new FilterModel(33, R.drawable.ic_style_preview_25, resources.getString(R.string.filter_stylize25), true, true, true));
            }
        }
        return stylizeFilters == null ? Collections.emptyList() : stylizeFilters;
    }
}
