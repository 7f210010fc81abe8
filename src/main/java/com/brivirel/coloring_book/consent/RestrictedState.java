/*
 * Tracks a labelled set of restriction keys; the state counts as restricted while the set is
 * non-empty, and each restrict or unrestrict logs the new state through Timber.
 */
package com.brivirel.coloring_book.consent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public class RestrictedState {
    private final String label;
    private final Set<String> restricted = new HashSet<>();

    public RestrictedState(String label) {
        this.label = label;
    }

    public void restrict(String type) {
        // The HashSet ignores duplicates, so a type restricted twice is cleared by a single
        // unrestrict.
        restricted.add(type);
        Timber.i(toString());
    }

    public boolean isRestricted(String type) {
        return restricted.contains(type);
    }

    public void unrestrict(String type) {
        restricted.remove(type);
        Timber.i(toString());
    }

    @Override
    public String toString() {
        boolean hasRestrictions = hasRestrictions();
        String state = String.valueOf(hasRestrictions);

        if (hasRestrictions) {
            // Example: label "ads" with one key x gives "State for ads: restricted=true [x]"; key
            // order is unspecified.
            return String.format(Locale.getDefault(), "State for %s: restricted=%s %s", label, state, Arrays.toString(restricted.toArray()));
        } else {
            return String.format(Locale.getDefault(), "State for %s: restricted=%s", label, state);
        }
    }

    /**
     * An empty input set returns false; the loop stops at the first restricted type.
     */
    public boolean isAnyRestricted(Set<String> types) {
        for (String type : types) {
            if (isRestricted(type)) return true;
        }
        return false;
    }

    public boolean hasRestrictions() {
        return !restricted.isEmpty();
    }
}
