/*
 * Pairs a PromoType with an integer percent as a mutable bean whose equality and hash depend on
 * both fields.
 */
package com.brivirel.coloring_book.data.model.config;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PromoTypeProbability {

    /**
     * May be null; both the parcel wrapper and EqualsBuilder accept it.
     */
    private PromoType promoType;
    private int percent;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Exact class comparison, so a subclass instance never equals a PromoTypeProbability even
        // with the same fields.
        if (PromoTypeProbability.class != obj.getClass()) {
            return false;
        }
        final PromoTypeProbability other = (PromoTypeProbability) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(promoType, other.promoType);
        builder.append(percent, other.percent);
        return builder.isEquals();
    }

    public int getPercent() {
        return percent;
    }

    public PromoType getPromoType() {
        return promoType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes; 17
        // and 37 are the builder's seed and multiplier.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);

        builder.append(promoType);
        builder.append(percent);
        return builder.toHashCode();
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPromoType(PromoType promoType) {
        this.promoType = promoType;
    }

    @Override
    public String toString() {
        return "PromoTypeProbability{" +
                ", promoType=" + promoType +
                ", percent=" + percent +
                '}';
    }
}
