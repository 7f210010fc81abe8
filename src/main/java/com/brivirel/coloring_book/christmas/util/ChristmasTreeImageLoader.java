package com.brivirel.coloring_book.christmas.util;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.repository.ImageRepository;

import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * Finds the picture that the finished tree opens for coloring: the first secret picture not yet
 * colored. Its id goes to the screen's coloring LiveData; none found posts nothing.
 */
public final class ChristmasTreeImageLoader {
    private final CompositeDisposable disposables;
    private final MutableLiveData<String> coloringUrl;
    private final ImageRepository imagesRepository;

    public ChristmasTreeImageLoader(CompositeDisposable disposables, MutableLiveData<String> coloringUrl, ImageRepository imagesRepository) {
        this.disposables = disposables;
        this.coloringUrl = coloringUrl;
        this.imagesRepository = imagesRepository;
    }

    public void load() {
        disposables.add(imagesRepository.getAllImages()
                .subscribe(images -> {
                    for (Image image : images) {
                        if (image.isSecret() && !image.isModified()) {
                            coloringUrl.postValue(image.getId());
                            return;
                        }
                    }
                }, Timber::e));
    }
}
