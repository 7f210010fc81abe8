/*
 * Builds the app's object graph: each create method returns a new object assembled from other
 * create and get calls, and each get method builds one instance on its first call, keeps it in a
 * field and returns that same instance afterwards. getInstance hands out the single component held
 * by a nested holder class. Because many graphs pass through getAppSettings, getGson,
 * getDiskStore, getMemoryStore and getRetrofitFactory, every object built here shares those
 * instances. Methods that need a context read it from App.getAppContext(), so the App must be
 * initialized before they are called. Objects cached by get methods keep the dependencies they
 * captured on first use, even when later create calls would build different ones.
 */
package com.brivirel.coloring_book;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.brivirel.android.init.PlatformsSettings;
import com.brivirel.coloring_book.ads.banner.BannerAdManager;
import com.brivirel.coloring_book.ads.feature_unlocker.RealmFeatureStore;
import com.brivirel.coloring_book.l.api.ContentApi;
import com.brivirel.coloring_book.l.api.FileApi;
import com.brivirel.coloring_book.l.api.RetrofitFactory;
import com.brivirel.coloring_book.l.api.StatsApi;
import com.brivirel.coloring_book.l.api.signing.SocialApi;
import com.brivirel.coloring_book.social.json.SuperclassFieldExclusionStrategy;
import com.brivirel.coloring_book.social.activity.ActivityFeedRepository;
import com.brivirel.coloring_book.social.activity.ActivityRemoteSource;
import com.brivirel.coloring_book.social.activity.ActivityRemoteSourceImpl;
import com.brivirel.coloring_book.social.comments.CommentsRemoteSource;
import com.brivirel.coloring_book.social.comments.CommentsRemoteSourceImpl;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.coloring_book.remoteconfig.ConfigDataStore;
import com.brivirel.coloring_book.remoteconfig.ConfigRepository;
import com.brivirel.coloring_book.remoteconfig.RemoteConfigDataStore;
import com.brivirel.coloring_book.data.content.ApiContentRepository;
import com.brivirel.coloring_book.data.content.ContentLoader;
import com.brivirel.coloring_book.data.content.ContentRepository;
import com.brivirel.coloring_book.data.content.RealmContentRepository;
import com.brivirel.coloring_book.download.api.DownloadApi;
import com.brivirel.coloring_book.download.api.DownloadApiImpl;
import com.brivirel.coloring_book.download.api.DownloadFacade;
import com.brivirel.coloring_book.social.feed.FeedRemoteSource;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.social.feed.FeedRemoteSourceImpl;
import com.brivirel.coloring_book.image.repository.ImageDataSource;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.image.repository.RealmImageDataSource;
import com.brivirel.coloring_book.social.media.SocialRemoteSource;
import com.brivirel.coloring_book.social.media.SocialMediaRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.social.CustomMessageRepository;
import com.brivirel.coloring_book.social.CustomMessageStore;
import com.brivirel.coloring_book.social.RealmCustomMessageStore;
import com.brivirel.coloring_book.social.RemoteCustomMessageStore;
import com.brivirel.coloring_book.palette.migration.LegacyPaletteDataSource;
import com.brivirel.coloring_book.palette.migration.PaletteDataSource;
import com.brivirel.coloring_book.palette.migration.PaletteRepository;
import com.brivirel.coloring_book.palette.migration.RealmPaletteDataSource;
import com.brivirel.coloring_book.core.repository.publication.PublicationRemoteSource;
import com.brivirel.coloring_book.core.repository.publication.PublicationRemoteSourceImpl;
import com.brivirel.coloring_book.core.repository.publication.PublicationRepository;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.social.datasource.RealmSocialDataSource;
import com.brivirel.coloring_book.social.datasource.RemoteSocialDataSource;
import com.brivirel.coloring_book.social.datasource.SocialDataSource;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.sound.repository.SoundRepositoryImpl;
import com.brivirel.coloring_book.sound.repository.SoundRepository;
import com.brivirel.coloring_book.texture.repository.TextureInteractor;
import com.brivirel.coloring_book.texture.repository.TextureRepository;
import com.brivirel.coloring_book.texture.repository.TextureRepositoryImpl;
import com.brivirel.coloring_book.data.repository.RealmUserDataStore;
import com.brivirel.coloring_book.data.repository.SocialRepositoryImpl;
import com.brivirel.coloring_book.data.repository.UserDataStore;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.CurrentUserRepository;
import com.brivirel.coloring_book.sound.download.SoundFileStore;
import com.brivirel.coloring_book.sound.download.SoundFileSource;
import com.brivirel.coloring_book.sound.download.SoundSyncManager;
import com.brivirel.coloring_book.data.db.RealmDiskStore;
import com.brivirel.coloring_book.data.db.RealmMemoryStore;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.json.type_adapter.ContentDeserializer;
import com.brivirel.coloring_book.data.json.type_adapter.VideoContentDeserializer;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.k.device.DeviceInfo;
import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.cache.BitmapLoader;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.texture.FileResolver;
import com.brivirel.coloring_book.texture.ExpansionFileResolver;
import com.brivirel.coloring_book.texture.TextureFileResolver;
import com.brivirel.coloring_book.texture.StockFileResolver;
import com.brivirel.coloring_book.texture.TextureBitmapLoader;
import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.DrawingToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.FillingToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.storage.PageStorage;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.image.loader.GlideRequestManager;
import com.brivirel.coloring_book.image.loader.ResourceLoader;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.sos.billing.BillingManager;
import com.brivirel.coloring_book.startup.DefaultOptimizerInitializer;
import com.brivirel.coloring_book.startup.OptimizerInitializer;
import com.brivirel.coloring_book.services.HoustonConfig;
import com.brivirel.coloring_book.services.SdkInitializer;
import com.brivirel.coloring_book.analytics2.StatsUploader;
import com.brivirel.coloring_book.photoimport.style.quantize.StyleTransferer;
import com.brivirel.coloring_book.platforms.houston.HoustonConfigSync;
import com.brivirel.coloring_book.consent.gate.CounterLimiter;
import com.brivirel.coloring_book.consent.gate.DelegatingFlags;
import com.brivirel.coloring_book.consent.gate.Flags;
import com.brivirel.coloring_book.consent.ad.NativeAdHolder;
import com.brivirel.coloring_book.session.SessionManager;
import com.brivirel.coloring_book.sessiontracking.SessionHandler;
import com.brivirel.coloring_book.download.FileMediaPaths;
import com.brivirel.coloring_book.download.FileBitmapSource;
import com.brivirel.coloring_book.download.MediaPaths;
import com.brivirel.coloring_book.download.BitmapSource;
import com.brivirel.coloring_book.download.expansion.ExpansionDirs;
import com.brivirel.coloring_book.ui.main.FragmentVisibilityHandler;
import com.brivirel.coloring_book.ui.sound.RelaxingSoundsManager;
import com.brivirel.coloring_book.ui.sound.SoundPlayer;
import com.brivirel.coloring_book.unlock.remote.UnlockedFeatureToolHandler;
import com.brivirel.coloring_book.unlock.remote.UnlockedFeaturesConfigHandler;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.inappupdate.InAppUpdateManager;
import com.brivirel.coloring_book.utils.AppInitializer;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.coloring_book.utils.NotificationHelper;
import com.brivirel.coloring_book.utils.ArtworkMigrator;
import com.brivirel.coloring_book.utils.KeyValueStore;
import com.brivirel.coloring_book.utils.LottieCompositionLoader;
import com.brivirel.coloring_book.utils.network.NetworkModule;
import com.brivirel.coloring_book.utils.network.NetworkModuleImpl;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.utils.prefs.CustomPaletteSource;
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache;
import com.brivirel.coloring_book.utils.prefs.RemoteConfigPrefsUpdater;
import com.brivirel.coloring_book.utils.prefs.RewardedImagesPrefsStore;
import com.brivirel.coloring_book.utils.sync.ConfigSyncTask;
import com.brivirel.coloring_book.utils.sync.ContentSyncTask;
import com.brivirel.coloring_book.utils.sync.SyncTask;
import com.brivirel.mandala.coloring.book.R;
import com.brivirel.sos.SosFacade;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import java.util.Random;

