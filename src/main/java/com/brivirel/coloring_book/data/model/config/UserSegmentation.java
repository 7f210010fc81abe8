/*
 * Config model for user segmentation, read from JSON by Gson and made parcelable through Parceler.
 * @SerializedName maps the snake-case keys to fields; note the capital S in the two void_Subs
 * keys. equals and hashCode compare all three fields, including the nested VoidSubsTransitionsTest
 * through its own equals.
 */
package com.brivirel.coloring_book.data.model.config;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class UserSegmentation {

    /**
     * The JSON key must match exactly, including case; when the key is absent Gson leaves the int
     * at 0.
     */
    @SerializedName("void_Subs_transitions")
    private int voidSubsTransitions;

    /**
     * Defaults to 0 when the key is missing.
     */
    @SerializedName("unlock_limit_sec")
    private int unlockLimitSec;

    /**
     * Null when the key is absent; equals and hashCode both handle that case.
     */
    @SerializedName("void_Subs_transitions_test")
    private VoidSubsTransitionsTest voidSubsTransitionsTest;

    public int getVoidSubsTransitions() {
        return voidSubsTransitions;
    }

    public void setVoidSubsTransitions(int voidSubsTransitions) {
        this.voidSubsTransitions = voidSubsTransitions;
    }

    public int getUnlockLimitSec() {
        return unlockLimitSec;
    }

    public void setUnlockLimitSec(int unlockLimitSec) {
        this.unlockLimitSec = unlockLimitSec;
    }

    public VoidSubsTransitionsTest getVoidSubsTransitionsTest() {
        return voidSubsTransitionsTest;
    }

    public void setVoidSubsTransitionsTest(VoidSubsTransitionsTest voidSubsTransitionsTest) {
        this.voidSubsTransitionsTest = voidSubsTransitionsTest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSegmentation that = (UserSegmentation) o;

        if (voidSubsTransitions != that.voidSubsTransitions) return false;
        if (unlockLimitSec != that.unlockLimitSec) return false;
        // Both ints must match, and the nested objects are compared by their own equals, with null
        // matching only null.
        return voidSubsTransitionsTest != null ? voidSubsTransitionsTest.equals(that.voidSubsTransitionsTest) : that.voidSubsTransitionsTest == null;

    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier combination over the same three fields that equals uses. For
        // example, transitions 2, limit 30 and a null test give (2*31+30)*31+0 = 2852.
        int result = voidSubsTransitions;
        result = 31 * result + unlockLimitSec;
        result = 31 * result + (voidSubsTransitionsTest != null ? voidSubsTransitionsTest.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserSegmentation{" +
                "voidSubsTransitions=" + voidSubsTransitions +
                ", unlockLimitSec=" + unlockLimitSec +
                ", voidSubsTransitionsTest=" + voidSubsTransitionsTest +
                '}';
    }
}
