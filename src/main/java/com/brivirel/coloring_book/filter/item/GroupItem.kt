package com.brivirel.coloring_book.filter.item

import h.a.a.a.a.j_2

class GroupItem(vararg imageFilters: FilterItem<*>) : FilterItem<j_2>("Group", j_2()) {

    init {
        // Filters are added in argument order. With no arguments, none are added.
        for (item in imageFilters) {
            filter.a(item.filter)
        }
    }

    override fun equals(o: Any?): Boolean {
        return GroupItem::class.java == o
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