/**
 * Application-wide service locator that creates the app's dependencies and lazily caches the shared ones.
 */
public final class ColoringBookComponent {
    /**
     * Each of these fields stays null until its get method first runs, and then holds the one
     * instance that method returns for the life of the component.
     */
    private SessionHandler sessionHandler;
    private AppPreferences appSettings;
    private Gson gson;
    private RetrofitFactory retrofitFactory;
    /**
     * The three Realm workers are separate fields and separate classes: disk, memory and feature
     * stores. Callers choose one through getDiskStore, getMemoryStore or getFeatureStore.
     */
    private RealmWorker diskStore;
    private RealmWorker memoryStore;
    private RealmWorker featureStore;
    private ResourceLoader resourceLoader;
    private PerformanceChecker performanceChecker;
    /**
     * Both fields are typed as SyncTask. configSyncTask is only ever assigned a ConfigSyncTask and
     * contentSyncTask a ContentSyncTask, and their getters build them from different repositories.
     */
    private SyncTask configSyncTask;
    private SyncTask contentSyncTask;
    private StatsUploader statsUploader;
    private RelaxingSoundsManager relaxingSoundsManager;
    private NativeAdHolder nativeAdHolder;
    private HoustonConfigSync houstonConfigSync;
    private ColoringToolsRepository coloringToolsRepository;
    private Random random;
    private NetworkConnectivity networkConnectivity;
    private NetworkModule networkModule;

