/*
 * Contract for tabs that can reload their content on request.
 */
package com.brivirel.coloring_book.ui.main;

public interface TabRefreshListener {
    void refresh();
}
