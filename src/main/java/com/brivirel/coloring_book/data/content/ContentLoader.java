/*
 * Combines two ContentRepository instances. loadContent streams Content from the one held as
 * localRepository and saves each item through the one held as remoteRepository, and every read
 * goes to remoteRepository. The readers ending in OrEmpty log any error as a warning and replace
 * it with an empty list, while getCategory passes errors through unchanged.
 */
package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Video;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public final class ContentLoader {

    private final ContentRepository remoteRepository;
    private final ContentRepository localRepository;

    public ContentLoader(ContentRepository remoteRepository, ContentRepository localRepository) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
    }

    public Completable loadContent(int apiLevel, String ldtrackid, String version) {
        // Subscribes a save for each emitted Content; the Completable finishes once the fetch
        // stream and every save have completed, and it fails on the first error from either side.
        return localRepository.fetchContent(apiLevel, ldtrackid, version).flatMapCompletable(remoteRepository::saveContent);
    }

    public Maybe<List<Category>> getCategoriesOrEmpty() {
        // Only errors are replaced: a source that completes with no value still completes empty
        // rather than yielding an empty list.
        return remoteRepository.getCategories().onErrorResumeNext(throwable -> {
            Timber.w(throwable);
            return Maybe.just(Collections.emptyList());
        });
    }

    public Maybe<List<Video>> getVideosOrEmpty() {
        return remoteRepository.getStartVideos()
                .onErrorResumeNext(throwable -> {
                    Timber.w(throwable);
                    return Maybe.just(Collections.emptyList());
                });
    }

    public Flowable<List<Category>> getCategoriesObservableOrEmpty() {
        // After an error this stream emits one empty list and then completes, so no later cache
        // updates arrive.
        return remoteRepository.getCategoriesFromCache().onErrorResumeNext(throwable -> {
            Timber.w(throwable);
            return Flowable.just(Collections.emptyList());
        });
    }

    public Maybe<Category> getCategory(String categoryId) {
        return remoteRepository.getCategory(categoryId);
    }

    public Maybe<List<Video>> getAllVideosOrEmpty() {
        return remoteRepository.getAllVideos()
                .onErrorResumeNext(throwable -> {
                    Timber.w(throwable);
                    return Maybe.just(Collections.emptyList());
                });
    }

}
