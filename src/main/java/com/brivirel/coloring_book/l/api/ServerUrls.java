package com.brivirel.coloring_book.l.api;

/**
 * Base URLs of the app's servers. The settings CONTENT_SERVER and SOCIAL_SERVER (system
 * properties, for example -Dcontent.server.url=http://127.0.0.1:8080) point the content and the
 * social URLs at other servers, such as the ones that tests and runs start on this machine; the
 * URLs here stay as they are.
 */
public final class ServerUrls {

    public static final String CONTENT_SERVER = "content.server.url";
    public static final String SOCIAL_SERVER = "social.server.url";

    private static final String SITE_URL = "https://colorbook.example/";

    /**
     * A local server is the one that a setting names, so both kinds share these URLs.
     */
    public ServerUrls(boolean isLocalServer) {
    }

    public String getBaseUrl() {
        return redirect(CONTENT_SERVER, SITE_URL);
    }

    public String getSiteUrl() {
        return redirect(CONTENT_SERVER, SITE_URL);
    }

    public String getAndroidUrl() {
        return redirect(CONTENT_SERVER, SITE_URL + "android/");
    }

    public String getApiUrl() {
        return redirect(SOCIAL_SERVER, SITE_URL);
    }

    /**
     * The url with its scheme and host replaced by those of the server that the setting names, if
     * it is set; else the url itself.
     */
    public static String redirect(String setting, String url) {
        String server = System.getProperty(setting);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
