/*
 * Serves content by calling the network content API; only fetchContent works, and the other
 * repository methods throw UnsupportedOperationException. fetchContent reads the locale and screen
 * size from DeviceInfo and sends them with the caller's values as query parameters. Each Content
 * the API emits then passes through ContentMapper.INSTANCE.
 */
package com.brivirel.coloring_book.data.content;

import android.graphics.Point;
import android.os.Build;

import com.brivirel.coloring_book.k.device.DeviceInfo;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.l.api.ContentApi;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;
import java.util.Locale;

public class ApiContentRepository implements ContentRepository {

    private final ContentApi contentApi;
    private final DeviceInfo deviceInfo;

    public ApiContentRepository(ContentApi contentApi, DeviceInfo deviceInfo) {
        this.contentApi = contentApi;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Flowable<Content> fetchContent(int apiLevel, String ldtrackid, String version) {
        String locale = deviceInfo.getLocale();
        Point screenSize = deviceInfo.getScreenSize();
        // Arguments bind to ContentApi parameters by position: version, the screen size formatted
        // as width x height (e.g. 1080x1920) as device, locale, the running platform SDK level as
        // android, apiLevel as resolution, and ldtrackid as the track id.
        return contentApi.fetchItems(version, String.format(Locale.getDefault(), "%sx%s", screenSize.x, screenSize.y), locale, Build.VERSION.SDK_INT, String.valueOf(apiLevel), ldtrackid)
                .map(ContentMapper.INSTANCE);
    }

    /**
     * This and the remaining overrides throw on any call, so reads and saves have to go to another
     * ContentRepository.
     */
    @Override
    public Maybe<List<Video>> getStartVideos() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Maybe<List<Video>> getAllVideos() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Maybe<List<Category>> getCategories() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Completable saveContent(Content content) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Flowable<List<Category>> getCategoriesFromCache() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Maybe<Category> getCategory(String categoryId) {
        throw new UnsupportedOperationException();
    }
}
