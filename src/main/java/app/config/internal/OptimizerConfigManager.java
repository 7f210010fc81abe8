/*
 * Owns the five ad config holders and drives their loading. The constructor creates the holders
 * and starts an asynchronous load from the cache or bundled asset. It then subscribes to the
 * session tracker, so each time the tracker emits the active state, a remote fetch runs if the
 * loader reports stale data. Loads run on the RxJava io scheduler through loadWithLog, which only
 * logs the outcome. The loader is held weakly and recreated on demand.
 */
package app.config.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ads.config.banner.BannerConfig;
import com.ads.config.banner.BannerConfigManager;
import com.ads.config.global.GlobalConfigManager;
import com.ads.config.global.GlobalConfigSettings;
import com.ads.config.inter.InterConfigManager;
import com.ads.config.inter.InterConfigSettings;
import com.ads.config.nativ.NativeConfigProvider;
import com.ads.config.nativ.NativeConfigRepository;
import com.ads.config.rewarded.RewardedConfigProvider;
import com.ads.config.rewarded.RewardedConfigRepository;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.advertiser.resources.ResourceIds;
import com.brivirel.android.sessiontracker.SessionTracker;

import app.config.DeviceProfile;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class OptimizerConfigManager implements AdConfigs, DeviceProfile {

    final GlobalConfigManager globalConfig;
    final BannerConfigManager bannerConfig;
    final NativeConfigRepository nativeConfig;
    final InterConfigManager interConfig;
    final RewardedConfigRepository rewardedConfig;
    private final Context context;
    /**
     * Weak so that the loader and its Gson instance can be collected between loads. A recreated
     * loader starts with lastFetchTime at zero and is therefore stale.
     */
    private WeakReference<OptimizerConfigLoader> loaderRef;
    private String assetPath;
    private String remoteUrl;

    public OptimizerConfigManager(Context context, SessionTracker sessionTracker,
                                  String remoteUrl, String assetPath) {
        this.context = context;
        this.remoteUrl = remoteUrl;
        this.assetPath = assetPath;

        loaderRef = new WeakReference<>(null);

        globalConfig = new GlobalConfigManager(this);
        bannerConfig = new BannerConfigManager(this);
        nativeConfig = new NativeConfigRepository(this);
        interConfig = new InterConfigManager(this);
        rewardedConfig = new RewardedConfigRepository(this);

        // Runs after all holders exist, because the loader's constructor reads them.
        loadCache();

        // Load the remote config once the session tracker emits STATE_ACTIVE
        sessionTracker.getStateObservable()
                .filter((Predicate<Integer>) i -> i == SessionTracker.STATE_ACTIVE)
                .subscribe((Consumer<Integer>) i -> loadNetwork());
    }

    /**
     * Synchronized so that concurrent callers share one loader instead of each creating their own
     * when the reference is empty.
     */
    private synchronized OptimizerConfigLoader getLoader() {
        OptimizerConfigLoader loader = loaderRef.get();
        if (loader == null) {
            loader = new OptimizerConfigLoader(context, this);
            loaderRef = new WeakReference<>(loader);
        }
        return loader;
    }

    private void loadCache() {
        OptimizerConfigLoader loader = getLoader();
        // The lambda captures the loader strongly, which keeps it alive until the background load
        // finishes.
        loadWithLog("cache", () -> loader.loadCached(assetPath));
    }

    @Override
    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    @Override
    public InterConfigSettings getInterConfig() {
        return interConfig;
    }

    @Override
    public RewardedConfigProvider getRewardedConfig() {
        return rewardedConfig;
    }

    @Override
    public boolean isTablet() {
        // The resource is read on every call rather than cached.
        return context.getResources().getBoolean(ResourceIds.is_tablet);
    }

    @Override
    public NativeConfigProvider getNativeConfig() {
        return nativeConfig;
    }

    @Override
    public GlobalConfigSettings getGlobalConfig() {
        return globalConfig;
    }

    private void loadNetwork() {
        OptimizerConfigLoader loader = getLoader();
        // If the last fetch was within the hour, the request is skipped and only the log line is
        // written.
        if (loader.isStale()) {
            loadWithLog("network", () -> loader.fetchRemote(remoteUrl));
        } else {
            AdsLog.verbose("OptimizerConfig", "[network] - already loaded");
        }
    }

    /**
     * The returned Disposable is discarded, so a load that has started cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    private void loadWithLog(String source, Action action) {
        AdsLog.verboseFormat("OptimizerConfig", "[%s] - start loading", source);
        // Exceptions and errors from the action are routed to onError, so the subscriber logs them
        // instead of the stream failing unhandled.
        Completable.create(emitter -> {
            try {
                action.run();
                emitter.onComplete();
            } catch (Exception | Error e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AdsLog.verboseFormat("OptimizerConfig", "[%s] - load successful", source),
                        e -> AdsLog.infoFormat("OptimizerConfig", "[%s] - load fail: %s", source, e.getMessage()));
    }
}
