/*
 * Fetches the daily image schedule, matches it against the content catalogue, and stores the first
 * two images not yet out of date as a pair in a preference; on request it then preloads their
 * bitmaps and posts a notification. Actions run on the IntentService worker thread, so every Rx
 * chain is made blocking and finishes before the intent completes. POST_NOTIFICATION first runs a
 * web update. UPDATE_FROM_CACHE falls back to the web when no cached response exists. All paths
 * end in loadDailyImages, whose failure deletes the stored pair.
 */
package com.brivirel.coloring_book.daily_image.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.ContentDao;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.gallery.GalleryActivity;
import com.brivirel.coloring_book.image.ItemBitmapLoader;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Service for the free daily image: loads the daily image list, preloads images into cache and
 * posts notifications.
 */
public class DailyImagesUpdateService extends IntentService {

    /**
     * Created in onCreate, so it exists before any intent is handled.
     */
    private ContentDao contentDao;

    /**
     * One of these five messages is picked at random for each notification.
     */
    private static final int[] notificationMessages = new int[] {
            R.string.free_daily_img_notif_msg_1,
            R.string.free_daily_img_notif_msg_2,
            R.string.free_daily_img_notif_msg_3,
            R.string.free_daily_img_notif_msg_4,
            R.string.free_daily_img_notif_msg_5
    };

    /**
     * Same value as the receiver's private constant; that shared string is how the alarm broadcast
     * and this service agree.
     */
    private static final String ACTION_POST_NOTIFICATION = "ACTION_POST_NOTIFICATION";
    public static final String ACTION_UPDATE_FROM_WEB = "ACTION_UPDATE_FROM_WEB";
    public static final String ACTION_UPDATE_FROM_CACHE = "ACTION_UPDATE_FROM_CACHE";

    /**
     * The name is passed to IntentService for its worker thread.
     */
    public DailyImagesUpdateService() {
        super(DailyImagesUpdateService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contentDao = new ContentDao(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are ignored. The wake lock is released only after handleAction
        // returns.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                handleAction(action);
                DailyImagesUpdateReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * Handles action, might cause further recursive handling if there is action chaining.
     */
    private void handleAction(String action) {
        if (action.equals(ACTION_POST_NOTIFICATION)) {
            Timber.d("received request to post notification");
            // Refreshing first bases the notification on the current schedule. If this update
            // fails, the stored pair is deleted and the null branch below skips the notification.
            handleAction(ACTION_UPDATE_FROM_WEB);

            android.util.Pair<Item, Item> images = (android.util.Pair<Item, Item>) AppComponent.getInstance().dailyImagesPreference().get();
            if (images != null) {
                // Waits for both bitmaps to load. A load error is only logged and ends the wait,
                // and the notification is still posted afterwards.
                Observable.merge(new ItemBitmapLoader(this, images.first).load(),
                        new ItemBitmapLoader(this, images.second).load()).toBlocking().subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        Timber.d("bitmap loaded");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w("failed to pre-load bitmaps into cache, %s", throwable.getMessage());
                    }
                });
                postNotification();
            } else {
                Timber.e("failed to post notification, no images available");
                // Returning here skips the "done!" log.
                return;
            }
        } else if (action.equals(ACTION_UPDATE_FROM_CACHE)) {
            Timber.d("received request to update from cache");

            // Only whether a cached response exists is checked, not its age.
            boolean responseInCache = AppComponent.getInstance().dailyImagesCachePreference().isSet();
            if (!responseInCache) {
                Timber.d("response NOT in cache, must fetch from web");
                handleAction(ACTION_UPDATE_FROM_WEB);
            } else {
                loadDailyImages(contentDao.loadContentFromDisk(), contentDao.loadDailyImagesFromDisk());
            }
        } else if (action.equals(ACTION_UPDATE_FROM_WEB)) {
            Timber.d("received request to update from web");
            loadDailyImages(contentDao.loadContent(), contentDao.loadDailyImages());
        }

        Timber.d("done!");
    }

