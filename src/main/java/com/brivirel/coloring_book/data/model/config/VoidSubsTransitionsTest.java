/*
 * Nested config model holding a segment string and an integer limit, mapped by Gson from
 * vs_segment and vs_limit and made parcelable through Parceler. It is held as a field of
 * UserSegmentation, whose equality depends on this class's equals.
 */
package com.brivirel.coloring_book.data.model.config;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class VoidSubsTransitionsTest {

    @SerializedName("vs_segment")
    private String vsSegment;

    @SerializedName("vs_limit")
    private int vsLimit;

    public String getVsSegment() {
        return vsSegment;
    }

    public void setVsSegment(String vsSegment) {
        this.vsSegment = vsSegment;
    }

    public int getVsLimit() {
        return vsLimit;
    }

    public void setVsLimit(int vsLimit) {
        this.vsLimit = vsLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoidSubsTransitionsTest that = (VoidSubsTransitionsTest) o;

        if (vsLimit != that.vsLimit) return false;
        // Both fields take part, and a null segment equals only another null segment.
        return vsSegment != null ? vsSegment.equals(that.vsSegment) : that.vsSegment == null;

    }

    @Override
    public int hashCode() {
        // For example, a null segment with limit 5 gives 0*31+5 = 5.
        int result = vsSegment != null ? vsSegment.hashCode() : 0;
        result = 31 * result + vsLimit;
        return result;
    }

    @Override
    public String toString() {
        return "VoidSubsTransitionsTest{" +
                "vsSegment='" + vsSegment + '\'' +
                ", vsLimit=" + vsLimit +
                '}';
    }
}