    public static ColoringBookComponent getInstance() {
        // The holder class is initialized by the JVM on first access, which happens here. The
        // component is therefore created on the first getInstance call and only once.
        return InstanceHolder.instance;
    }

    public CustomMessageStore createRealmCustomMessageStore() {
        // A new store is built on each call, but all of them sit on the one shared memory Realm
        // worker, so they see the same in-memory data.
        return new RealmCustomMessageStore(getMemoryStore());
    }

    public RealmWorker getFeatureStore() {
        // Built on first call as a RealmFeatureStore. It is separate from the disk and memory
        // workers, and none of the other methods here passes it along.
        if (featureStore == null) {
            featureStore = new RealmFeatureStore();
        }
        return featureStore;
    }

    public CustomMessageStore createRemoteCustomMessageStore() {
        // The remote store uses the social API from the shared RetrofitFactory and the shared
        // Gson, so its JSON handling matches every other remote source built here.
        return new RemoteCustomMessageStore(createSocialApi(), getGson());
    }

    public RealmWorker getMemoryStore() {
        if (memoryStore == null) {
            memoryStore = new RealmMemoryStore();
        }
        return memoryStore;
    }

    public CustomMessageRepository createCustomMessageRepository() {
        // createSocialRepository also builds its own RealmCustomMessageStore. One call here
        // therefore creates two such stores, and both are backed by the same memory worker.
        return new CustomMessageRepository(createSocialRepository(), createRealmCustomMessageStore(), createRemoteCustomMessageStore());
    }

    public ContentQueries createContentQueries() {
        return new ContentQueries();
    }

    public GsonConverterFactory createGsonConverterFactory() {
        // The converter wraps the shared Gson, so Retrofit responses containing Content or
        // VideoContent go through the custom deserializers registered in getGson.
        return GsonConverterFactory.create(getGson());
    }

    public SoundPlayer createSoundPlayer() {
        // A new player is built on each call with fresh MediaPaths. The player held by
        // getRelaxingSoundsManager is only the one created on its first call.
        return new SoundPlayer(getContext(), getAppSettings(), createMediaPaths());
    }

    public DeviceInfo createDeviceInfo() {
        // The tablet flag is read from the is_tablet resource on every call, so each DeviceInfo
        // reflects the resources current when it is created.
        return new DeviceInfo(getContext(), getResources().getBoolean(R.bool.is_tablet));
    }

    /**
     * Created once, so the sound player and the notification manager it receives are fixed at
     * first use. It takes the App itself, which registers its activity callbacks.
     */
    public RelaxingSoundsManager getRelaxingSoundsManager() {
        if (relaxingSoundsManager == null) {
            // App.getInstance() and getContext() are both passed, one as the App object and one as
            // the context returned by App.getAppContext().
            relaxingSoundsManager = new RelaxingSoundsManager(App.getInstance(), createSoundPlayer(), getAppSettings(), getContext(), getNotificationManager());
        }

        return relaxingSoundsManager;
    }

    /**
     * Like createPageStorage, this reads the debug storage-type preference at call time.
     * FileResolver, MediaPaths, BitmapSource and TextureFileResolver instances all take their
     * directories from a fresh ExpansionDirs built here.
     */
    public ExpansionDirs createExpansionDirs() {
        // A cached object that took its paths from an earlier ExpansionDirs, such as the sound
        // player inside RelaxingSoundsManager, keeps those paths after the preference changes.
        return new ExpansionDirs(getContext(), getAppSettings().getDebugStorageTypePref().get());
    }

    public ImageRequestFactory2 createImageRequestFactory() {
        // Both dependencies are new. The decoder chain goes BitmapDecoder, then
        // TextureBitmapLoader, then a fresh ExpansionDirs and BitmapLoader, so one call reads the
        // storage-type preference twice: once for PageStorage and once for ExpansionDirs.
        return new ImageRequestFactory2(createPageStorage(), createBitmapDecoder());
    }

    public DrawingToolsRepository createDrawingToolsRepository() {
        return new DrawingToolsRepository();
    }

    public Resources getResources() {
        // Resources are looked up through the application context on each call rather than cached.
        return getContext().getResources();
    }

    public FileResolver createFileResolver() {
        // The resolver is an ExpansionFileResolver, so file lookups are driven by the directories
        // ExpansionDirs chose for the current storage-type preference.
        return new ExpansionFileResolver(createExpansionDirs());
    }

    public RxSharedPreferences createRxPreferences() {
        // Each call wraps the default SharedPreferences file in a new Rx wrapper. All wrappers
        // read and write the same underlying file.
        return RxSharedPreferences.create(getDefaultSharedPreferences());
    }

    public BitmapSource createBitmapSource() {
        return new FileBitmapSource(createExpansionDirs(), createBitmapLoader());
    }

