/*
 * Free-trial lengths paired with the string codes used in A/B test keys; getByVal maps a code back
 * to a constant and returns WEEK when no code matches, including for null.
 */
package com.brivirel.coloring_book.data.model.config;

public enum FreeTrialType {

    WEEK("FTweek"),MONTH("FTmonth"),YEAR("FTyear");
    private String type;

    FreeTrialType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static FreeTrialType getByVal(String val){
        for (FreeTrialType freeTrialType: values()){
            if (freeTrialType.getType().equals(val)){
                return freeTrialType;
            }
        }

        return WEEK;
    }
}
