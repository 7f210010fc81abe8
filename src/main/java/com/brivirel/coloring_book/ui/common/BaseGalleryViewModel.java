/*
 * Turns gallery taps into one-shot UI events. onClick and onCategoryClick choose between opening
 * an image, prompting for premium, showing a toast or opening a category. The choice depends on
 * the cached premium flag, two preferences and two AdCounter thresholds. The premium flag changes
 * only through setPremium. start separately streams the stored premium preference into
 * premiumState, and nothing here links the two. buildCategoryModel turns a Realm category into
 * gallery items for subclasses. All outputs use postValue, so callers need not be on the main
 * thread.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.ads.counter.AdCounter;
import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.core.repository.content.ContentRepository;
import com.brivirel.coloring_book.ui.gallery.CategoryModel;
import com.brivirel.coloring_book.ui.gallery.GalleryEndModel;
import com.brivirel.coloring_book.ui.gallery.GalleryImageModel;
import com.brivirel.coloring_book.ui.gallery.GalleryItem;
import com.brivirel.coloring_book.ui.gallery.ImageClickModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;
import kotlin.Pair;
import timber.log.Timber;

import java.util.ArrayList;

/**
 * Base class for gallery view model.
 */
public class BaseGalleryViewModel extends BaseSessionViewModel {

    /**
     * Gates the premium prompt for locked images that have no premium mandalas and are not on-tap
     * content. Below the threshold, each tap increments it and shows a toast.
     */
    private final AdCounter voidSubsCounter;
    /**
     * Read only in onCategoryClick and never incremented in this class.
     */
    private final AdCounter mandalaTapCounter;

    private final ContentRepository contentRepository;

    private final SingleLiveEvent<Pair<String, String>> premiumImageEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Pair<String, String>> freeImageEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Pair<String, Boolean>> premiumPromptEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> toastMessage = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> categoryEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> premiumState = new SingleLiveEvent<>();

    /**
     * Defaults to false, so every user is treated as non-premium until a subclass calls
     * setPremium.
     */
    private boolean premium;

    protected BaseGalleryViewModel(PrefsRepository prefsRepository, Connectivity connectivity,
                                   ContentRepository contentRepository,
                                   AdCounter voidSubsCounter, AdCounter mandalaTapCounter) {
        super(prefsRepository, connectivity);
        this.contentRepository = contentRepository;
        this.voidSubsCounter = voidSubsCounter;
        this.mandalaTapCounter = mandalaTapCounter;
    }

    /**
     * Handles a click on an image that opens on tap.
     *
     * @param item Image item
     * @param id   Image id
     */
    private void handleFreeImageClick(ImageClickModel item, String id) {
        // Posts the prompt with flag true only when the freeImages preference is on and the item
        // has zero premium mandalas. Every other case goes to postImageEvent, with the item title
        // as the title.
        boolean hasPremiumMandalas = item.getPremiumMandalasCount() != 0;
        boolean requiresAlwaysFreeTap = prefsRepository.freeImages().get();
        String bindOperationName = item.getTitle();
        if (requiresAlwaysFreeTap && !hasPremiumMandalas) {
            premiumPromptEvent.postValue(new Pair<>(id, true));
        } else {
            postImageEvent(item, id, bindOperationName);
        }
    }

    /**
     * Posts event on image click depending on image type.
     *
     * @param item  Image item.
     * @param id    Image id.
     * @param title Image title.
     */
    private void postImageEvent(ImageClickModel item, String id, String title) {
        if (item.isFree()) {
            premiumImageEvent.postValue(new Pair<>(id, title));
        } else {
            freeImageEvent.postValue(new Pair<>(id, title));
        }
    }

    /**
     * Reached only for non-premium users tapping non-free images. In the counter path, each tap
     * first increments the counter and shows "Premium Picture". Once isReached(0) returns true,
     * every later tap posts the prompt with flag false, which sets it apart from
     * handleFreeImageClick's true.
     */
    private void handleImageClick(boolean onTapContent, ImageClickModel item, String id, String title) {
        if (onTapContent) {
            handleFreeImageClick(item, id);
        } else {
            boolean hasPremiumMandalas = item.getPremiumMandalasCount() != 0;
            if (hasPremiumMandalas) {
                postImageEvent(item, id, title);
            } else {
                if (voidSubsCounter.isReached(0)) {
                    premiumPromptEvent.postValue(new Pair<>(id, false));
                } else {
                    voidSubsCounter.increment(0);
                    toastMessage.postValue("Premium Picture");
                }
            }
        }
    }

