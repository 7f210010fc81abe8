package com.brivirel.coloring_book.ads;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.utils.architecture.Triple;

import java.util.List;
import java.util.Set;

/**
 * Finds the first secret picture of a gallery's items: a secret is new while it has not been
 * viewed.
 */
public final class NewSecretFinder {

    public static final int NO_SECRET_INDEX = -1;

    private NewSecretFinder() {
    }

    /**
     * (is new, id, index) of the first secret item; (false, null, NO_SECRET_INDEX) when there is
     * none.
     */
    public static Triple<Boolean, String, Integer> find(List<Item> items) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.isSecretImage()) {
                Set<String> viewed = AppComponent.getInstance().getViewedSecretsPref().get();
                return new Triple<>(viewed == null || !viewed.contains(item.getId()), item.getId(), i);
            }
        }
        return new Triple<>(false, null, NO_SECRET_INDEX);
    }
}
