package io.realm;

import com.brivirel.coloring_book.data.model.content.Category;

/**
 * The accessors of Section that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Section implements this by hand).
 */
public interface SectionRealmProxyInterface {
    RealmList realmGet$categories();
    String realmGet$id();
    void realmSet$categories(RealmList<Category> categories);
    void realmSet$id(String id);
}
