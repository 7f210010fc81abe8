package com.brivirel.coloring_book.l.api;

/**
 * Base URLs of the content server. A system property "server.HOST" (for example
 * -Dserver.colorbook.example=http://127.0.0.1:8080) points a host at another server, such as
 * the one that tests and runs start on this machine; the URLs here stay as they are.
 */
public final class ServerUrls {

    private static final String SITE_URL = "https://colorbook.example/";

    /**
     * A local server is the one that the setting names, so both kinds share these URLs.
     */
    public ServerUrls(boolean isLocalServer) {
    }

    public String getBaseUrl() {
        return resolve(SITE_URL);
    }

    public String getSiteUrl() {
        return resolve(SITE_URL);
    }

    public String getAndroidUrl() {
        return resolve(SITE_URL + "android/");
    }

    public String getApiUrl() {
        return resolve(SITE_URL);
    }

    /**
     * The url with its scheme and host replaced by those of the server that "server.HOST" names,
     * if it is set; else the url itself.
     */
    public static String resolve(String url) {
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        String server = System.getProperty("server." + host);
        if (server == null || server.isEmpty()) {
            return url;
        }
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
