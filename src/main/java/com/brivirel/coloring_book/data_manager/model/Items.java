package com.brivirel.coloring_book.data_manager.model;

import java.util.List;

/**
 * The content data's items, in the server's order (ItemsDeserializer builds it from the "items"
 * object).
 */
public class Items {

    private final List<Item> items;

    public Items(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }
}
