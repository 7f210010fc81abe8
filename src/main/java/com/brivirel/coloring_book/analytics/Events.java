/*
 * Sends analytics events from static helpers, either to Flurry through EventBuilder or to the
 * Facebook app-events logger, which each Facebook helper creates fresh from the Context it is
 * given. Some helpers share state held by AppComponent: logPremiumScreenShownWithIds stores the
 * premium screen ids that logFacebookPurchase later reads back for its "Purchased Source" event,
 * so the screen should be logged before the purchase, or the purchase carries whatever was stored
 * earlier. Three post methods send counters kept in AppComponent to a stats server as form posts.
 * They clear those counters only after a 200 reply, so counters that were not sent stay for the
 * next call.
 */
package com.brivirel.coloring_book.analytics;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ConnectivityChecker;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.l.api.ServerUrls;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.flurry.android.FlurryAgent;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import logging.log.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Has only static members and keeps no state of its own; the values it reads and writes live in
 * AppComponent.
 */
public class Events {

    /**
     * Log tag for the warnings written when the sound or video stats post fails.
     */
    private final static String TAG = Events.class.getSimpleName();

    /**
     * For sending events to flurry
     */
    public static class EventBuilder {

        /**
         * Flurry event name, passed unchanged to logEvent in send.
         */
        private String eventName;
        /**
         * Parameters in the form Flurry takes, with every value already turned into a string; a
         * repeated name keeps only the last value put.
         */
        private final HashMap<String, String> params;

        public EventBuilder(String eventName) {
            this.eventName = eventName;
            this.params = new HashMap<>();
        }

        /**
         * Stores String.valueOf(param), so an int 3 becomes "3"; a null passed despite the
         * annotation is stored as the text "null" instead of failing. Returns this so calls can be
         * chained before send.
         */
        public EventBuilder put(@NonNull String name, @NonNull Object param) {
            params.put(name, String.valueOf(param));
            return this;
        }

        /**
         * Logs the event with the parameters collected so far; sending the same builder again logs
         * a second event.
         */
        public void send() {
            FlurryAgent.logEvent(eventName, params);
        }

    }

    public static void logCategorySelected(@NonNull String categoryName) {
        new EventBuilder("categorySelected")
                .put("categoryName", categoryName)
                .send();
    }

    public static void logPaletteSelected(@NonNull String paletteName) {
        new EventBuilder("paletteSelected")
                .put("paletteName", paletteName)
                .send();
    }

    public static void logPaletteCreated(@NonNull String source) {
        new EventBuilder("Palette Created")
                .put("Source", source)
                .send();
    }

    /**
     * Flurry events with no parameters are sent directly, without a builder.
     */
    public static void logShareApp() {
        FlurryAgent.logEvent("Share App");
    }

    public static void logRateApp() {
        FlurryAgent.logEvent("Rate App");
    }

    public static void logPinchOnGallery() {
        FlurryAgent.logEvent("Pinch on Gallery");
    }

    public static void logShare(@NonNull String destination) {
        new EventBuilder("Share")
                .put("Destination", destination)
                .send();
    }

    /**
     * Both values may be null; each then reaches Flurry as the text "null" through put.
     */
    public static void logPictureShared(@Nullable String textureName, @Nullable String vignetteUsed) {
        new EventBuilder("pictureShared")
                .put("textureName", textureName)
                .put("vignetteUsed", vignetteUsed)
                .send();
    }

    public static void logPremiumScreenShown(@NonNull String screenId, @NonNull String source, @NonNull String segmentId) {
        new EventBuilder("Premium Screen Shown")
                .put("Segment ID", segmentId)
                .put("Screen ID", screenId)
                .put("Source", source)
                .send();
    }

    /**
     * Both counts reach Flurry as decimal text, for example 5 and 2 become "5" and "2".
     */
    public static void logTapOnDelete(int artworksQuantity, int touchNumber) {
        new EventBuilder("Tap on Delete")
                .put("Artworks Quantity", artworksQuantity)
                .put("Touch Number", touchNumber)
                .send();
    }

    public static void logRewardedReferenceShown(String source) {
        new EventBuilder("Reference for Rewarded is Shown")
                .put("Source", source)
                .send();
    }

    public static void logRewardedVideoShown(String result) {
        new EventBuilder("Rewarded Video is Shown")
                .put("Result", result)
                .send();
    }

