/*
 * Serves the stored custom palettes as a palette migration source, backed directly by the
 * customPalettes preference. Each migration record is turned into a Palette by copying its id,
 * title and colors into a new PaletteBuilder. No other fields are carried over.
 */
package com.brivirel.coloring_book.utils.prefs

import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration
import com.brivirel.coloring_book.palette.migration.PaletteMigrationRepository
import com.brivirel.coloring_book.utils.PaletteBuilder
import com.f2prateek.rx.preferences2.Preference

class CustomPaletteSource(private val prefsRepository: AppPreferences) : PaletteMigrationRepository {
    override fun getPaletteMigrations(): Preference<List<PaletteMigration>> = prefsRepository.customPalettes

    override fun toPalette(paletteMigration: PaletteMigration): Palette {
        val paletteBuilder = PaletteBuilder()
        paletteBuilder.withId(paletteMigration.id)
        paletteBuilder.withTitle(paletteMigration.title)
        paletteBuilder.withColors(paletteMigration.colors)
        return paletteBuilder.build()
    }
}
