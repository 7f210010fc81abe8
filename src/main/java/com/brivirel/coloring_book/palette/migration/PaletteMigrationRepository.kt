package com.brivirel.coloring_book.palette.migration

import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration
import e.h.a.a.g_2

/**
 * The repository for palette migrations.
 */
interface PaletteMigrationRepository {

    /**
     * Returns list of palette migrations.
     */
    fun getPaletteMigrations(): g_2<List<PaletteMigration>>

    /**
     * Converts migration to palette.
     */
    fun toPalette(migration: PaletteMigration): Palette
}
