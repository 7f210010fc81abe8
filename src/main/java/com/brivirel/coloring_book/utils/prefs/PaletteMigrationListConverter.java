/*
 * Gson converter for the deprecated list of PaletteMigration entries, capturing the
 * List<PaletteMigration> type through an anonymous TypeToken subclass.
 */
package com.brivirel.coloring_book.utils.prefs;

import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Deprecated
class PaletteMigrationListConverter extends GsonConverter<List<PaletteMigration>> {

    PaletteMigrationListConverter(Gson gson) {
        super(gson, new TypeToken<List<PaletteMigration>>() {
        }.getType());
    }
}
