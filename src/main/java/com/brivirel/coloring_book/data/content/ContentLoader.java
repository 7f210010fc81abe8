package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Video;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.Collections;
import java.util.List;

import o.a.a;

/**
 * Pairs two repositories: content is read from one and stored or queried through the other.
 */
public final class ContentLoader {

    private final ContentRepository remoteRepository;
    private final ContentRepository localRepository;

    public ContentLoader(ContentRepository remoteRepository, ContentRepository localRepository) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
    }

    public b loadContent(int apiLevel, String ldtrackid, String version) {
        // The fetched content is passed to remoteRepository::saveContent.
        return localRepository.fetchContent(apiLevel, ldtrackid, version).c(remoteRepository::saveContent);
    }

    /**
     * On a throwable, logs it and supplies an empty list in its place.
     */
    public m_2<List<Category>> getCategoriesOrEmpty() {
        return remoteRepository.getCategories().g(throwable -> {
            a.c(throwable);
            return m_2.c(Collections.emptyList());
        });
    }

    /**
     * Start videos only; getAllVideosOrEmpty covers the full list.
     */
    public m_2<List<Video>> getVideosOrEmpty() {
        return remoteRepository.getStartVideos()
                .g(throwable -> {
                    a.c(throwable);
                    return m_2.c(Collections.emptyList());
                });
    }

    public i_2<List<Category>> getCategoriesObservableOrEmpty() {
        return remoteRepository.getCategoriesFromCache().g(throwable -> {
            a.c(throwable);
            return i_2.b(Collections.emptyList());
        });
    }

    /**
     * Has no empty fallback, so an error reaches the caller.
     */
    public m_2<Category> getCategory(String categoryId) {
        return remoteRepository.getCategory(categoryId);
    }

    /**
     * On a throwable, logs it and supplies an empty list.
     */
    public m_2<List<Video>> getAllVideosOrEmpty() {
        return remoteRepository.getAllVideos()
                .g(throwable -> {
                    a.c(throwable);
                    return m_2.c(Collections.emptyList());
                });
    }

}
