/*
 * Holds five optional strings that Gson fills from JSON through the snake_case keys in the
 * annotations. Its parcelable wrapper builds it through the implicit no-argument constructor and
 * the setters. Equality and hashing both cover all five fields, so two instances with the same
 * strings are interchangeable as map keys or set members.
 */
package com.brivirel.coloring_book.data.model.config;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;

@Parcel
public class SubsGroup {

    @SerializedName("group_name")
    private String groupName;
    @SerializedName("week")
    private String week;
    @SerializedName("month")
    private String month;
    @SerializedName("year")
    private String year;
    @SerializedName("trial_product_id")
    private String trialProductId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance is never equal to a plain SubsGroup.
        if (o == null || getClass() != o.getClass()) return false;

        SubsGroup that = (SubsGroup) o;

        // EqualsBuilder treats two nulls as equal, so fields left unset on both sides still match.
        return new EqualsBuilder().append(groupName, that.groupName)
                .append(week, that.week)
                .append(month, that.month)
                .append(year, that.year)
                .append(trialProductId, that.trialProductId)
                .isEquals();

    }

    public String getGroupName() {
        return groupName;
    }

    public String getMonth() {
        return month;
    }

    public String getTrialProductId() {
        return trialProductId;
    }

    public String getWeek() {
        return week;
    }

    public String getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal instances hash alike; 17 is the seed and
        // 37 the multiplier. A change to the field list must be made in both methods.
        return new HashCodeBuilder(17, 37)
                .append(groupName)
                .append(week)
                .append(month)
                .append(year)
                .append(trialProductId)
                .toHashCode();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTrialProductId(String trialProductId) {
        this.trialProductId = trialProductId;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Null fields print as the text null rather than being skipped.
        return "SubsGroup{" +
                "groupName='" + groupName + '\'' +
                ", week='" + week + '\'' +
                ", month='" + month + '\'' +
                ", year='" + year + '\'' +
                ", trialProductId='" + trialProductId + '\'' +
                '}';
    }
}
