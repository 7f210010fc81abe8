/*
 * Chooses where help content comes from, re-validating the web page at most once per fifteen
 * minutes per locale. A recent stored timestamp leads straight to loadCache. Otherwise a
 * conditional HEAD request runs on a worker thread, and buildMessage turns its response into a
 * message code. A main-looper Handler then maps that code to the matching HelpCallback call.
 */
package app.help;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.prefs.PrefsStore;
import app.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Arrays;

public class HelpLoader {

    public static void loadHelp(final HelpCallback helpCallback) {

        final PrefsStore prefsStore = PrefsStore.getInstance();
        final String locale = HelpFiles.getLocale();   //locale for etag

        // Without a configured help URL, nothing loads and no callback fires.
        if(AppConfig.getConfig().getHelpUrl() == null)
            return;

        // The timestamp defaults to -1 when never saved, so a first run always goes to the
        // network.
        if (System.currentTimeMillis() - prefsStore.getEtagTimestamp(locale) > 15 * 60 * 1000) {
            Logger.log("# timestamp > update interval");

            // Bound to the main looper, so the callbacks run on the UI thread although the check
            // runs on a worker thread.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Logger.log("# handleMessage: " + msg.what);
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 2: // not modified
                            Logger.log("# what == CACHE");
                            helpCallback.loadCache();
                            break;
                        case 3: // fall back to local resources
                            Logger.log("# what == RES");
                            helpCallback.loadLocal(HelpFiles.getLocale());
                            break;
                        case 1: // new content on the web
                            Logger.log("# what == WEB");
                            helpCallback.loadWeb(null);
                            break;
                        // Code 4 comes from a 404 on the localized URL, so this falls back to the
                        // "en" page.
                        case 4: // localized page not found, use default web page
                            Logger.log("# what == WEB_DEFAULT");
                            helpCallback.loadWeb("en");
                            break;
                    }
                }
            };


            final String etag = prefsStore.getEtag(locale);

            Thread thread = new Thread(() -> {

                Logger.log("# start new thread. Checking ETag. Old: " + etag);

                HttpURLConnection connection = null;

                // For example, a base ending "help_" with locale "de" becomes "…help_de.html".
                String localePart = HelpFiles.localizedFileName(AppConfig.getConfig().getHelpUrl());
                // Returns null if the URL cannot be opened, and buildMessage turns that into code
                // 3.
                connection = ConnectionFactory.openHeadConnection(localePart, etag);

                try {

                    Message message = buildMessage(connection, handler, prefsStore, locale);
                    message.sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));

                    Message message = handler.obtainMessage(3);
                    message.sendToTarget();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            });

            thread.start();
        } else {
            Logger.log("# timestamp < update interval");
            helpCallback.loadCache();
        }

    }

    /**
     * Maps the HEAD response to a code: a null connection gives 3, 304 gives 2, 200 gives 1, 404
     * gives 4, and any other status gives 3. The repeated getResponseCode calls all read the
     * response of the single request.
     */
    private static Message buildMessage(HttpURLConnection connection, Handler handler, PrefsStore prefsStore, String locale) throws IOException {
        Message message;
        if (connection == null) {
            Logger.log("# Connection is null");
            message = handler.obtainMessage(3);

        } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            Logger.log("# 304 NOT_MODIFIED");
            message = handler.obtainMessage(2);

        } else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            String etagHeader = connection.getHeaderField("ETag");
            // Only a 200 refreshes the ETag and its timestamp; after a 304 the old timestamp
            // stays, so the next loadHelp checks the network again.
            prefsStore.saveEtag(etagHeader, locale);
            Logger.log("#SUCCESS ETag: " + etagHeader);
            message = handler.obtainMessage(1);

        } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            Logger.log("# 404 NOT_FOUND");
            message = handler.obtainMessage(4);

        } else {
            Logger.log("# Unknown error");
            message = handler.obtainMessage(3);
        }
        return message;
    }

    /**
     * Reads line by line and ends every line with '\n', so "\r\n" endings become "\n" and a
     * trailing newline is added. The reader is closed even when reading fails, and close errors
     * are only logged.
     */
    public static String readStream(InputStream is) throws IOException {
        Logger.log("readFromInputStream ");
        StringBuilder sb = new StringBuilder();

        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            for (String line; (line = r.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
                }
            }
        }
    }

}
