/*
 * Gives the screens one place to reach the program's shared objects: the single instance holds the
 * ColoringBookComponent that was looked up when the instance was made, and most providers hand on
 * to one of the component's getters or create methods. Three providers build their objects here
 * instead, new on every call: the coin bank over the preferences, the coin repository over the
 * disk store, and the referral repository over a Retrofit social service plus the component's
 * local social source. The providers keep no state of their own, so calling one twice asks the
 * component twice.
 */
package com.brivirel.coloring_book;

import android.content.Context;
import android.content.res.Resources;

import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.consent.gate.DelegatingFlags;
import com.brivirel.coloring_book.image.loader.ResourceLoader;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.palette.migration.PaletteRepository;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.ui.sound.RelaxingSoundsManager;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.utils.AppInitializer;
import com.brivirel.coloring_book.utils.LottieCompositionLoader;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import java.util.Random;

/**
 * The screens' way to the shared objects: each provideX hands out what ColoringBookComponent
 * holds or makes for it.
 */
public final class Injection {
    /**
     * Made while the class is initialized, so both accessors below return the same object from the
     * first call on.
     */
    private static final Injection INSTANCE = new Injection();

    /**
     * Read once when the instance is made and never replaced, so every provider uses that
     * component even if ColoringBookComponent.getInstance() returns a different one later.
     */
    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    public static Injection get() {
        return INSTANCE;
    }

    /**
     * Same result as get(); the two names lead to the one instance.
     */
    public static Injection getInstance() {
        return INSTANCE;
    }

    /**
     * Also the source of the preferences that provideCoinsBank() passes to each new CoinsBank.
     */
    public AppPreferences providePreferences() {
        return component.getAppSettings();
    }

    public ImageFileChecker provideImageChecker() {
        return component.createImageFileChecker();
    }

    public PaletteRepository providePalettesRepository() {
        return component.createPaletteRepository();
    }

    public CurrentUserRepository provideCurrentUserRepository() {
        return component.createCurrentUserRepository();
    }

    /**
     * ConnectivityChecker reaches a network connectivity through ColoringBookComponent's
     * getNetworkConnectivity() as well.
     */
    public NetworkConnectivity provideConnectivity() {
        return component.getNetworkConnectivity();
    }

    public Context provideAppContext() {
        return component.getContext();
    }

    public Resources provideResources() {
        return component.getResources();
    }

    public Random provideRandom() {
        return component.getRandom();
    }

    public ResourceLoader provideResourceLoader() {
        return component.getResourceLoader();
    }

    public LottieCompositionLoader provideLottieLoader() {
        return component.createLottieCompositionLoader();
    }

    public AppInitializer provideAppInitializer() {
        return component.createAppInitializer();
    }

    public ImageRepository provideImageRepository() {
        return component.createImageRepository();
    }

    public PerformanceChecker providePerformanceChecker() {
        return component.getPerformanceChecker();
    }

    public UnlockedRemoteFeaturesStatusProvider provideUnlockedRemoteFeaturesStatusProvider() {
        return component.createUnlockedRemoteFeaturesStatusProvider();
    }

    public ImageCreator provideImageCreator() {
        return component.createImageCreator();
    }

    public ProjectStorage provideProjectStorage() {
        return component.createProjectStorage();
    }

    public MediaSocialRepository provideMediaRepository() {
        return component.createMediaSocialRepository();
    }

    public UserRepository provideUserRepository() {
        return component.createUserRepository();
    }

    public CommentsRepository provideCommentsRepository() {
        return component.createCommentsRepository();
    }

    public FeedRepository provideFeedRepository() {
        return component.createFeedRepository();
    }

    public ColoringToolsRepository provideColoringToolsRepository() {
        return component.getColoringToolsRepository();
    }

    public RelaxingSoundsManager provideRelaxingSoundsManager() {
        return component.getRelaxingSoundsManager();
    }

    public Colorizer provideColorizer() {
        return component.createColorizer();
    }

    /**
     * The free-mandala tap counter (ads.tapcounter.MandalaTapCounter).
     */
    public DelegatingFlags provideMandalaTapCounter() {
        // Handed out as DelegatingFlags, so callers see only that type's methods.
        return component.createMandalaTapCounter();
    }

    /**
     * The store's product prices into the preferences (premium.switchmap.BillingProductsLoader).
     */
    public com.brivirel.coloring_book.premium.switchmap.BillingProductsLoader createTrackingHandler() {
        return component.createTrackingHandler();
    }

    public SocialRegistrar provideSocialRegistrar() {
        return component.createSocialRegistrar();
    }

    /**
     * The Christmas event's pictures and toys (data.repository.christmas.ChristmasRepository).
     */
    public com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository provideChristmasRepository() {
        return component.createChristmasRepository();
    }

    public com.brivirel.coloring_book.artwork.ImageRequestFactory2 provideImageRequestFactory() {
        return component.createImageRequestFactory();
    }

    public com.brivirel.coloring_book.storage.PageStorage providePageStorage() {
        return component.createPageStorage();
    }

    /**
     * The user's coin balance, kept in the preferences.
     */
    public com.brivirel.coloring_book.coins.bank.CoinsBank provideCoinsBank() {
        // A new CoinsBank on every call, built over the preferences from providePreferences();
        // this class does not hold or share it.
        return new com.brivirel.coloring_book.coins.bank.CoinsBank(providePreferences());
    }

    /**
     * The coin records, kept in the disk store.
     */
    public com.brivirel.coloring_book.data.repository.coins.CoinsRepository provideCoinsRepository() {
        // Also new on every call, built over the component's disk store rather than the
        // preferences.
        return new com.brivirel.coloring_book.data.repository.coins.CoinsRepository(component.getDiskStore());
    }

    /**
     * The installs that the user's referral link brought, listed and claimed on the social server.
     */
    public com.brivirel.coloring_book.data.repository.referral.ReferralRepository provideReferralRepository() {
        // Each call builds its own Retrofit client: ServerUrls(false) supplies the base URL, the
        // component's Gson factory converts bodies, and the RxJava2 adapter lets SocialService
        // methods return RxJava 2 types; create() then turns the interface into a working service.
        com.brivirel.coloring_book.data.api.social.SocialService socialService = new retrofit2.Retrofit.Builder()
                .baseUrl(new com.brivirel.coloring_book.l.api.ServerUrls(false).getApiUrl())
                .addConverterFactory(component.createGsonConverterFactory())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build()
                .create(com.brivirel.coloring_book.data.api.social.SocialService.class);
        // The repository gets the remote service together with the component's local social data
        // source.
        return new com.brivirel.coloring_book.data.repository.referral.ReferralRepository(socialService,
                component.createSocialLocalDataSource());
    }

    /**
     * Loads picture files through Glide (the component's image loader factory).
     */
    public com.brivirel.coloring_book.cache.BitmapLoader provideBitmapLoader() {
        return component.createBitmapLoader();
    }
}
