/*
 * Loads slider banner content from one of three sources and publishes the result through LiveData.
 * observeSlides combines a connectivity stream with the flags pushed by setOnline and calls load
 * on each combined status. load picks asset extraction, a server download saved to disk, or a
 * plain listing of the slider directory. A server load runs when the request key differs from the
 * one stored in Prefs, a day has passed, or force is set. Each html or json file that passes the
 * filter updates the shared slidesUrl, content and queryString fields, and the completion step
 * posts their combination. Failures fall back to the assets once, and dispose or onCleared ends
 * all subscriptions.
 */
package com.brivirel.android.slider_banner.slider;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brivirel.android.slider_banner.R;
import com.brivirel.android.slider_banner.model.Slide;
import com.brivirel.android.slider_banner.model.SliderContent;
import com.brivirel.android.slider_banner.rest.RestApiImpl;
import com.brivirel.android.slider_banner.util.Connectivity;
import com.brivirel.android.slider_banner.util.FilesTools;
import com.brivirel.android.slider_banner.util.Prefs;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.reactivestreams.Publisher;

import retrofit2.Response;

public final class SliderBannerViewModel extends ViewModel {

	private final RestApiImpl restApi;
	private final FilesTools filesTools;
	private final Prefs prefs;
	private final Connectivity connectivity;
	private final PackageManager packageManager;
	private final String packageName;
	private final Resources resources;
	/**
	 * Its absolute path is the root handed to asset extraction, to saving the server content and
	 * to FileListCallable.
	 */
	private final File rootDirectory;

	/**
	 * These fields are filled while a load's files are processed and are read together on
	 * completion. If no html file arrives, the posted URL is just "?" plus the query.
	 */
	private String slidesUrl = "";
	private String queryString = "";
	private SliderContent content = new SliderContent(null, null);

	private final MutableLiveData<Pair<String, SliderContent>> contentData = new MutableLiveData<>();
	private final MutableLiveData<String> errorData = new MutableLiveData<>();
	private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();

	/**
	 * As a BehaviorSubject it keeps the latest flag, and observeSlides applies
	 * distinctUntilChanged to it, so a repeated setOnline(true) does not start another load.
	 */
	private final BehaviorSubject<Boolean> connectionSubject;
	private final CompositeDisposable disposables;
	/**
	 * Holds the load that is currently running so the next load can dispose it. Loads can start
	 * from the background error handler, so the field is volatile.
	 */
	private volatile Disposable loadDisposable;

	public SliderBannerViewModel(RestApiImpl restApiImpl,
								 FilesTools filesTools,
								 Prefs prefs,
								 Connectivity connectivity,
								 PackageManager packageManager,
								 String packageName,
								 Resources resources,
								 File rootDirectory) {
		restApi = restApiImpl;
		this.filesTools = filesTools;
		this.prefs = prefs;
		this.connectivity = connectivity;
		this.packageManager = packageManager;
		this.packageName = packageName;
		this.resources = resources;
		this.rootDirectory = rootDirectory;

		connectionSubject = BehaviorSubject.create();
		disposables = new CompositeDisposable();
	}

	public final MutableLiveData<Pair<String, SliderContent>> getContentData() {
		return contentData;
	}

