/*
 * Free-trial lengths, each tied to the code that ABTestInfo reads from and writes into segment
 * keys; getByVal maps a code back and returns WEEK for unknown or null input.
 */
package com.brivirel.coloring_book.data_manager.model.app_config_model;

public enum FreeTrialType {
    WEEK("FTweek"),
    MONTH("FTmonth"),
    YEAR("FTyear");

    private String type;

    FreeTrialType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static FreeTrialType getByVal(String val) {
        FreeTrialType[] types = FreeTrialType.values();
        for(FreeTrialType type : types) {
            if (type.getType().equals(val)) {
                return type;
            }
        }

        return WEEK;
    }
}
