/*
 * Plain model for one A/B test entry, filled by AbTestsDeserializer and made parcelable through
 * Parceler's @Parcel annotation. Equality and hashing use ldTrackId alone, so two tests with the
 * same track id but a different probability or group count as equal in sets and maps.
 */
package com.brivirel.coloring_book.data.model.config;

import org.parceler.Parcel;

@Parcel
public class AbTest {

    /**
     * Integer weight taken from the JSON value stored under the test's key.
     */
    private int probability;
    private String subsPromoScreenType;
    private String subsGroup;
    private String ldTrackId;
    private FreeTrialType freeTrialType;

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public String getSubsPromoScreenType() {
        return subsPromoScreenType;
    }

    public void setSubsPromoScreenType(String subsPromoScreenType) {
        this.subsPromoScreenType = subsPromoScreenType;
    }

    public String getSubsGroup() {
        return subsGroup;
    }

    public void setSubsGroup(String subsGroup) {
        this.subsGroup = subsGroup;
    }

    public String getLdTrackId() {
        return ldTrackId;
    }

    public void setLdTrackId(String ldTrackId) {
        this.ldTrackId = ldTrackId;
    }

    public FreeTrialType getFreeTrialType() {
        return freeTrialType;
    }

    public void setFreeTrialType(FreeTrialType freeTrialType) {
        this.freeTrialType = freeTrialType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbTest abTest = (AbTest) o;

        // Only ldTrackId is compared, and a null track id equals only another null.
        return ldTrackId != null ? ldTrackId.equals(abTest.ldTrackId) : abTest.ldTrackId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals, and a null track id hashes to 0.
        return ldTrackId != null ? ldTrackId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AbTest{" +
                "probability=" + probability +
                ", subsPromoScreenType='" + subsPromoScreenType + '\'' +
                ", subsGroup='" + subsGroup + '\'' +
                ", ldTrackId='" + ldTrackId + '\'' +
                ", freeTrialType=" + freeTrialType +
                '}';
    }
}