    /**
     * Returns midnight of the day whose images count as current, with 18:55 as the switch-over.
     * For example, at 10:00 on day D it returns D 00:00. At 19:10, as when the evening alarm
     * fires, it returns D+1 00:00, so the notification already points at the next day's image.
     */
    private Date computeNextUpdateTime() {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 18);
        updateTime.set(Calendar.MINUTE, 55);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        if (updateTime.getTimeInMillis() < System.currentTimeMillis()) {
            updateTime.add(Calendar.DATE, 1);
        }
        // Seconds and milliseconds were already zeroed, so clearing hour and minute leaves exactly
        // midnight.
        updateTime.set(Calendar.HOUR_OF_DAY, 0);
        updateTime.set(Calendar.MINUTE, 0);
        return updateTime.getTime();
    }

    /**
     * Takes only the first emission of each source and joins each dated id in the schedule with
     * its catalogue item. It then sorts by date, drops dates before the threshold, converts to
     * gallery Items and stores the first two. The calling thread blocks until this finishes.
     */
    private void loadDailyImages(Observable<ContentDao.Content> contentObservable, final Observable<List<Pair<Date, String>>> dailyImages) {
        final Date date = computeNextUpdateTime();
        // The flatMap nests the schedule inside the content emission, so each id lookup can see
        // the loaded catalogue.
        contentObservable.first()
                .flatMap(new Func1<ContentDao.Content, Observable<Pair<Date, ContentDao.Content.Item>>>() {
                    @Override
                    public Observable<Pair<Date, ContentDao.Content.Item>> call(final ContentDao.Content content) {
                        Timber.v("... mapping daily images to content");
                        return dailyImages.first()
                                // map to observable containing pairs with date and item content
                                .flatMap(new Func1<List<Pair<Date, String>>, Observable<Pair<Date, String>>>() {
                                    @Override
                                    public Observable<Pair<Date, String>> call(List<Pair<Date, String>> dailyImageList) {
                                        return Observable.from(dailyImageList);
                                    }
                                }).map(new Func1<Pair<Date, String>, Pair<Date, ContentDao.Content.Item>>() {
                                    @Override
                                    public Pair<Date, ContentDao.Content.Item> call(Pair<Date, String> dailyImage) {
                                        Timber.v("... daily image %s", dailyImage.toString());
                                        // The schedule entry's string is the key passed to get on
                                        // content.items.items.
                                        return Pair.create(dailyImage.first,
                                                content.items.items.get(dailyImage.second));
                                    }
                                });
                    }
                })
                // sort by date
                .sorted(new Func2<Pair<Date, ContentDao.Content.Item>,
                        Pair<Date, ContentDao.Content.Item>, Integer>() {
                    @Override
                    public Integer call(Pair<Date, ContentDao.Content.Item> dateItemPair, Pair<Date, ContentDao.Content.Item> dateItemPair2) {
                        // Ascending by date, so index 0 is the earliest entry that is still
                        // current.
                        return dateItemPair.first.compareTo(dateItemPair2.first);
                    }
                })
                // drop daily images dated before the computed date
                .filter(new Func1<Pair<Date, ContentDao.Content.Item>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Date, ContentDao.Content.Item> dateItemPair) {
                        if (dateItemPair.first.compareTo(date) < 0) {
                            Timber.v("... image %s omitted from set, out of date", dateItemPair.second.id);
                        }
                        // An entry dated exactly at the threshold is kept: with a threshold of D+1
                        // 00:00, an entry for D is dropped and one for D+1 is kept.
                        return dateItemPair.first.compareTo(date) < 0 ? false : true;
                    }
                })
                // map item content to gallery items
                .map(new Func1<Pair<Date, ContentDao.Content.Item>, Pair<Date, Item>>() {
                    @Override
                    public Pair<Date, Item> call(Pair<Date, ContentDao.Content.Item> item) {
                        // Copies the catalogue fields into a gallery Item, the type that the image
                        // fragments take.
                        return Pair.create(item.first,
                                new Item(item.second.id, item.second.free, item.second.title, item.second.loc_title,
                                        item.second.circuit, item.second.canvas));
                    }
                })
                .toList()
                // fail if fewer than two images are left
                .doOnNext(new Action1<List<Pair<Date, Item>>>() {
                    @Override
                    public void call(List<Pair<Date, Item>> dateDailyImagePairs) {
                        // Placed in doOnNext, a failed check becomes an error that reaches the
                        // error handler below instead of the success handler.
                        Preconditions.checkArgument(dateDailyImagePairs.size() >= 2, "all images out of date");
                    }
                })
                .toBlocking().subscribe(new Action1<List<Pair<Date, Item>>>() {
            @Override
            public void call(List<Pair<Date, Item>> dailyImages) {
                // Index 0 becomes the free daily image and index 1 the next one; any further
                // entries are discarded.
                Item freeDaily = dailyImages.get(0).second;
                Item next = dailyImages.get(1).second;
                // The preference holds an android.util.Pair while the chain used the androidx
                // Pair, so the result is repackaged here.
                android.util.Pair<Item, Item> images = new android.util.Pair<>(freeDaily, next);
                AppComponent.getInstance().dailyImagesPreference().set(images);
                Timber.d("images available for %s: free: %s, next: %s", date.toString(),
                        freeDaily.getId(), next.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any failure in the chain, including the two-image check, leaves no pair stored,
                // so a later notification request finds none and posts nothing.
                AppComponent.getInstance().dailyImagesPreference().delete();
                Timber.e("failed to update %s", throwable.getMessage());
            }
        });
    }

    private void postNotification() {
        Random random = new Random();
        // nextInt(5) yields 0 to 4, one index per message.
        int index = random.nextInt(notificationMessages.length);
        String message = getString(notificationMessages[index]);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.cb_status_bar_icon_android)
                .setColor(ResourcesCompat.getColor(getResources(), R.color.color_accent, null))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // below API 21, set the large icon manually
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }

        Intent i = new Intent(this, GalleryActivity.class);
        // Builds a deep-link URI from the scheme, host and path string resources and attaches it
        // to an intent for GalleryActivity.
        Uri uri = new Uri.Builder().scheme(getString(R.string.fb_link_scheme)).authority(getString(R.string.host_gallery)).appendPath(getString(R.string.path_daily)).build();
        i.setData(uri);

        // FLAG_UPDATE_CURRENT refreshes any matching existing PendingIntent with this intent, and
        // FLAG_IMMUTABLE prevents others from altering it.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means each new post replaces the previous daily notification instead of
        // stacking, and setAutoCancel removes it when tapped.
        manager.notify(1482, builder.build());

        Timber.d("posted notification");
    }
}
