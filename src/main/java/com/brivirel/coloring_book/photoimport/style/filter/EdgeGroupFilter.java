/*
 * Runs EdgeFilter, then feeds its output into EdgeGroupFilter2 built with 0.5 and 5.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

public class EdgeGroupFilter extends FilterModel {

    public EdgeGroupFilter() {
        addFilters(
                new EdgeFilter(),
                new EdgeGroupFilter2(0.5f, 5)
        );
    }
}