    public static void logRewardedScreenClosed(String action) {
        new EventBuilder("Rewarded Screen Closed")
                .put("Action", action)
                .send();
    }

    public static void logPremiumOptionSelected(@NonNull String segmentId, @NonNull String screenId, @NonNull String productId) {
        new EventBuilder("Premium Option Selected")
                .put("Segment ID", segmentId)
                .put("Screen ID", screenId)
                .put("Product ID", productId)
                .send();
    }

    public static void logStartFromDeepLink(@NonNull String source) {
        new EventBuilder("startFromDeepLink")
                .put("source", source)
                .send();
    }

    /**
     * Sends the event with an empty parameter map.
     */
    public static void logFreeDailyPicUnlocked() {
        new EventBuilder("freeDailyPicUnlocked").send();
    }

    public static void logHelpShown() {
        FlurryAgent.logEvent("help_shown");
    }

    public static void logHelpSelected() {
        FlurryAgent.logEvent("help_selected");
    }

    /**
     * Sends the checkout with price as the event's value to sum. The item count is always "1", the
     * payment-info flag is "1" or "0" from addPaymentInfo, and currencyCode goes in as given.
     */
    public static void logFacebookInitiatedCheckout(final Context context, double price,
                                                    String contentType, String contentId,
                                                    boolean addPaymentInfo, String currencyCode) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currencyCode);
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_num_items", "1");
        if (addPaymentInfo) {
            parameters.putString("fb_mobile_add_payment_info", "1");
        } else {
            parameters.putString("fb_mobile_add_payment_info", "0");
        }
        logger.logEvent("fb_mobile_initiated_checkout", price, parameters);
    }

    /**
     * Logs a purchase with the currency fixed to USD and the price turned into a BigDecimal from
     * the double's shortest text, so 2.99 stays 2.99. It then logs "Purchased Source" with the ids
     * that logPremiumScreenShownWithIds last stored, tying the purchase to the last premium screen
     * logged.
     */
    public static void logFacebookPurchase(final Context context, double price, String productID) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", productID);
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), parameters);
        // The stored values go into the slots that logPurchasedSource puts under "Screen ID",
        // "Source" and "Segment ID", the same keys they had in "Premium Screen Shown".
        logPurchasedSource(context, AppComponent.getInstance().premiumScreenId().get(),
                AppComponent.getInstance().premiumSource().get(),
                AppComponent.getInstance().premiumSegmentId().get());
    }

    public static void logFacebookAddToCart(final Context context, String contentId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", contentId);
        logger.logEvent("fb_mobile_add_to_cart", parameters);
    }

    public static void logFacebookLevelAchieved(final Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_level_achieved");
    }

    public static void logOpenCategory(Context context, String categoryTitle) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Open Category", categoryTitle);
        logger.logEvent("Open Category", parameters);
    }

    public static void logPaletteInUse(Context context, String paletteTitle) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Palette", paletteTitle);
        logger.logEvent("Palette in Use", parameters);
    }

    public static void logPaletteCreatedWithSource(Context context, String source) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        logger.logEvent("Palette Created", parameters);
    }

    public static void logShareWithTexture(Context context, String texture, String vignette, String picId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Texture", texture);
        parameters.putString("Vignette", vignette);
        parameters.putString("Pic ID", picId);
        logger.logEvent("Share", parameters);
    }

    /**
     * Stores the ids before logging so a later logFacebookPurchase can repeat them. Each argument
     * keeps one key: segmentId is logged as "Screen ID" and saved as premiumScreenId, screenId as
     * "Source" and premiumSource, vendorId as "Segment ID" and premiumSegmentId. For example
     * ("p2", "gallery", "seg1") logs Screen ID p2, Source gallery, Segment ID seg1, and a purchase
     * made afterwards logs the same three values.
     */
    public static void logPremiumScreenShownWithIds(Context context, String segmentId, String screenId, String vendorId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        AppComponent.getInstance().premiumScreenId().set(segmentId);
        AppComponent.getInstance().premiumSource().set(screenId);
        AppComponent.getInstance().premiumSegmentId().set(vendorId);

        final Bundle parameters = new Bundle();
        parameters.putString("Segment ID", vendorId);
        parameters.putString("Screen ID", segmentId);
        parameters.putString("Source", screenId);
        logger.logEvent("Premium Screen Shown", parameters);
    }

    /**
     * Puts the first id under "Screen ID", the second under "Source" and the third under "Segment
     * ID", the order in which logFacebookPurchase passes the stored values.
     */
    public static void logPurchasedSource(Context context, String segmentId, String screenId, String vendorId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Screen ID", segmentId);
        parameters.putString("Source", screenId);
        parameters.putString("Segment ID", vendorId);
        logger.logEvent("Purchased Source", parameters);
    }

    /**
     * vendorId goes under "Segment ID", segmentId under "Screen ID" and purchaseId under "Product
     * ID".
     */
    public static void logPremiumOptionSelectedWithIds(Context context, String vendorId, String segmentId, String purchaseId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Segment ID", vendorId);
        parameters.putString("Screen ID", segmentId);
        parameters.putString("Product ID", purchaseId);
        logger.logEvent("Premium Option Selected", parameters);
    }

    /**
     * The counts go in as ints, not as text as in the Flurry logTapOnDelete, and "Pic Category" is
     * always the fixed "Unknown".
     */
    public static void logTapOnDeleteWithPic(Context context, int artworksQuantity, int touchNumber, String picUrl) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putInt("Artworks Quantity", artworksQuantity);
        parameters.putInt("Touch Number", touchNumber);
        parameters.putString("Pic ID", picUrl);
        parameters.putString("Pic Category", "Unknown");
        logger.logEvent("Tap on Delete", parameters);
    }

    /**
     * Logs three separate events with the same name, one per product id, in the order monthly,
     * yearly, lifetime; a null id still produces its event, with a null "Subscription Id".
     */
    public static void logSubscriptionsScreenOpened(Context context, @Nullable String montly, @Nullable String yearly,
                                                    @Nullable String lifetime) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        // Strips the package prefix from each product id. For example,
        // "com.brivirel.mandala.coloring.book.monthly" becomes "monthly". Ids without the prefix
        // stay unchanged, and null passes through.
        montly = (montly != null) ? montly.replace("com.brivirel.mandala.coloring.book.", "") : montly;
        yearly = (yearly != null) ? yearly.replace("com.brivirel.mandala.coloring.book.", "") : yearly;
        lifetime = (lifetime != null) ? lifetime.replace("com.brivirel.mandala.coloring.book.", "") : lifetime;

        final Bundle monthlyParam = new Bundle();
        monthlyParam.putString("Subscription Id", montly);
        logger.logEvent("Subscriptions Screen Opened", monthlyParam);

        final Bundle yearlyParam = new Bundle();
        yearlyParam.putString("Subscription Id", yearly);
        logger.logEvent("Subscriptions Screen Opened", yearlyParam);

        final Bundle lifetimeParam = new Bundle();
        lifetimeParam.putString("Subscription Id", lifetime);
        logger.logEvent("Subscriptions Screen Opened", lifetimeParam);
    }

    public static void logTapOnPlayButton(Context context, boolean isVideoAvailable) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Action", isVideoAvailable ? "Video Available" : "Video Not Available");
        logger.logEvent("Tap on Play Button", parameters);
    }

    /**
     * The overload without a source sends the same event name with no parameters.
     */
    public static void logStartFromDeeplink(Context context) {
        AppEventsLogger.newLogger(context).logEvent("Start From Deeplink");
    }

    public static void logStartFromDeeplink(Context context, String source) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        logger.logEvent("Start From Deeplink", parameters);
    }

    public static void logShareDestination(Context context, String destination) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Destination", destination);
        logger.logEvent("Share", parameters);
    }

    public static void logFreeDailyPicUnlockedWithPic(Context context, String picId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Pic ID", picId);
        logger.logEvent("Free Daily Pic Unlocked", parameters);
    }

    /**
     * Facebook version of logShareApp. The Flurry and Facebook versions are separate calls, so
     * logging to both services takes both calls.
     */
    public static void logShareAppWithContext(Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("Share App");
    }

    public static void logRateAppWithContext(Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("Rate App");
    }

    public static void logPinchOnGalleryWithContext(Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("Pinch on Gallery");
    }

    /**
     * The picture id goes under the key "Content".
     */
    public static void logUnlockedForRewarded(Context context, String picId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Content", picId);
        logger.logEvent("Unlocked for Rewarded", parameters);
    }


    /**
     * The value passed as picId is logged under the key "Category".
     */
    public static void logSecretPictureShown(Context context, String picId) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final Bundle parameters = new Bundle();
        parameters.putString("Category", picId);
        logger.logEvent("Secret Picture Shown", parameters);
    }

    public static void logSecretPictureOpened(Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("Secret Picture Opened");
    }

    public static void logRewardedScreenOpened(Context context, String source) {
        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        AppEventsLogger.newLogger(context).logEvent("Rewarded Screen Opened", parameters);
    }

    /**
     * Logs the view only when the id belongs to a category whose title is not "new" or "popular",
     * ignoring case; if no category qualifies, nothing is logged. The log happens inside the
     * subscriber when the subject delivers a list, not necessarily before this method returns.
     */
    public static void logContentViewed(final Context context, final String id) {
        // Filled and logged from inside the callback; the loop stops after the first match, so the
        // bundle is used at most once.
        final Bundle parameters = new Bundle();
        // Each call adds a new subscription to the categories subject. The callback runs only for
        // the first list delivered to that subscription, which then ends.
        CBDataManager.getInstance().getCategoriesSubject().take(1).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleCategories((List<Category>) o);
            }

            // Categories are checked in list order. For example, with "New" and then "Animals"
            // both holding the id, "New" is passed over and the event carries content type
            // "Animals".
            public void handleCategories(List<Category> categories) {
                for (Category category : categories) {
                    if (category.getItems().contains(id) && !category.getTitle().toLowerCase().equals("new")
                            && !category.getTitle().toLowerCase().equals("popular")) {
                        parameters.putString("fb_content_type", category.getTitle());
                        parameters.putString("fb_content_id", id);
                        AppEventsLogger.newLogger(context).logEvent("fb_mobile_content_view", parameters);
                        break;
                    }
                }
            }
        });
    }

    public static void logAppStartSource(Context context, String source) {
        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        AppEventsLogger.newLogger(context).logEvent("App Start Source", parameters);
    }

    /**
     * Dialog type and action go to Flurry, while logDialogShown goes to Facebook.
     */
    public static void logDialogType(String type) {
        new EventBuilder("Dialog Type")
                .put("Type", type)
                .send();
    }

    public static void logDialogShown(Context context, String screenName) {
        final Bundle parameters = new Bundle();
        parameters.putString("Screen", screenName);
        AppEventsLogger.newLogger(context).logEvent("Dialog Shown", parameters);
    }

    public static void logDialogAction(String action) {
        new EventBuilder("Dialog Action")
                .put("Action", action)
                .send();
    }

    public static void logWatchVideoClicked(Context context, String category) {
        final Bundle parameters = new Bundle();
        parameters.putString("Category", category);
        AppEventsLogger.newLogger(context).logEvent("Watch Video Clicked", parameters);
    }

    public static void logUpsellShown(String source) {
        new EventBuilder("Upsell Shown")
                .put("Source", source)
                .send();
    }

    public static void logUpsellAction(String action) {
        new EventBuilder("Upsell Action")
                .put("Action", action)
                .send();
    }

    public static void logRewardedVideoOffered(Context context, String source) {
        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        AppEventsLogger.newLogger(context).logEvent("Rewarded Video Offered", parameters);
    }

    public static void logRewardedVideoRequested(Context context, String source) {
        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        AppEventsLogger.newLogger(context).logEvent("Rewarded Video Requested", parameters);
    }

    /**
     * Forwards to logPremiumScreenShownWithIds, so it also stores the ids for a later purchase.
     * segmentId is logged as "Screen ID", screenId as "Source", and source takes the vendorId slot
     * and is logged as "Segment ID".
     */
    public static void logPremiumScreenShown(Context context, String segmentId, String screenId, String source) {
        logPremiumScreenShownWithIds(context, segmentId, screenId, source);
    }

    /**
     * Hands the premium screen on to the program's tracker, which keeps it as the last one shown.
     */
    public static void trackPremiumScreenShown(String segmentId, String screenId, String source) {
        // segmentId is not passed on; only screenId and source reach the tracker.
        AnalyticsTracker2.INSTANCE.trackPremiumScreenShown(screenId, source);
    }

    /**
     * The context is not used; this forwards to the overload without it.
     */
    public static void trackPremiumScreenShown(Context context, String segmentId, String screenId, String source) {
        trackPremiumScreenShown(segmentId, screenId, source);
    }

    public static void logLuckyChanceOpened(Context context) {
        AppEventsLogger.newLogger(context).logEvent("Lucky Chance Opened");
    }

    public static void logSpin(Context context, String source) {
        final Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        AppEventsLogger.newLogger(context).logEvent("Spin", parameters);
    }

    public static void logWonScreenOpened(Context context, String result, boolean isAvailable) {
        final Bundle parameters = new Bundle();
        parameters.putString("Result", result);
        parameters.putString("Video Availability", isAvailable ? "Available" : "Not Available");
        AppEventsLogger.newLogger(context).logEvent("Won Screen Opened", parameters);
    }

    public static void logWonScreenAction(Context context, String action) {
        final Bundle parameters = new Bundle();
        parameters.putString("Action", action);
        AppEventsLogger.newLogger(context).logEvent("Won Screen Action", parameters);
    }

    /**
     * Posts the download and view counters only while connected. When both are null there is
     * nothing to send and no request is made. The request runs on the io scheduler and the reply
     * is handled on the main thread.
     */
    public static void postDownloadStats() {
        if (ConnectivityChecker.getInstance().isConnected()) {
            String downloadedJson = AppComponent.getInstance().downloadedJson().get();
            String coloredJson = AppComponent.getInstance().coloredJson().get();
            Logger.debug("downloadedJson = " + downloadedJson);
            Logger.debug("coloredJson = " + coloredJson);
            if(downloadedJson == null && coloredJson == null) {
                return;
            }

            // Each call builds its own client and Retrofit instance; none is reused between posts.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            if ("release".equals("dev")) {
                clientBuilder.addNetworkInterceptor(new StethoInterceptor());
            }
            final OkHttpClient client = clientBuilder.build();

            // A missing counter is sent as an empty field, so the server always gets both keys.
            // For example, with downloadedJson set and coloredJson null, the form carries
            // downloads with the stored text and views as "".
            Map<String, String> fields = new HashMap<>();
            if (downloadedJson != null) {
                fields.put("downloads", downloadedJson);
            } else {
                fields.put("downloads", "");
            }
            if (coloredJson != null) {
                fields.put("views", coloredJson);
            } else {
                fields.put("views", "");
            }

            // Both helpers add to the same map, so the form also carries the locale and device
            // fields.
            addLocale(fields);
            addDeviceInfo(fields);

            // The base URL is what ServerUrls.redirect returns for CONTENT_SERVER and ENDPOINT.
            // The RxJava call adapter is what lets the PostStatsToServer methods return
            // Observable.
            final Retrofit adapter = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, PostStatsToServer.ENDPOINT))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            // Nothing is sent until subscribe. Replies with any status code arrive as a Response
            // in the first callback; only failures with no response, such as a dropped connection,
            // reach the second.
            adapter.create(PostStatsToServer.class)
                    .postStatistics(fields)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResponse((Response<ResponseBody>) o);
                        }

                        public void handleResponse(Response<ResponseBody> response) {
                            // Only an exact 200 clears the stored counters and records the send
                            // time. Any other code, including other 2xx codes, leaves the counters
                            // in place, so the next call posts them again.
                            if (response.code() == 200) {
                                AppComponent.getInstance().downloadedJson().set(null);
                                AppComponent.getInstance().coloredJson().set(null);
                                AppComponent.getInstance().statsSentTime().set(Long.valueOf(System.currentTimeMillis()));
                                Logger.debug("PostStatsToServer SUCCESS! = " + response.code() + " , message = " + response.message());
                            } else {
                                Logger.error("PostStatsToServer failed status = " + response.code() + " , message = " + response.message());
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable e) {
                            // A failure is only logged; the counters stay stored for the next
                            // attempt.
                            Logger.error(e.getMessage(), e);
                        }
                    });
        }
    }

    /**
     * Unlike postDownloadStats, both counters must be present and non-empty. TextUtils.isEmpty
     * treats null and "" alike, and one missing value stops the post. The values are read before
     * the connectivity check, but nothing is sent while offline.
     */
    public static void postSoundStats() {
        String listens = AppComponent.getInstance().soundListens().get();
        String durations = AppComponent.getInstance().soundDurations().get();

        if (!ConnectivityChecker.getInstance().isConnected() || TextUtils.isEmpty(listens) || TextUtils.isEmpty(durations)) {
            return;
        }

        Logger.debug("listens = " + listens);
        Logger.debug("durations = " + durations);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if ("release".equals("dev")) {
            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        final OkHttpClient client = clientBuilder.build();

        // The two counters go in as stored, with no conversion, and no empty defaults are needed
        // because the check above ensured both are set.
        Map<String, String> fields = new HashMap<>();
        fields.put("listens", listens);
        fields.put("durations", durations);

        addLocale(fields);
        addDeviceInfo(fields);

        final Retrofit adapter = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, PostStatsToServer.ENDPOINT))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Same request flow as the downloads post, sent to the soundstat path.
        adapter.create(PostStatsToServer.class)
                .postSoundsStat(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((Response<ResponseBody>) o);
                    }

                    public void handleResponse(Response<ResponseBody> response) {
                        // A 200 clears both sound counters; unlike the download stats, no send
                        // time is recorded.
                        if (response.code() == 200) {
                            AppComponent.getInstance().soundListens().set(null);
                            AppComponent.getInstance().soundDurations().set(null);
                            Logger.debug("PostSoundsStatsToServer SUCCESS! = " + response.code() + " , message = " + response.message());
                        } else {
                            Logger.error("PostSoundsStatsToServer failed status = " + response.code() + " , message = " + response.message());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        // Failures are written with Log.w under TAG rather than Logger, and the
                        // counters stay stored.
                        Log.w(TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Applies the same checks as postSoundStats to the video counters.
     */
    public static void postVideoStats() {
        String listens = AppComponent.getInstance().videoListens().get();
        String durations = AppComponent.getInstance().videoDurations().get();

        if (!ConnectivityChecker.getInstance().isConnected() || TextUtils.isEmpty(listens) || TextUtils.isEmpty(durations)) {
            return;
        }

        Logger.debug("listens = " + listens);
        Logger.debug("durations = " + durations);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if ("release".equals("dev")) {
            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        final OkHttpClient client = clientBuilder.build();

        Map<String, String> fields = new HashMap<>();
        fields.put("listens", listens);
        fields.put("durations", durations);

        addLocale(fields);
        addDeviceInfo(fields);

        final Retrofit adapter = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, PostStatsToServer.ENDPOINT))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // There is no observeOn in this chain, so both callbacks run on the io scheduler thread
        // rather than the main thread.
        adapter.create(PostStatsToServer.class)
                .postVideoStat(fields)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((Response<ResponseBody>) o);
                    }

                    public void handleResponse(Response<ResponseBody> response) {
                        // A 200 clears both video counters; any other reply keeps them for a later
                        // call.
                        if (response.code() == 200) {
                            AppComponent.getInstance().videoListens().set(null);
                            AppComponent.getInstance().videoDurations().set(null);
                            Logger.debug("PostVideoStatsToServer SUCCESS! = " + response.code() + " , message = " + response.message());
                        } else {
                            Logger.error("PostVideoStatsToServer failed status = " + response.code() + " , message = " + response.message());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Adds the size reported by Display.getSize as width x height in pixels. The size follows the
     * current rotation, so a landscape device gives the larger number first, for example
     * "1920x1080".
     */
    private static void addDeviceInfo(Map<String, String> fields) {
        final WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        fields.put("device", String.format(Locale.getDefault(), "%sx%s", size.x, size.y));
    }

    /**
     * Locale.toString joins language and country with an underscore, for example "en_US".
     */
    private static void addLocale(Map<String, String> fields) {
        fields.put("locale", Locale.getDefault().toString());
    }

    /**
     * Each argument goes under the key at its position: data as "Pic ID", source as "Pic Status",
     * type as "Edit Source", subscriptionId as "Subscription Status", and receiptData, which may
     * be null, as "Paid Status".
     */
    public static void logContentEdit(@NonNull Context context, String data, String source, String type, String subscriptionId,
                                      @Nullable String receiptData) {

        final Bundle parameters = new Bundle();
        parameters.putString("Pic ID", data);
        parameters.putString("Pic Status", source);
        parameters.putString("Edit Source", type);
        parameters.putString("Subscription Status", subscriptionId);
        parameters.putString("Paid Status", receiptData);
        AppEventsLogger.newLogger(context).logEvent("Content Edit", parameters);

    }

    /**
     * Keys follow the argument order. count goes under "New Palette Count", source under
     * "Subscription Status", totalFinger under "Color Count" and fillTouch under "Palette Count".
     * The four flags markerPaint, pencilPaint, fill and eraser go under "Fill", "Marker", "Pencil"
     * and "Eraser" in that order.
     */
    public static void logArtworks(Context context, String id, long totalTime, int count, String source,
                                   int totalFinger, int fillTouch, boolean markerPaint, boolean pencilPaint,
                                   boolean fill, boolean eraser) {

        final Bundle parameters = new Bundle();
        parameters.putString("Pic ID", id);
        parameters.putLong("Edit Time", totalTime);
        parameters.putInt("New Palette Count", count);
        parameters.putString("Subscription Status", source);
        parameters.putInt("Color Count", totalFinger);
        parameters.putInt("Palette Count", fillTouch);
        parameters.putBoolean("Fill", markerPaint);
        parameters.putBoolean("Marker", pencilPaint);
        parameters.putBoolean("Pencil", fill);
        parameters.putBoolean("Eraser", eraser);
        AppEventsLogger.newLogger(context).logEvent("Artworks", parameters);
    }

    public static void logLdTrackId(Context context, String trackId) {
        final Bundle parameters = new Bundle();
        parameters.putString("Value", trackId);
        AppEventsLogger.newLogger(context).logEvent("Ld Track Id", parameters);
    }

    public static void logChangeColoringInstrument(Context context, String soundId) {
        final Bundle parameters = new Bundle();
        parameters.putString("Instrument", soundId);
        AppEventsLogger.newLogger(context).logEvent("Change Coloring Instrument", parameters);
    }

    /**
     * position is logged as the int value of "Size".
     */
    public static void logChangeInstrumentSize(Context context, String soundId, int position) {
        final Bundle parameters = new Bundle();
        parameters.putString("Instrument", soundId);
        parameters.putInt("Size", position);
        AppEventsLogger.newLogger(context).logEvent("Change Instrument Size", parameters);
    }

    public static void logBackgroundSoundStart(Context context, String trackId) {
        final Bundle parameters = new Bundle();
        parameters.putString("Sound Id", trackId);
        AppEventsLogger.newLogger(context).logEvent("Background Sound Start", parameters);
    }

    /**
     * result goes under "Reason" and time under "Play time", as a long.
     */
    public static void logBackgroundSoundEnd(Context context, String result, long time) {
        final Bundle parameters = new Bundle();
        parameters.putString("Reason", result);
        parameters.putLong("Play time", time);
        AppEventsLogger.newLogger(context).logEvent("Background Sound End", parameters);
    }

    public static void logSoundCountInSession(Context context, int size) {
        final Bundle parameters = new Bundle();
        parameters.putInt("Count", size);
        AppEventsLogger.newLogger(context).logEvent("Sound Count in Session", parameters);
    }

    public static void logSettingsRelaxingSounds(Context context, String action) {
        final Bundle parameters = new Bundle();
        parameters.putString("Sound", action);
        AppEventsLogger.newLogger(context).logEvent("Settings Relaxing Sounds", parameters);
    }

    public static void logVideoOnboardingInSettings(Context context) {
        AppEventsLogger.newLogger(context).logEvent("Video Onboarding in Settings");
    }

    /**
     * Retrofit interface for the three stats posts. Each method sends its map as form fields and
     * returns the raw Response so callers can check the status code themselves.
     */
    public interface PostStatsToServer {

        /**
         * Passed to ServerUrls.redirect with the content server to get the base URL that the paths
         * below are joined to.
         */
        String ENDPOINT = "http://stats-server.example/";

        /**
         * The leading slash makes Retrofit resolve the path against the host of the base URL,
         * dropping any path the base URL has. Each map entry becomes one form field.
         */
        @FormUrlEncoded
        @POST("/android/counter?")
        Observable<Response<ResponseBody>> postStatistics(@FieldMap Map<String, String> map);

        /**
         * Form post of the sound counters, used by postSoundStats.
         */
        @FormUrlEncoded
        @POST("/android/soundstat?")
        Observable<Response<ResponseBody>> postSoundsStat(@FieldMap Map<String, String> map);


        /**
         * Form post of the video counters, used by postVideoStats.
         */
        @FormUrlEncoded
        @POST("/android/videostat?")
        Observable<Response<ResponseBody>> postVideoStat(@FieldMap Map<String, String> fields);
    }


}
