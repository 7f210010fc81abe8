package com.brivirel.coloring_book.data.content;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Video;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;

/**
 * The Realm and API implementations each throw UnsupportedOperationException for the methods they
 * do not serve.
 */
public interface ContentRepository {

    i_2<Content> fetchContent(int screenResWidth, String ldtrackid, String version);

    m_2<List<Video>> getStartVideos();

    m_2<List<Video>> getAllVideos();

    b saveContent(Content content);

    i_2<List<Category>> getCategoriesFromCache();

    m_2<List<Category>> getCategories();

    m_2<Category> getCategory(String categoryId);
}
