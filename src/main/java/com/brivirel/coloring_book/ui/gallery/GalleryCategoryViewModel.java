/*
 * Loads one gallery category by id and exposes its title and image list as LiveData for a screen
 * to observe. loadCategory subscribes to the content repository and turns the category into a
 * display item through createCategoryItem, using the current premium state. On success it writes
 * the title and the items to their LiveData; a failure is only logged. The subscription is added
 * to the composite disposable from the base class.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Log;

import com.brivirel.coloring_book.ads.counter.AdCounter;
import com.brivirel.coloring_book.ads.tracking.AdsTracker;
import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.domain.repository.content.ContentRepository;
import com.brivirel.coloring_book.ui.common.BaseGalleryViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class GalleryCategoryViewModel extends BaseGalleryViewModel {

	private final SingleLiveEvent<String> titleLiveData = new SingleLiveEvent<>();
	/**
	 * A plain MutableLiveData keeps its last value, so an observer that attaches later still
	 * receives the current items.
	 */
	private final MutableLiveData<List<GalleryItem>> itemsLiveData = new MutableLiveData<>();

	public GalleryCategoryViewModel(PrefsRepository prefsRepository,
									Connectivity connectivity,
									ContentRepository contentRepository,
									AdCounter voidSubsCounter,
									AdCounter mandalaTapCounter) {
		super(prefsRepository, connectivity, contentRepository, voidSubsCounter, mandalaTapCounter);
	}

	public void loadCategory(String idCategory) {
		getCompositeDisposable().add(getContentRepository().getCategory(idCategory)
				.b(Schedulers.b())
				.f(category -> createCategoryItem(category, isPremium()))
				.a(AndroidSchedulers.mainThread())
				.a(item -> {
					titleLiveData.setValue(item.getTitle());
					itemsLiveData.setValue(item.getItems());
				}, th -> {
					// The error is logged and not rethrown, so observers simply receive no new
					// title or items.
					Log.e("GalleryCategoryViewModel", "Failed to load category " + idCategory, th);
				}));
		// This check runs right after subscribing, whether or not the load later succeeds, so id
		// "1" reports to the ads tracker on every call.
		if (TextUtils.equals(idCategory, "1")) {
			AdsTracker.instance.onFirstCategoryLoaded();
		}
	}

	public LiveData<String> getTitle() {
		return titleLiveData;
	}

	/**
	 * Returned as read-only LiveData so observers cannot set values.
	 */
	public LiveData<List<GalleryItem>> getItems() {
		return itemsLiveData;
	}
}