    public SharedPreferences getDefaultSharedPreferences() {
        // Uses the app-wide default preferences file for the application context, the same file
        // createRxPreferences wraps.
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public MediaPaths createMediaPaths() {
        return new FileMediaPaths(createExpansionDirs());
    }

    public NotificationHelper createNotificationHelper() {
        return new NotificationHelper(getContext());
    }

    public BitmapLoader createBitmapLoader() {
        // Each loader wraps a Glide request manager obtained for the application context, not for
        // an activity or fragment.
        return new BitmapLoader(createGlideRequestManager());
    }

    public SocialDataSource createSocialLocalDataSource() {
        // Backed by the shared disk worker. getRetrofitFactory captures one of these instances for
        // the factory's whole lifetime.
        return new RealmSocialDataSource(getDiskStore());
    }

    public TextureFileResolver createTextureFileResolver() {
        return new StockFileResolver(createExpansionDirs());
    }

    public SocialDataSource createSocialRemoteDataSource() {
        // Combines the social API, a new DeviceInfo and the shared Gson, so remote social calls
        // carry the device details read at build time.
        return new RemoteSocialDataSource(createSocialApi(), createDeviceInfo(), getGson());
    }

    public com.brivirel.coloring_book.texture.BitmapLoader createTextureBitmapLoader() {
        // Five dependencies: fresh ExpansionDirs, a fresh cache BitmapLoader, the shared bitmap
        // pool, the shared performance checker and a new TextureInteractor with its own
        // TextureRepository. The return type is fully qualified because a different BitmapLoader
        // is imported.
        return new TextureBitmapLoader(createExpansionDirs(), createBitmapLoader(), getBitmapPool(), getPerformanceChecker(), createTextureInteractor());
    }

    public SocialRepository createSocialRepository() {
        // Four sources: Realm social data on the disk worker, remote social data over the social
        // API, user data on both disk and memory workers, and custom messages on the memory
        // worker.
        return new SocialRepository(createSocialLocalDataSource(), createSocialRemoteDataSource(), createUserLocalDataSource(), createRealmCustomMessageStore());
    }

    public FeedRemoteSource createFeedRemoteSource() {
        return new FeedRemoteSourceImpl(createSocialApi(), getGson());
    }

    public SocialApi createSocialApi() {
        // Requested from the shared factory. The first call to any API method here triggers
        // building that factory.
        return getRetrofitFactory().getAuthApi(false);
    }

    public FeedRepository createFeedRepository() {
        // The feed repository receives its own SocialRepository plus a UserRepository, and that
        // UserRepository builds yet another Realm social data source, so one call creates several
        // independent wrappers over the same disk worker.
        return new FeedRepository(createSocialRepository(), createUserRepository(), createFeedRemoteSource());
    }

    public SoundFileSource createSoundFileSource() {
        return new SoundFileStore(getContext());
    }

    public PublicationRemoteSource createPublicationRemoteSource() {
        return new PublicationRemoteSourceImpl(createSocialApi(), getGson());
    }

    public SoundRepository createSoundRepository() {
        // Sound metadata is stored through the shared disk worker, the same one used by content,
        // textures and social data.
        return new SoundRepositoryImpl(getDiskStore());
    }

    public PublicationRepository createPublicationRepository() {
        return new PublicationRepository(createSocialRepository(), createUserRepository(), createPublicationRemoteSource());
    }

    public SoundSyncManager createSoundSyncManager() {
        // Sync combines the file API for downloads, the Realm sound repository for metadata and
        // the context-based file store for the sound files on disk.
        return new SoundSyncManager(createFileApi(), createSoundRepository(), createSoundFileSource());
    }

    public FillingToolsRepository createFillingToolsRepository() {
        return new FillingToolsRepository();
    }

    public FileApi createFileApi() {
        return getRetrofitFactory().getFileApi(false);
    }

    public FragmentVisibilityHandler createFragmentVisibilityHandler() {
        return new FragmentVisibilityHandler();
    }

    /**
     * The content sync task, stats uploader and session handler passed here are the shared cached
     * instances. The preferences provider and social repository are new ones.
     */
    public AppInitializer createAppInitializer() {
        // Calling this builds the shared content sync task and stats uploader if they do not exist
        // yet. Those in turn build the content loader and download facade, and with them the
        // RetrofitFactory.
        return new AppInitializer(getAppSettings(), createConfigUpdateCache(), getContentSyncTask(), getStatsUploader(), createSocialRepository(), getSessionHandler());
    }

    public GlideRequestManager createGlideRequestManager() {
        // A new lookup through GlideHelper happens on every call, using the application context.
        return GlideHelper.getGlideRequestManager(getContext());
    }

    public DownloadApi createDownloadApi() {
        // Downloads are reported through the stats API, which comes from the shared
        // RetrofitFactory.
        return new DownloadApiImpl(createStatsApi());
    }

    public Gson getGson() {
        if (gson == null) {
            // Built once and shared. Content and VideoContent get custom deserializers. The same
            // exclusion strategy class is registered for serialization and for deserialization, so
            // both directions apply its field filter.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Content.class, new ContentDeserializer())
                    .registerTypeAdapter(VideoContent.class, new VideoContentDeserializer())
                    .addSerializationExclusionStrategy(new SuperclassFieldExclusionStrategy())
                    .addDeserializationExclusionStrategy(new SuperclassFieldExclusionStrategy())
                    .create();
        }
        return gson;
    }

    public DownloadFacade createDownloadFacade() {
        // Each facade wraps a new DownloadApiImpl, and through it a stats API from the shared
        // factory.
        return new DownloadFacade(createDownloadApi());
    }

    /**
     * Every RevisionStorage gets a new PageStorage and the same fixed argument, 101.
     */
    public RevisionStorage createRevisionStorage() {
        return new RevisionStorage(createPageStorage(), 101);
    }

    public StatsApi createStatsApi() {
        return getRetrofitFactory().getStatsApi(false);
    }

    public ImageFileChecker createImageFileChecker() {
        // The checker gets its own PageStorage, so it inspects files in the location chosen by the
        // storage-type preference at the moment it is created.
        return new ImageFileChecker(createPageStorage());
    }

    public StatsUploader getStatsUploader() {
        if (statsUploader == null) {
            // Built once. The config update cache and download facade it captures are created on
            // this first call, and building the facade may also build the RetrofitFactory.
            statsUploader = new StatsUploader(getAppSettings(), createConfigUpdateCache(), createDownloadFacade());
        }

        return statsUploader;
    }

    public ImageCreator createImageCreator() {
        // Through createProjectStorage and createRevisionStorage, one call creates two PageStorage
        // objects, and the bitmap source adds a fresh ExpansionDirs. Only the performance checker
        // and bitmap pool are shared.
        return new ImageCreator(createProjectStorage(), createImageRepository(), getPerformanceChecker(), createBitmapSource(), getBitmapPool());
    }

    public NetworkModule getNetworkModule() {
        if (networkModule == null) {
            // The network module is built once. getRetrofitFactory takes its HTTP client, so all
            // APIs share that client.
            networkModule = new NetworkModuleImpl();
        }
        return networkModule;
    }

    public ProjectStorage createProjectStorage() {
        // Each ProjectStorage holds two PageStorage instances: its own and the one inside the new
        // RevisionStorage. Both read the storage-type preference at the same moment.
        return new ProjectStorage(createPageStorage(), createRevisionStorage());
    }

    public StyleTransferer createStyleTransferer() {
        // The transferer reads from the application's AssetManager obtained through the app
        // context.
        return new StyleTransferer(getContext().getAssets());
    }

    public PageStorage createPageStorage() {
        // The storage type is read with get() on every call, so a new PageStorage follows the
        // current preference value while existing instances keep the value they were built with.
        String storageType = getAppSettings().getDebugStorageTypePref().get();
        return new PageStorage(getContext(), storageType);
    }

    public TextureRepository createTextureRepository() {
        // Texture data is stored through the shared disk worker, and queries use a new
        // ContentQueries.
        return new TextureRepositoryImpl(getDiskStore(), createContentQueries());
    }

    public com.brivirel.coloring_book.photoimport.BitmapLoader createPhotoBitmapLoader() {
        // Fully qualified because two other BitmapLoader classes are imported or used in this
        // component. This one takes only the context.
        return new com.brivirel.coloring_book.photoimport.BitmapLoader(getContext());
    }

    public TextureInteractor createTextureInteractor() {
        // Each interactor owns a new TextureRepository on the shared disk worker.
        return new TextureInteractor(createTextureRepository());
    }

    public ActivityFeedRepository createActivityFeedRepository() {
        // Activity feed data combines a new UserRepository, the remote activity source and a new
        // SocialRepository.
        return new ActivityFeedRepository(createUserRepository(), createActivityRemoteSource(), createSocialRepository());
    }

    public ImageDataSource createRealmImageDataSource() {
        return new RealmImageDataSource(getDiskStore(), createContentQueries());
    }

    public BitmapDecoder createBitmapDecoder() {
        // Each decoder gets a full new texture bitmap loader chain, including its own
        // ExpansionDirs and TextureInteractor.
        return new BitmapDecoder(createTextureBitmapLoader());
    }

    /**
     * Built once and shared. Building it also creates the connectivity checker and the network module if
     * they don't exist yet. Every ContentApi, FileApi, StatsApi and AuthApi handed out here comes
     * from this one factory, so all of them share its converter and HTTP client.
     */
    public RetrofitFactory getRetrofitFactory() {
        if (retrofitFactory == null) {
            // Arguments are built in this order: a converter over the shared Gson, a new Realm
            // social data source, the shared connectivity checker and the shared network module's
            // HTTP client. The social data source is captured here and reused for every API the
            // factory hands out.
            retrofitFactory = new RetrofitFactory(createGsonConverterFactory(), createSocialLocalDataSource(), getNetworkConnectivity(), getNetworkModule().getHttpClient());
        }
        return retrofitFactory;
    }

    public ImageRepository createImageRepository() {
        // Both sources sit on the shared disk worker. The content repository also brings a new
        // RewardedImagesPrefsStore over the shared preferences.
        return new ImageRepository(createRealmContentRepository(), createRealmImageDataSource());
    }

    public UnlockedFeatureToolHandler createUnlockedFeatureToolHandler() {
        return new UnlockedFeatureToolHandler(createUnlockedRemoteFeaturesStatusProvider());
    }

    public Context getContext() {
        // Every context used in this component comes from this static call, so they all refer to
        // the application context rather than an activity.
        return App.getAppContext();
    }

    public InAppUpdateManager createInAppUpdateManager() {
        return new InAppUpdateManager(getContext(), getAppSettings());
    }

    public UnlockedFeaturesConfigHandler createUnlockedFeaturesConfigHandler() {
        return new UnlockedFeaturesConfigHandler(getAppSettings());
    }

    public ArtworkMigrator createArtworkMigrator() {
        // Among other objects, the migrator gets a new image repository and project storage plus a
        // file checker with its own PageStorage. Only preferences, bitmap pool and performance
        // checker are shared.
        return new ArtworkMigrator(getAppSettings(), createImageRepository(), createProjectStorage(), createImageFileChecker(), getBitmapPool(), getPerformanceChecker());
    }

    public SessionHandler getSessionHandler() {
        if (sessionHandler == null) {
            // Built once. The SocialRepository created on this first call is kept for the life of
            // the component.
            sessionHandler = new SessionHandler(createSocialRepository(), getAppSettings());
        }
        return sessionHandler;
    }

    public UnlockedRemoteFeaturesStatusProvider createUnlockedRemoteFeaturesStatusProvider() {
        return new UnlockedRemoteFeaturesStatusProvider(getAppSettings());
    }

    public BannerAdManager createBannerAdManager() {
        return new BannerAdManager(getAppSettings());
    }

    public LottieCompositionLoader createLottieCompositionLoader() {
        return new LottieCompositionLoader(getContext());
    }

    public UserDataStore createUserLocalDataSource() {
        // User data is read and written through both the disk and memory workers.
        return new RealmUserDataStore(getDiskStore(), getMemoryStore());
    }

    public BillingManager getSosManager() {
        // Nothing is cached here: the current state is fetched from SosFacade on every call.
        return SosFacade.getState();
    }

    public DelegatingFlags createMandalaTapCounter() {
        // Each counter wraps a new limiter, so its flags come from the free-mandala limit and
        // count values that AppPreferences exposes.
        return new DelegatingFlags(createMandalaTapLimiter());
    }

    public UserDataStore createUserRemoteDataSource() {
        // Remote user data is served by SocialRepositoryImpl over the social API and shared Gson.
        return new SocialRepositoryImpl(createSocialApi(), getGson());
    }

    /**
     * The store's product prices into the preferences.
     */
    public com.brivirel.coloring_book.premium.switchmap.BillingProductsLoader createTrackingHandler() {
        // A new BillingManager is built from the context here. It is a different object from the
        // one SosFacade.getState() returns to getSosManager.
        return new com.brivirel.coloring_book.premium.switchmap.BillingProductsLoader(new BillingManager(getContext()), getAppSettings());
    }

    public BillingManager createPurchaseRepository() {
        // Returns the same object as getSosManager, fetched from SosFacade at call time.
        return getSosManager();
    }

    public Flags createMandalaTapLimiter() {
        final AppPreferences prefs = getAppSettings();
        // A new CounterLimiter on every call, built from whatever getFreeMandalaLimit and
        // getFreeMandalaCount return.
        return new CounterLimiter(prefs.getFreeMandalaLimit(), prefs.getFreeMandalaCount());
    }

    public CurrentUserRepository createCurrentUserRepository() {
        return new CurrentUserRepository(createUserRepository());
    }

    public UserRepository createUserRepository() {
        // The repository combines Realm user data, remote user data and a Realm social data
        // source, all newly created.
        return new UserRepository(createUserLocalDataSource(), createUserRemoteDataSource(), createSocialLocalDataSource());
    }

    public BitmapPool getBitmapPool() {
        // The pool comes from the Glide instance for the application context, so every consumer
        // here shares Glide's bitmap pool.
        return GlideHelper.getGlide(getContext()).getBitmapPool();
    }

    public DelegatingFlags createMagicPhotoTapCounter() {
        return new DelegatingFlags(createMagicPhotoTapLimiter());
    }

    public ResourceLoader getResourceLoader() {
        // Built once with the application context and then reused.
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader(getContext());
        }
        return resourceLoader;
    }

