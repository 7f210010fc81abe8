package com.brivirel.coloring_book.l.api;

import java.util.concurrent.TimeUnit;

import k.a0;
import k.x;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.l.api.signing.SigningInterceptor;
import com.brivirel.coloring_book.l.api.signing.SocialApi;
import com.brivirel.coloring_book.social.datasource.SocialDataSource;

import n.s;
import n.y.a.a;

/**
 * Factory for creation of custom Retrofit APIs.
 */
public final class RetrofitFactory {

    /**
     * Each client and API is built on first request and then cached. The isLocalServer flag passed
     * on that first call fixes the result, and later calls return the cached instance whatever
     * flag they pass.
     */
    private final x authenticator;
    private final a rxAdapter;
    private final SocialDataSource userSession;
    private final NetworkConnectivity deviceSession;

    private a0 shortClient;
    private a0 longClient;
    private SocialApi authApi;
    private FileApi fileApi;
    private StatsApi statsApi;
    private ContentApi contentApi;

    /**
     * The short client waits 15 s for each of its three timeouts; the long client waits 30 s.
     */
    private static final long shortTimeoutMs = TimeUnit.SECONDS.toMillis(15);
    private static final long longTimeoutMs = TimeUnit.SECONDS.toMillis(30);

    public RetrofitFactory(a rxAdapter, SocialDataSource userSession, NetworkConnectivity deviceSession, x authenticator) {
        this.rxAdapter = rxAdapter;
        this.userSession = userSession;
        this.deviceSession = deviceSession;
        this.authenticator = authenticator;
    }

    /**
     * Shares the short client with the file and stats APIs, so whichever of them is requested
     * first decides that client's logging.
     */
    public  ContentApi getContentApi(boolean isLocalServer) {
        if (contentApi == null) {
            contentApi = new s.b()
                    .a(getShortClient(isLocalServer))
                    .a(new ServerUrls(isLocalServer).getAndroidUrl())
                    .a(rxAdapter)
                    .a(n.x.a.h_2.a())
                    .a()
                    .a(ContentApi.class);
        }
        return contentApi;
    }

    public a0 getShortClient(boolean isLocalServer){
        if (shortClient == null) {
            // Shared by the content, file and stats APIs. It carries no connectivity or signing
            // interceptor, so requests made through it go out unsigned.
            a0.a builder = new a0.a();

            builder.b(shortTimeoutMs, TimeUnit.MILLISECONDS);
            builder.c(shortTimeoutMs, TimeUnit.MILLISECONDS);
            builder.d(shortTimeoutMs, TimeUnit.MILLISECONDS);

            // Full body logging is added only for the local server.
            if (isLocalServer) {
                k.l0.a log = new k.l0.a(message -> o.a.a.a("Retrofit %s", message));
                log.a(k.l0.a.a_2.BODY);
                builder.a(log);
            }

            // The authenticator is optional; when it is null, no authenticator is set.
            if (authenticator != null) {
                builder.b(authenticator);
            }

            shortClient = builder.a();
        }
        return shortClient;
    }

    public a0 getLongClient(boolean isLocalServer){
        if (longClient == null) {
            a0.a builder = new a0.a();

            builder.b(longTimeoutMs, TimeUnit.MILLISECONDS);
            builder.c(longTimeoutMs, TimeUnit.MILLISECONDS);
            builder.d(longTimeoutMs, TimeUnit.MILLISECONDS);

            // Only this client gets the connectivity and signing interceptors. Keep the
            // connectivity check ahead of signing.
            builder.a(new ConnectivityInterceptor(deviceSession));
            builder.a(new SigningInterceptor(this.userSession));

            if (authenticator != null) {
                builder.b(authenticator);
            }

            if (isLocalServer) {
                k.l0.a log = new k.l0.a(message -> o.a.a.a("Retrofit %s", message));
                log.a(k.l0.a.a_2.BODY);
                builder.a(log);
            }

            longClient = builder.a();
        }
        return longClient;
    }

    /**
     * The only API built on the long client, so it is the only one whose requests are signed.
     */
    public SocialApi getAuthApi(boolean isLocalServer){
        if (authApi == null) {
            authApi = new s.b()
                    .a(getLongClient(isLocalServer))
                    .a(new ServerUrls(isLocalServer).getApiUrl())
                    .a(rxAdapter)
                    .a(n.x.a.h_2.a())
                    .a()
                    .a(SocialApi.class);
        }
        return authApi;
    }

    public FileApi getFileApi(boolean isLocalServer){
        if (fileApi == null) {
            // Uses a.a() here instead of the injected rxAdapter that the content and auth APIs
            // use.
            fileApi = new s.b()
                    .a(getShortClient(isLocalServer))
                    .a(new ServerUrls(isLocalServer).getSiteUrl())
                    .a(a.a())
                    .a(n.x.a.h_2.a())
                    .a()
                    .a(FileApi.class);
        }
        return fileApi;
    }

    public StatsApi getStatsApi(boolean isLocalServer){
        if (statsApi == null) {
            statsApi = new s.b()
                    .a(getShortClient(isLocalServer))
                    .a(new ServerUrls(isLocalServer).getBaseUrl())
                    .a(a.a())
                    .a(n.x.a.h_2.a())
                    .a()
                    .a(StatsApi.class);
        }
        return statsApi;
    }
}
