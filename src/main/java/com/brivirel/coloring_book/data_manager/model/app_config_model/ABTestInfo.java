/*
 * Parses one A/B test segment string made of underscore-separated parts into a track id, a
 * subscription group, a promo screen type, a lucky-chance flag and a free-trial type, and pairs it
 * with a probability. buildJsonKey joins those parts back into an underscore key. Equality and
 * hashing use the track id alone, so two entries with the same id collide in sets and maps
 * whatever their other fields hold.
 */
package com.brivirel.coloring_book.data_manager.model.app_config_model;

public class ABTestInfo {

    private int probability;

    private String subsPromoScreenType;

    private String subsGroup;

    private boolean luckyChance;

    private String ldTrackId;

    private FreeTrialType mFreeTrialType;

    /**
     * The segment needs at least four parts, or indexing throws ArrayIndexOutOfBoundsException,
     * and any parts past the fifth are ignored. For "T1_G2_S3_LuckyChanceYes" the track id is T1,
     * the group G2, the screen S3 and lucky chance true, and the trial type is WEEK because there
     * is no fifth part.
     */
    public ABTestInfo(String segment, int probability) {
        this.probability = probability;
        String[] test = segment.split("_");
        ldTrackId = test[0];
        subsGroup = test[1];
        subsPromoScreenType = test[2];
        luckyChance = test[3].endsWith("Yes");
        mFreeTrialType = test.length > 4 ? FreeTrialType.getByVal(test[4]): FreeTrialType.WEEK;
    }

    /**
     * The fourth part is always written as LuckyChanceYes or LuckyChanceNo, and the trial code is
     * always appended, so the segment "T1_G2_S3_ChanceYes" rebuilds as
     * "T1_G2_S3_LuckyChanceYes_FTweek".
     */
    public String buildJsonKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(ldTrackId).append("_");
        sb.append(subsGroup).append("_");
        sb.append(subsPromoScreenType).append("_");
        if (luckyChance) {
            sb.append("LuckyChanceYes");
        } else {
            sb.append("LuckyChanceNo");
        }
        sb.append("_").append(mFreeTrialType.getType());
        return sb.toString();
    }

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

    public boolean isLuckyChance() {
        return luckyChance;
    }

    public void setLuckyChance(boolean luckyChance) {
        this.luckyChance = luckyChance;
    }

    public String getLdTrackId() {
        return ldTrackId;
    }

    public void setLdTrackId(String ldTrackId) {
        this.ldTrackId = ldTrackId;
    }

    public FreeTrialType getFreeTrialType() {
        return mFreeTrialType;
    }

    /**
     * ldTrackId must be non-null here: once setLdTrackId stores null, both equals and hashCode
     * throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ABTestInfo that = (ABTestInfo) o;

        return ldTrackId.equals(that.ldTrackId);

    }

    @Override
    public int hashCode() {
        return ldTrackId.hashCode();
    }

    @Override
    public String toString() {
        return "ABTestInfo{" +
                "probability=" + probability +
                ", subsPromoScreenType='" + subsPromoScreenType + '\'' +
                ", subsGroup='" + subsGroup + '\'' +
                ", luckyChance=" + luckyChance +
                ", ldTrackId='" + ldTrackId + '\'' +
                ", mFreeTrialType=" + mFreeTrialType +
                '}';
    }
}
