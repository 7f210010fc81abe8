/*
 * Ties one picture page's view to its data source. setView swaps the view and its click
 * subscription and cancels any load in progress. refresh pushes the secret and premium state, then
 * starts loading the outline on the io scheduler, with the result delivered on the main thread.
 * The loading field both blocks duplicate loads and, once cleared, lets the next refresh start
 * again.
 */
package com.brivirel.coloring_book.gallery_image;

import android.graphics.drawable.Drawable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * A gallery page's picture: shows the outline with its premium tag and secret lock, and on a tap
 * opens the editor for a picture the user may color, else the premium offer.
 */
public class GalleryImagePresenter<D extends GalleryImageDataSource> {

    protected final D dataSource;
    private final BehaviorSubject<Boolean> adVisibility = BehaviorSubject.create(false);
    /**
     * Starts empty; secretVisibility() filters out repeats, so observers hear only real changes of
     * the secret state.
     */
    private final BehaviorSubject<Boolean> secretVisibility = BehaviorSubject.create();
    protected final CompositeSubscription viewSubscriptions = new CompositeSubscription();
    private Subscription loading;
    protected GalleryImageUi view;

    public GalleryImagePresenter(D dataSource) {
        this.dataSource = dataSource;
    }

    public void setView(GalleryImageUi view) {
        viewSubscriptions.clear();
        // A load started for the old view is cancelled; the next refresh starts a new one for the
        // new view.
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
        this.view = view;
        if (view != null) {
            viewSubscriptions.add(view.imageClicks().subscribe(new Action1<Void>() {
                @Override
                public void call(Void ignored) {
                    onImageClicked();
                }
            }));
        }
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        boolean secret = dataSource.isSecret();
        // The view hides the premium tag when given true.
        view.setPremiumTagVisible(dataSource.isUnlocked());
        view.setSecretVisible(secret);
        secretVisibility.onNext(secret);
        // After a success, loading stays set, so later refreshes keep the shown outline and do not
        // download it again until setView or onEditReturned clears it.
        if (loading == null) {
            loading = dataSource.loadImage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Drawable>() {
                        @Override
                        public void call(Drawable drawable) {
                            // The view may have been detached while the download ran.
                            if (view != null) {
                                view.setDrawable(drawable);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            Timber.w(error, "picture %s not loaded", dataSource.getItem().getId());
                            // Clearing the field after a failure lets the next refresh try the
                            // download again.
                            loading = null;
                        }
                    });
        }
    }

    protected void onImageClicked() {
        // Taps on secret pictures are ignored, and so are taps while no view is attached.
        if (view == null || dataSource.isSecret()) {
            return;
        }
        if (dataSource.isUnlocked()) {
            view.openEditor();
        } else {
            view.openPremium();
        }
    }

    public BehaviorSubject<Boolean> adVisibility() {
        return adVisibility;
    }

    public Observable<Boolean> secretVisibility() {
        return secretVisibility.distinctUntilChanged();
    }

    /** Back from the editor: the picture may have been colored or unlocked. */
    public void onEditReturned() {
        // Cancels and forgets the current load so that refresh downloads the outline again.
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
        refresh();
    }

    public void onSecretUnlocked() {
        refresh();
    }
}