	/**
	 * Feeds both Boolean streams with StatusCombiner into Flowable.a and sends each resulting Pair
	 * to load with the current screen size, no asset source and no force.
	 */
	public final void observeSlides(final WindowManager windowManager) {
		disposables.a(Flowable.a((Publisher) connectivity.observeConnection(),
				(Publisher) connectionSubject.distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST),
				(BiFunction) StatusCombiner.INSTANCE)
				.b(Schedulers.b())
				.b(new Consumer() {
					public final void handleStatus(Pair<Boolean, Boolean> status) throws PackageManager.NameNotFoundException {
						// Note the argument order: b() feeds isOnline and a() feeds isPremium.
						load(status.b().booleanValue(), status.a().booleanValue(), getScreenSize(SliderBannerViewModel.this, windowManager), false, false);
					}

					@Override
					public void accept(Object value) throws PackageManager.NameNotFoundException {
						handleStatus((Pair) value);
					}
				}));
	}

	public final void setOnline(boolean online) {
		connectionSubject.onNext(online);
	}

	public final MutableLiveData<String> getErrorData() {
		return errorData;
	}

	public final MutableLiveData<Boolean> getLoadingData() {
		return loadingData;
	}

	/**
	 * Posts loading true first. Only the completion action posts false again.
	 */
	private final void load(final boolean isOnline, final boolean isPremium, final String screenSize, final boolean fromAssets, final boolean force) throws PackageManager.NameNotFoundException {
		loadingData.postValue(true);

		final Locale locale = Locale.getDefault();
		final String localeLanguage = locale.getLanguage();
		final String appVersion = getAppVersion();
		final String deviceType = getDeviceType();
		final String rootPath = rootDirectory.getAbsolutePath();

		// The key is a plain concatenation, e.g. "phone" + "en" + "1080x1920" + "1.2" gives
		// "phoneen1080x19201.2". Any change in device type, language, screen size or version
		// therefore forces a server load.
		final String query = concatUrl(deviceType, localeLanguage, screenSize, appVersion);
		boolean canUpdate = !Intrinsics.areEqual(query, prefs.getLastQuery());
		// The content expires once at least 86,400,000 ms have passed since the stored update
		// time.
		boolean expired = System.currentTimeMillis() - prefs.getLastUpdateTime() >= TimeUnit.DAYS.toMillis(1);
		final boolean refreshed = canUpdate || expired || force;
		Observable filesObservable;
		// The asset source takes priority over the refresh decision. It is chosen only by the
		// error fallback.
		if (fromAssets) {
			logState("From Assets");
			filesObservable = Observable.fromCallable(new Callable() {
				public final File[] listFiles() throws IOException {
					return SliderBannerViewModel.this.filesTools.extractAssets(rootPath);
				}

				@Override
				public Object call() throws IOException {
					return listFiles();
				}
			}).subscribeOn(Schedulers.b());
		} else if (refreshed) {
			logState("From Server");
			// A null body throws inside map. The error handler below then retries from the assets.
			filesObservable = restApi.loadContent(deviceType, localeLanguage, screenSize, appVersion).subscribeOn(Schedulers.b()).map(new Function() {
				public final File[] toFiles(Response response) throws IOException {
					ResponseBody body = (ResponseBody) response.body();
					if (body == null) {
						throw new NullPointerException();
					}

					BufferedSource source = body.source();
					return SliderBannerViewModel.this.filesTools.saveContent(rootPath, source);
				}

				@Override
				public Object apply(Object value) throws IOException {
					return toFiles((Response) value);
				}
			});
		} else {
			logState("From File System");
			filesObservable = Observable.fromCallable(new FileListCallable(rootPath)).subscribeOn(Schedulers.b());
		}

		final boolean canReport = refreshed;

		// Disposing the earlier load keeps it from writing the shared fields or posting results
		// after this one starts.
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}
		// The pipeline is listing, then one emission per file, then the html/json filter, then the
		// file handler, with the error handler and completion action given as the last two
		// arguments.
		disposables.a(loadDisposable = filesObservable.flatMapIterable((Function) FileListMapper.INSTANCE).filter((Predicate) SlideFileFilter.INSTANCE).subscribe(new Consumer() {
			public final void handleFile(File file) throws FileNotFoundException {
				String extension = FilesKt.a(file);
				// hash codes of "html" and "json"
				switch (extension.hashCode()) {
				case 3213227:
					// The equals check guards against a different extension that has the same hash
					// code.
					if (!extension.equals("html")) {
						return;
					}

					// When several html files pass the filter, the last one handled sets the URL.
					setSlidesUrl(SliderBannerViewModel.this, file.getAbsolutePath());
					return;
				case 3271912:
					if (!extension.equals("json")) {
						return;
					}

					// The json file is parsed into content, and the slide query is built from it
					// using the isOnline and isPremium flags captured by this load.
					String json = SliderBannerViewModel.this.filesTools.readText(file);
					SliderContent parsedContent = SliderBannerViewModel.this.filesTools.parseContent(json);
					setContent(SliderBannerViewModel.this, parsedContent);
					setQueryString(SliderBannerViewModel.this, buildSlidesQuery(SliderBannerViewModel.this, parsedContent, isOnline, isPremium));
					return;
				default:
				}
			}

			@Override
			public void accept(Object value) throws FileNotFoundException {
				handleFile((File) value);
			}
		}, new Consumer() {
			// Errors from a server or disk load trigger exactly one asset load. An error during
			// the asset load is posted to errorData instead, which ends the chain.
			public final void handleError(Throwable error) throws PackageManager.NameNotFoundException {
				reportError(SliderBannerViewModel.this, error.toString());
				if (!fromAssets) {
					SliderBannerViewModel.this.load(isOnline, isPremium, screenSize, true, false);
				} else {
					SliderBannerViewModel.this.getErrorData().postValue(error.toString());
				}

			}

			@Override
			public void accept(Object value) throws PackageManager.NameNotFoundException {
				handleError((Throwable) value);
			}
		}, new Action() {
			@Override
			public final void run() {
				// Posts the URL, query and content as one Pair, e.g. ".../index.html" + "?" +
				// "slides[]=1&slides[]=3".
				contentData.postValue(new Pair(getSlidesUrl(SliderBannerViewModel.this) + "?" + getQueryString(SliderBannerViewModel.this), getContent(SliderBannerViewModel.this)));
				// The request key and time are stored only after a refreshed load that did not use
				// the assets. An asset fallback therefore leaves the old key in place, and the
				// next load tries the server again.
				if (canReport && !fromAssets) {
					getPrefs(SliderBannerViewModel.this).setLastUpdateTime(System.currentTimeMillis());
					getPrefs(SliderBannerViewModel.this).setLastQuery(query);
				}

				getLoadingData().postValue(false);
			}
		}));
	}

	/**
	 * Disposing the composite also ends the current loadDisposable, because every load is added to
	 * it.
	 */
	public final void dispose() {
		disposables.dispose();
	}

	@Override
	protected void onCleared() {
		dispose();
		super.onCleared();
	}

	private final String concatUrl(String deviceType, String locale, String screenSize, String appVersion) {
		return (new StringBuilder()).append(deviceType).append(locale).append(screenSize).append(appVersion).toString();
	}

	/**
	 * Filters the slides in two passes. Without premium, only slides whose free flag is true are
	 * kept. Then only slides whose online flag (or offline flag, when isOnline is false) is true
	 * are kept. A null flag counts as false in both passes. Example: slides 1 (free, online), 2
	 * (not free, online) and 3 (free, offline only), non-premium and online, give "slides[]=1&".
	 */
	private final String buildSlidesParams(SliderContent content, boolean isOnline, boolean isPremium) {
		String result = "";
		List<Slide> slides = content.getSlides();
		if (slides != null) {
			List<Slide> allowedSlides = new ArrayList<>();
			for (Slide slide : slides) {
				boolean allowed = true;
				if (!isPremium) {
					Boolean free = slide.getFree();
					allowed = free != null ? free.booleanValue() : false;
				}

				if (allowed) {
					allowedSlides.add(slide);
				}
			}

			List<Slide> shownSlides = new ArrayList<>();
			for (Slide slide : allowedSlides) {
				boolean shown;
				if (isOnline) {
					Boolean online = slide.getOnline();
					shown = online != null ? online.booleanValue() : false;
				} else {
					Boolean offline = slide.getOffline();
					shown = offline != null ? offline.booleanValue() : false;
				}

				if (shown) {
					shownSlides.add(slide);
				}
			}

			for (Slide slide : shownSlides) {
				// Each id gets its own "&", so the string always ends with one when it is not
				// empty.
				result = result + "slides[]=" + slide.getId() + "&";
			}
		}

		// drops the trailing "&"
		if (result.isEmpty()) {
			return result;
		}
		return StringsKt.a(result, new IntRange(0, result.length() - 2));
	}

	/**
	 * Gives width x height in pixels, e.g. "1080x1920". The value is part of the request key, so a
	 * swapped width and height makes a different key.
	 */
	private final String formatScreenSize(WindowManager windowManager) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		return String.valueOf(width) + "x" + height;
	}

	/**
	 * Throws NameNotFoundException when the package is not installed. The exception propagates out
	 * of load.
	 */
	private final String getAppVersion() throws PackageManager.NameNotFoundException {
		PackageInfo info = packageManager.getPackageInfo(packageName, 0);
		return info.versionName;
	}

	/**
	 * Reads the is_device_tablet resource flag to choose between "tablet" and "phone".
	 */
	private final String getDeviceType() {
		return resources.getBoolean(R.bool.is_device_tablet) ? "tablet" : "phone";
	}

	private final void logState(String message) {
	}

	/**
	 * These static accessors take the model explicitly. The anonymous handlers in load and
	 * observeSlides use them to read and write the private state.
	 */
	public static final FilesTools getFilesTools(SliderBannerViewModel model) {
		return model.filesTools;
	}

	public static final String buildSlidesQuery(SliderBannerViewModel model, SliderContent content, boolean isOnline, boolean isPremium) {
		return model.buildSlidesParams(content, isOnline, isPremium);
	}

	public static final String getScreenSize(SliderBannerViewModel model, WindowManager windowManager) {
		return model.formatScreenSize(windowManager);
	}

	/**
	 * Called from the file handler, which runs inside the Rx subscription rather than on the
	 * caller's thread.
	 */
	public static final void setSlidesUrl(SliderBannerViewModel model, String url) {
		model.slidesUrl = url;
	}

	public static final void setContent(SliderBannerViewModel model, SliderContent content) {
		model.content = content;
	}

	public static final void setQueryString(SliderBannerViewModel model, String query) {
		model.queryString = query;
	}

	public static final void reportError(SliderBannerViewModel model, String message) {
		model.logState(message);
	}

	public static final String getSlidesUrl(SliderBannerViewModel model) {
		return model.slidesUrl;
	}

	public static final SliderContent getContent(SliderBannerViewModel model) {
		return model.content;
	}

	public static final String getQueryString(SliderBannerViewModel model) {
		return model.queryString;
	}

	/**
	 * The completion action uses this to store the update time and the request key.
	 */
	public static final Prefs getPrefs(SliderBannerViewModel model) {
		return model.prefs;
	}
}
