/*
 * Declares the content source contract: fetching Content, saving it, and reading videos and
 * categories as RxJava Maybe or Flowable streams. The API-backed and Realm-backed implementations
 * each support only part of it and throw UnsupportedOperationException for the rest.
 */
package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Video;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface ContentRepository {

    Flowable<Content> fetchContent(int screenResWidth, String ldtrackid, String version);

    Maybe<List<Video>> getStartVideos();

    Maybe<List<Video>> getAllVideos();

    Completable saveContent(Content content);

    Flowable<List<Category>> getCategoriesFromCache();

    Maybe<List<Category>> getCategories();

    Maybe<Category> getCategory(String categoryId);
}
