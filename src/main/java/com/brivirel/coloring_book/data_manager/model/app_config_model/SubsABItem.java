/*
 * Describes one subscription group from the subs_groups JSON array: its name, the product ids for
 * the week, month and year plans, a month lucky-chance value and a trial product id. Gson fills
 * the fields through their @SerializedName keys and leaves absent ones null. Unlike ABTestInfo,
 * equality covers every field, so two items match only when all six strings agree.
 */
package com.brivirel.coloring_book.data_manager.model.app_config_model;

import com.google.gson.annotations.SerializedName;

public class SubsABItem {

    @SerializedName("group_name")
    private String groupName;

    /**
     * Bound from the bare key week; month and year below follow the same pattern. The field names
     * can change without touching the JSON as long as the annotation values stay the same.
     */
    @SerializedName("week")
    private String weekProductId;

    @SerializedName("month")
    private String monthProductId;

    @SerializedName("year")
    private String yearProductId;

    @SerializedName("month_lucky_chance")
    private String monthlyLuckyChance;

    @SerializedName("trial_product_id")
    private String trialProductId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getWeekProductId() {
        return weekProductId;
    }

    public void setWeekProductId(String weekProductId) {
        this.weekProductId = weekProductId;
    }

    public String getMonthProductId() {
        return monthProductId;
    }

    public void setMonthProductId(String monthProductId) {
        this.monthProductId = monthProductId;
    }

    public String getYearProductId() {
        return yearProductId;
    }

    public void setYearProductId(String yearProductId) {
        this.yearProductId = yearProductId;
    }

    public String getMonthlyLuckyChance() {
        return monthlyLuckyChance;
    }

    public void setMonthlyLuckyChance(String monthlyLuckyChance) {
        this.monthlyLuckyChance = monthlyLuckyChance;
    }

    public String getTrialProductId() {
        return trialProductId;
    }

    public void setTrialProductId(String trialProductId) {
        this.trialProductId = trialProductId;
    }

    /**
     * Each field is compared null-safely: two nulls count as equal, while a null and a non-null do
     * not. So an item with only groupName set differs from one that also has a trial product id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubsABItem subsABItem = (SubsABItem) o;

        return  (groupName != null ? groupName.equals(subsABItem.groupName) : subsABItem.groupName == null) &&
                (weekProductId != null ? weekProductId.equals(subsABItem.weekProductId) : subsABItem.weekProductId == null) &&
                (monthProductId != null ? monthProductId.equals(subsABItem.monthProductId) : subsABItem.monthProductId == null) &&
                (yearProductId != null ? yearProductId.equals(subsABItem.yearProductId) : subsABItem.yearProductId == null) &&
                (monthlyLuckyChance != null ? monthlyLuckyChance.equals(subsABItem.monthlyLuckyChance) : subsABItem.monthlyLuckyChance == null) &&
                (trialProductId != null ? trialProductId.equals(subsABItem.trialProductId) : subsABItem.trialProductId == null);
    }

    /**
     * Folds the same six fields as equals, in the same order, multiplying by 31 at each step and
     * counting null as 0, so equal items get equal hashes. An item with every field null hashes to
     * 0. With only groupName set, the result is that string's hash times 31 to the fifth power,
     * wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = groupName != null ? groupName.hashCode() : 0;
        result = 31 * result + (weekProductId != null ? weekProductId.hashCode() : 0);
        result = 31 * result + (monthProductId != null ? monthProductId.hashCode() : 0);
        result = 31 * result + (yearProductId != null ? yearProductId.hashCode() : 0);
        result = 31 * result + (monthlyLuckyChance != null ? monthlyLuckyChance.hashCode() : 0);
        result = 31 * result + (trialProductId != null ? trialProductId.hashCode() : 0);
        return result;
    }


    /**
     * Prints all six fields, showing the text null for any that are absent.
     */
    @Override
    public String toString() {
        return "SubsABItem{" +
                "groupName='" + groupName + '\'' +
                ", weekProductId='" + weekProductId + '\'' +
                ", monthProductId='" + monthProductId + '\'' +
                ", yearProductId='" + yearProductId + '\'' +
                ", monthlyLuckyChance='" + monthlyLuckyChance + '\'' +
                ", trialProductId='" + trialProductId + '\'' +
                '}';
    }
}
