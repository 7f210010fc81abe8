/*
 * Maps the display labels First Date, Last Date and Count to app_events column names; any other
 * name is returned unchanged.
 */
package com.brivirel.android.event.db;

public class ColumnNameMapper {

    public String toColumnName(String columnName) {
        switch (columnName) {
            case "First Date":
                return "created";
            case "Last Date":
                return "updated";
            case "Count":
                return "count";
            default:
                return columnName;
        }
    }
}
