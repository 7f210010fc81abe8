package com.brivirel.coloring_book.palette.migration

import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration
import com.f2prateek.rx.preferences2.Preference

/**
 * The repository for palette migrations.
 */
interface PaletteMigrationRepository {

    /**
     * Returns list of palette migrations.
     */
    fun getPaletteMigrations(): Preference<List<PaletteMigration>>

    /**
     * Converts migration to palette.
     */
    fun toPalette(migration: PaletteMigration): Palette
}