    private Observable<Boolean> observePremium() {
        return prefsRepository.isPremium().asObservable();
    }

    protected final ContentRepository getContentRepository() {
        return contentRepository;
    }

    /**
     * Builds category model.
     *
     * @param category  Category object.
     * @param isPremium if {@code true} mean current user is premium.
     * @return Category model.
     */
    protected final CategoryModel buildCategoryModel(Category category, boolean isPremium) {
        RealmList<String> ids = category.getPicturesIds();
        // The extra capacity leaves room for the optional end item.
        ArrayList<GalleryItem> items = new ArrayList<>(ids.size() + 1);
        for (String id : ids) {
            items.add(new GalleryImageModel(id, category));
        }
        // For example, a category with five ids gives six items for a non-premium user and five
        // for a premium one. An empty category gives no items unless its id is "8".
        if ("8".equals(category.getId())
                || (!items.isEmpty() && !isPremium)) {
            // Category "8" always ends with the end item.
            items.add(new GalleryEndModel());
        }
        return new CategoryModel(category, items);
    }

    /**
     * Handles image or category click.
     *
     * @param model Category/Image model.
     */
    public final void onClick(BaseViewModelFragment model) {
        // Disabled images are ignored. Premium users and free images bypass all gating. Anything
        // that is not an ImageClickModel, null included, gives the "Gallery End" toast.
        if (model instanceof ImageClickModel) {
            ImageClickModel imageModel = (ImageClickModel) model;
            if (!imageModel.isEnabled()) {
                return;
            }
            String id = imageModel.getId();
            Timber.d("Image (id=%s) clicked", id);
            boolean onTap = imageModel.isOnTapContent();
            String title = imageModel.getTitle();
            if (premium || imageModel.isFree()) {
                postImageEvent(imageModel, id, title);
            } else {
                handleImageClick(onTap, imageModel, id, title);
            }
        } else {
            toastMessage.postValue("Gallery End");
        }
    }

    /**
     * Posts string event to listeners.
     *
     * @param event String id.
     */
    public final void postEvent(String event) {
        // Premium users never see these toasts.
        if (!premium) toastMessage.postValue(event);
    }

    protected final void setPremium(boolean premium) {
        this.premium = premium;
    }

    public final LiveData<Boolean> getPremiumState() {
        return premiumState;
    }

    @Override
    public void start() {
        super.start();
        // Each stored premium value, including repeats, is posted to premiumState. The
        // subscription is made on the io scheduler.
        getCompositeDisposable().b(observePremium().subscribeOn(Schedulers.io())
                .subscribe(premiumState::postValue));
    }

    /**
     * Gating applies only when the variant is exactly 0, the user is not premium and
     * mandalaTapCounter is reached. In that case the "Category End" toast replaces opening the
     * category. A null or other variant skips gating. A model that is not a CategoryClickModel
     * then produces no event.
     */
    public final void onCategoryClick(BaseViewModelFragment model) {
        Integer variant = prefsRepository.categoryEndVariant().get();
        boolean showAds = variant != null && variant == 0;
        if (!premium && showAds && mandalaTapCounter.isReached(0)) {
            postEvent("Category End");
        } else if (model instanceof CategoryClickModel) {
            categoryEvent.postValue(((CategoryClickModel) model).getCategoryId());
        }
    }

    public final SingleLiveEvent<String> getCategoryEvent() {
        return categoryEvent;
    }

    public final LiveData<Pair<String, String>> getFreeImageEvent() {
        return freeImageEvent;
    }

    public final LiveData<Pair<String, String>> getPremiumImageEvent() {
        return premiumImageEvent;
    }

    public final LiveData<String> getToastMessage() {
        return toastMessage;
    }

    public final LiveData<Pair<String, Boolean>> getPremiumPromptEvent() {
        return premiumPromptEvent;
    }

    protected final boolean isPremium() {
        return premium;
    }
}