    /**
     * Same limiter type as createMandalaTapLimiter, but it uses the separate extra-free limit
     * and counter, so the two quotas are tracked independently.
     */
    public Flags createMagicPhotoTapLimiter() {
        final AppPreferences prefs = getAppSettings();
        // The values come from getFreeHorseLimit and getFreeHorseCount.
        return new CounterLimiter(prefs.getFreeHorseLimit(), prefs.getFreeHorseCount());
    }

    public ColoringToolsRepository getColoringToolsRepository() {
        if (coloringToolsRepository == null) {
            // Built once. The resources captured on the first call stay in use by this repository
            // afterwards.
            coloringToolsRepository = new ColoringToolsRepository(createDrawingToolsRepository(), createFillingToolsRepository(), getResources());
        }
        return coloringToolsRepository;
    }

    public SocialRemoteSource createMediaRemoteSource() {
        // The remote media source is a SocialMediaRepository over the social API and shared Gson.
        return new SocialMediaRepository(createSocialApi(), getGson());
    }

    /**
     * Most arguments are built fresh for this Colorizer. createColorizerRequests() builds its own
     * PageStorage and BitmapDecoder, which are separate from the texture bitmap loader and
     * storage objects passed here directly. Only the tools repository, performance checker, settings and
     * bitmap pool are shared.
     */
    public Colorizer createColorizer() {
        // The RevisionStorage passed directly here and the one inside createProjectStorage() are
        // separate instances, each with its own PageStorage.
        return new Colorizer(getResources(), createImageRepository(), getPerformanceChecker(), createProjectStorage(), createRevisionStorage(),
                createColorizerRequests(), createMediaSocialRepository(), getColoringToolsRepository(), getAppSettings(), getBitmapPool(),
                createBitmapSource(), createTextureBitmapLoader(), createUnlockedRemoteFeaturesStatusProvider());
    }

