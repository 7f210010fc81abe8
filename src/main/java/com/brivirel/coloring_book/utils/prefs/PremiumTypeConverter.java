/*
 * Stores a PremiumType as its getValue() string and restores it with PremiumType.getByVal, so the
 * stored text relies on those two matching.
 */
package com.brivirel.coloring_book.utils.prefs;

import com.brivirel.coloring_book.data.model.config.PremiumType;

class PremiumTypeConverter implements com.f2prateek.rx.preferences2.Preference.Converter<PremiumType> {
    @Override
    public String serialize(PremiumType value) {
        return value.getValue();
    }

    @Override
    public PremiumType deserialize(String serialized) {
        return PremiumType.getByVal(serialized);
    }
}
