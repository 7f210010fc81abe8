/*
 * Derives a locale suffix from the default Locale and joins it into help file names and URLs
 * ending in ".html".
 */
package app.help;

import java.util.Locale;

public class HelpFiles {

    public static String getLocale() {

        String language = "";

        String country = Locale.getDefault().getCountry().toLowerCase();


        // Only Taiwan and China add a country part, so Chinese in TW gives "zh_tw" while Chinese
        // in Hong Kong gives plain "zh".
        if (country.equals("tw") || country.equals("cn")) {
            language = "_" + Locale.getDefault().getCountry().toLowerCase();
        }

        Logger.log("getCurrentLocale : " + Locale.getDefault().getLanguage() + language);

        return Locale.getDefault().getLanguage() + language;

    }

    public static String localizedFileName(String absoluteLink) {
        return absoluteLink + HelpFiles.getLocale() + ".html";
    }

    public static String helpFileName(String locale) {
        return buildFileName("help_", locale);
    }

    public static String buildFileName(String prefix, String locale) {
        return prefix + locale + ".html";
    }
}
