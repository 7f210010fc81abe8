/*
 * Builds an unconnected HTTP HEAD request for a URL. When a cached ETag is given, it adds an
 * If-None-Match header, so the caller can read the status code to learn whether the resource
 * changed.
 */
package app.help;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionFactory {

    public static HttpURLConnection openHeadConnection(String url, String etag) {

        HttpURLConnection connection = null;
        try {
            URL mUrl = new URL(url);
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestMethod("HEAD");
            if (etag.length() > 0) {
                connection.setRequestProperty("If-None-Match", etag);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return connection;
    }


}
