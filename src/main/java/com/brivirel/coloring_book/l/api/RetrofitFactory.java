/*
 * Lazily builds and caches two OkHttp clients and four Retrofit API interfaces. The short client
 * (15 s timeouts, optional authenticator as a network interceptor) backs the content, file and
 * stats APIs; the long client (30 s, plus connectivity and signing interceptors) backs the auth
 * API. Each getter builds its object on the first call and returns the cached one afterward, so
 * the isLocalServer flag of that first call fixes the client setup and base URL. When that flag is
 * true, both clients log full bodies through Timber.
 */
package com.brivirel.coloring_book.l.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.l.api.signing.SigningInterceptor;
import com.brivirel.coloring_book.l.api.signing.SocialApi;
import com.brivirel.coloring_book.social.datasource.SocialDataSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Factory for creation of custom Retrofit APIs.
 */
public final class RetrofitFactory {

    /**
     * Optional; when it is null, neither client adds it.
     */
    private final Interceptor authenticator;
    private final GsonConverterFactory converterFactory;
    private final SocialDataSource userSession;
    private final NetworkConnectivity connectivity;

    /**
     * Built on first use and then shared by every API that calls getShortClient.
     */
    private OkHttpClient shortClient;
    private OkHttpClient longClient;
    private SocialApi authApi;
    private FileApi fileApi;
    private StatsApi statsApi;
    private ContentApi contentApi;

    /**
     * 15 000 ms for the short client's connect, read and write timeouts; the long client uses 30
     * 000 ms.
     */
    private static final long shortTimeoutMs = TimeUnit.SECONDS.toMillis(15);
    private static final long longTimeoutMs = TimeUnit.SECONDS.toMillis(30);

    public RetrofitFactory(GsonConverterFactory converterFactory, SocialDataSource userSession, NetworkConnectivity connectivity, Interceptor authenticator) {
        this.converterFactory = converterFactory;
        this.userSession = userSession;
        this.connectivity = connectivity;
        this.authenticator = authenticator;
    }

    public  ContentApi getContentApi(boolean isLocalServer) {
        // Later calls get this cached instance whatever flag they pass, so a call with a different
        // isLocalServer still receives the first server's API.
        if (contentApi == null) {
            contentApi = new Retrofit.Builder()
                    .client(getShortClient(isLocalServer))
                    .baseUrl(new ServerUrls(isLocalServer).getAndroidUrl())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ContentApi.class);
        }
        return contentApi;
    }

    public OkHttpClient getShortClient(boolean isLocalServer){
        if (shortClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(shortTimeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(shortTimeoutMs, TimeUnit.MILLISECONDS);
            builder.writeTimeout(shortTimeoutMs, TimeUnit.MILLISECONDS);

            // Level BODY logs headers and full bodies of requests and responses; as an application
            // interceptor it logs the request before the network interceptor runs, so changes made
            // by the authenticator do not appear.
            if (isLocalServer) {
                okhttp3.logging.HttpLoggingInterceptor log = new okhttp3.logging.HttpLoggingInterceptor(message -> timber.log.Timber.d("Retrofit %s", message));
                log.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(log);
            }

            if (authenticator != null) {
                builder.addNetworkInterceptor(authenticator);
            }

            shortClient = builder.build();
        }
        return shortClient;
    }

    public OkHttpClient getLongClient(boolean isLocalServer){
        if (longClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(longTimeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(longTimeoutMs, TimeUnit.MILLISECONDS);
            builder.writeTimeout(longTimeoutMs, TimeUnit.MILLISECONDS);

            // Application interceptors run in the order they are added: ConnectivityInterceptor
            // first, then SigningInterceptor, then logging, which therefore shows the request as
            // signing left it.
            builder.addInterceptor(new ConnectivityInterceptor(connectivity));
            builder.addInterceptor(new SigningInterceptor(this.userSession));

            if (authenticator != null) {
                builder.addNetworkInterceptor(authenticator);
            }

            if (isLocalServer) {
                okhttp3.logging.HttpLoggingInterceptor log = new okhttp3.logging.HttpLoggingInterceptor(message -> timber.log.Timber.d("Retrofit %s", message));
                log.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(log);
            }

            longClient = builder.build();
        }
        return longClient;
    }

    public SocialApi getAuthApi(boolean isLocalServer){
        // The auth API is the only one on the long client, so it alone passes through
        // ConnectivityInterceptor and SigningInterceptor.
        if (authApi == null) {
            authApi = new Retrofit.Builder()
                    .client(getLongClient(isLocalServer))
                    .baseUrl(new ServerUrls(isLocalServer).getApiUrl())
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .build()
                    .create(SocialApi.class);
        }
        return authApi;
    }

    public FileApi getFileApi(boolean isLocalServer){
        if (fileApi == null) {
            // Uses GsonConverterFactory.create() here instead of the injected converterFactory that the content and auth APIs
            // use.
            fileApi = new Retrofit.Builder()
                    .client(getShortClient(isLocalServer))
                    .baseUrl(new ServerUrls(isLocalServer).getSiteUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .build()
                    .create(FileApi.class);
        }
        return fileApi;
    }

    public StatsApi getStatsApi(boolean isLocalServer){
        if (statsApi == null) {
            // Like the file API, this uses a fresh default Gson converter and the short client.
            statsApi = new Retrofit.Builder()
                    .client(getShortClient(isLocalServer))
                    .baseUrl(new ServerUrls(isLocalServer).getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .build()
                    .create(StatsApi.class);
        }
        return statsApi;
    }
}
