/*
 * Keeps today's daily image in a BehaviorSubject. attach watches every stored DailyPic row, newest
 * date first, and picks the first one dated no later than now. It then switches to following that
 * image in the repository. observeImage hands out the subject, so a late subscriber gets the last
 * image at once. showRewardedVideo unlocks whichever image the subject holds.
 */
package com.brivirel.coloring_book.ui.daily_image;

import android.content.Context;
import android.widget.Toast;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.DailyPic;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.realm.Sort;
import timber.log.Timber;

import java.util.Date;
import java.util.List;

/**
 * The daily picture of the day: the stored DailyPic dated today (the latest one not after now),
 * followed in the image repository, and the rewarded video that unlocks it.
 */
public final class DailyPicPresenter {
    private final Context context;
    private final RewardedVideoAction rewardedVideoManager;
    private final ImageRepository imagesRepository;
    private final RealmWorker diskStore = ColoringBookComponent.getInstance().getDiskStore();
    /**
     * Replays its latest image to new subscribers and supplies getValue in showRewardedVideo;
     * detach leaves that value in place.
     */
    private final BehaviorSubject<Image> image = BehaviorSubject.create();
    /**
     * Emptied with clear rather than dispose, so attach can be called again after detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DailyPicPresenter(Context context, RewardedVideoAction rewardedVideoManager, AppPreferences preferences,
                             ImageRepository imagesRepository) {
        this.context = context;
        this.rewardedVideoManager = rewardedVideoManager;
        this.imagesRepository = imagesRepository;
    }

    public void attach() {
        // Descending order makes the first match the latest pic not after now. switchMap drops the
        // old image stream whenever the rows change.
        disposables.add(diskStore.<DailyPic>findAllObservable(realm -> realm.where(DailyPic.class).sort(DailyPic.COLUMN_DATE, Sort.DESCENDING).findAll())
                .switchMap(this::observeTodaysImage)
                .subscribe(image::onNext, Timber::w));
    }

    private Flowable<Image> observeTodaysImage(List<DailyPic> pics) {
        // The time is taken per emission of rows, so a pic dated later becomes current only on a
        // later emission.
        Date now = new Date();
        for (DailyPic pic : pics) {
            // With rows dated tomorrow, today and yesterday, tomorrow is skipped and today is
            // chosen. A row without a date is passed over.
            if (pic.getDate() != null && !pic.getDate().after(now)) {
                return imagesRepository.observeImage(pic.getId());
            }
        }
        // When no row qualifies, the subject keeps its previous image.
        return Flowable.empty();
    }

    public void detach() {
        disposables.clear();
    }

    public Observable<Image> observeImage() {
        return image;
    }

    /**
     * Plays a rewarded video; watching it to the end unlocks today's picture (marks it rewarded).
     */
    public void showRewardedVideo(String placement) {
        Image current = image.getValue();
        // Does nothing until an image has arrived or when there is no video manager.
        if (rewardedVideoManager == null || current == null) {
            return;
        }
        // Taken now, so the reward goes to the image shown when the video started, even if the
        // subject changes during playback.
        String imageId = current.getId();
        // The first callback marks the image as rewarded; its subscription sits in disposables, so
        // detach cancels it. The second callback shows a toast.
        rewardedVideoManager.play(
                () -> disposables.add(imagesRepository.markRewarded(imageId, Image.REWARDED_TYPE_WATCHED_VIDEOS).subscribe()),
                () -> Toast.makeText(context, R.string.no_videos_try_later, Toast.LENGTH_LONG).show(),
                null,
                UnlockFeature.IMAGE,
                placement);
    }
}