    public MediaSocialRepository createMediaSocialRepository() {
        // Media sharing combines a new SocialRepository, a new UserRepository and the remote media
        // source.
        return new MediaSocialRepository(createSocialRepository(), createUserRepository(), createMediaRemoteSource());
    }

    /**
     * A new ImageRequestFactory2 is built for each call, and the canvas requests are created
     * with a fresh Glide request manager.
     */
    public ColorizerRequests createColorizerRequests() {
        return createImageRequestFactory().createCanvasRequests(createGlideRequestManager());
    }

    /**
     * Built once with the shared connectivity checker.
     */
    public NativeAdHolder getNativeAdHolder() {
        if (nativeAdHolder == null) {
            nativeAdHolder = new NativeAdHolder(getContext(), getAppSettings(), getNetworkConnectivity());
        }

        return nativeAdHolder;
    }

    public CommentsRemoteSource createCommentsRemoteSource() {
        // Comments are fetched over the social API and parsed with the shared Gson.
        return new CommentsRemoteSourceImpl(createSocialApi(), getGson());
    }

    public NotificationManager getNotificationManager() {
        // The system service lookup is repeated on each call and cast to NotificationManager.
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public CommentsRepository createCommentsRepository() {
        // Comments use a Realm social data source for local data, the remote comments source, and
        // a UserRepository for user details.
        return new CommentsRepository(createSocialLocalDataSource(), createCommentsRemoteSource(), createUserRepository());
    }

    public PaletteDataSource createRealmPaletteDataSource() {
        // Palettes stored in Realm go through the shared disk worker.
        return new RealmPaletteDataSource(getDiskStore());
    }

    /**
     * Shared, so every HoustonConfig built by createHoustonConfig() wraps the same sync instance.
     */
    public HoustonConfigSync getHoustonConfigSync() {
        if (houstonConfigSync == null) {
            // Built once. The tool handler and config handler created on this call are the ones
            // kept afterwards.
            houstonConfigSync = new HoustonConfigSync(getAppSettings(), createUnlockedFeatureToolHandler(), createUnlockedFeaturesConfigHandler());
        }
        return houstonConfigSync;
    }

    @Deprecated
    public PaletteDataSource createLegacyPaletteDataSource() {
        // The legacy source reads palettes through a CustomPaletteSource backed by the shared
        // preferences. createPaletteRepository pairs it with the Realm source.
        return new LegacyPaletteDataSource(new CustomPaletteSource(getAppSettings()));
    }

    public ConfigDataStore createRemoteConfigDefaults() {
        // Defaults come from the remote_config_defaults XML resource.
        return new RemoteConfigDataStore(R.xml.remote_config_defaults);
    }

    public KeyValueStore createKeyValueStore() {
        return new KeyValueStore(getAppSettings());
    }

    public ConfigRepository createConfigRepository() {
        // The repository combines XML defaults, a preferences updater, a texture interactor with
        // its own TextureRepository, and the shared Gson.
        return new ConfigRepository(createRemoteConfigDefaults(), new RemoteConfigPrefsUpdater(getAppSettings()), createTextureInteractor(), getGson());
    }

    public PaletteRepository createPaletteRepository() {
        return new PaletteRepository(createRealmPaletteDataSource(), createLegacyPaletteDataSource());
    }

    public SyncTask getConfigSyncTask() {
        if (configSyncTask == null) {
            // Built once, so the ConfigRepository created on the first call is the one this sync
            // task uses afterwards.
            configSyncTask = new ConfigSyncTask(createConfigRepository());
        }
        return configSyncTask;
    }

    /**
     * Cached, unlike createDeviceInfo(). Both read is_tablet, so a new resource qualifier
     * affects both.
     */
    public PerformanceChecker getPerformanceChecker() {
        if (performanceChecker == null) {
            performanceChecker = new PerformanceChecker(getContext(), getResources().getBoolean(R.bool.is_tablet));
        }
        return performanceChecker;
    }

    public ConfigUpdateCache createConfigUpdateCache() {
        // Each cache is a new wrapper over the shared preferences, so all of them read the same
        // stored values.
        return new ConfigUpdateCache(getAppSettings());
    }

    public PlatformsSettings createHoustonConfig() {
        return new HoustonConfig(getAppSettings(), getHoustonConfigSync());
    }

    public NetworkConnectivity getNetworkConnectivity() {
        if (networkConnectivity == null) {
            // Errors reported by the connectivity checker are forwarded to Crashlytics and treated as handled
            networkConnectivity = new NetworkConnectivity(getContext(), throwable -> {
                FirebaseCrashlytics.getInstance().recordException(throwable);
                return true;
            });
        }

        return networkConnectivity;
    }

    /**
     * The context is cast to Application. The instance that App.getAppContext() returns must
     * be an Application, or this throws ClassCastException.
     */
    public SdkInitializer createSdkInitializer() {
        return new SdkInitializer((Application) getContext(), createHoustonConfig(), createOptimizerInitializer());
    }

    public ContentRepository createRealmContentRepository() {
        // Each call builds a new RewardedImagesPrefsStore over the shared preferences and a new
        // ContentQueries. Content itself sits on the disk worker.
        return new RealmContentRepository(getDiskStore(), new RewardedImagesPrefsStore(getAppSettings()), createContentQueries());
    }

    public OptimizerInitializer createOptimizerInitializer() {
        return new DefaultOptimizerInitializer();
    }

    public ContentRepository createApiContentRepository() {
        // Remote content is requested over the ContentApi together with a new DeviceInfo.
        return new ApiContentRepository(createContentApi(), createDeviceInfo());
    }

    public AppPreferences getAppSettings() {
        if (appSettings == null) {
            // Only the first call asks AppPreferences for its instance. Later calls return the
            // field.
            appSettings = AppPreferences.getInstance();
        }
        return appSettings;
    }

    public ContentLoader createContentLoader() {
        // The loader pairs the Realm content repository with the API content repository.
        return new ContentLoader(createRealmContentRepository(), createApiContentRepository());
    }

    public SessionManager createSessionManager() {
        return new SessionManager(createUserRepository());
    }

    public ContentApi createContentApi() {
        return getRetrofitFactory().getContentApi(false);
    }

    public Random getRandom() {
        if (random == null) {
            // Created with the no-argument constructor on first call and then shared, so callers
            // draw from one sequence.
            random = new Random();
        }
        return random;
    }

    public SyncTask getContentSyncTask() {
        if (contentSyncTask == null) {
            // Built once. Its first call creates a ContentLoader whose API repository needs a
            // ContentApi, so the RetrofitFactory is built here if nothing else has built it
            // already.
            contentSyncTask = new ContentSyncTask(getAppSettings(), createContentLoader(), createConfigUpdateCache(), getPerformanceChecker());
        }
        return contentSyncTask;
    }

    public RealmWorker getDiskStore() {
        if (diskStore == null) {
            // Every Realm-backed data source and repository in this component goes through this
            // one worker.
            diskStore = new RealmDiskStore();
        }
        return diskStore;
    }

    public ActivityRemoteSource createActivityRemoteSource() {
        // Activity data is fetched over the social API and parsed with the shared Gson.
        return new ActivityRemoteSourceImpl(createSocialApi(), getGson());
    }

    public com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository createChristmasRepository() {
        // Fully qualified class name. The repository sits on the shared disk worker.
        return new com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository(getDiskStore());
    }

    private static class InstanceHolder {
        /**
         * Holding the instance in a nested class delays building the component until getInstance
         * first touches this class.
         */
        private static final ColoringBookComponent instance = new ColoringBookComponent();
    }

    /**
     * Exchanges a sign-in token (Facebook, Google, Account Kit) for the social server's account.
     */
    public SocialRegistrar createSocialRegistrar() {
        // A FacebookRemoteSourceImpl is built inline over the social API and shared Gson. The
        // registrar also gets new social and user repositories and a Realm user data store.
        return new SocialRegistrar(createSocialRepository(), new FacebookRemoteSourceImpl(createSocialApi(), getGson()), createUserLocalDataSource(), createUserRepository());
    }
}
