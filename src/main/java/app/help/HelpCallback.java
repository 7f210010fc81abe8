/*
 * Receives HelpLoader's choice of help source: local, web, or cache.
 */
package app.help;

public interface HelpCallback {
    void loadLocal(String helpFileLocale);

    void loadWeb(String helpFileLocale);

    void loadCache();
}
