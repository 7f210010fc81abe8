/*
 * Turns each image it receives into the repository's save for that image, as an RxJava Function,
 * so a stream of images can be flat-mapped into one Completable per save.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.repository.ImageRepository;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

/**
 * Saves the image back to the repository.
 */
class ImageRepositoryUpdater implements Function<Image, CompletableSource> {

    private final ImageRepository imageRepository;

    ImageRepositoryUpdater(ImageRepository imageRepository) {
        this.imageRepository = imageRepository;
    }

    @Override
    public CompletableSource apply(Image image) {
        return imageRepository.saveImage(image);
    }
}
