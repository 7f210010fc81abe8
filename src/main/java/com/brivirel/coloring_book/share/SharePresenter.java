/*
 * Drives a share screen through the ShareUi it is attached to. The image source's picture stream
 * is shown with a watermark layer on top while the watermark preference is not hidden. Each share
 * button turns the source's rendered bitmap into a share intent or a direct photo share.
 * attachView is the one entry point: it ties every click and preference stream to the current
 * view, and it first tears down the previous set. The other methods therefore assume a view is
 * attached.
 */
package com.brivirel.coloring_book.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Toast;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.io.IOException;

import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Runs the older share screen: shows the source's picture (with the watermark until it is
 * unlocked) and shares it, effects and watermark included, through the chosen app.
 */
public class SharePresenter {

    /**
     * Provides both the displayed picture stream and the rendered bitmap that every share path
     * copies.
     */
    private final ShareImageSource imageSource;
    private ShareUi view;
    /**
     * RxJava 1 subscriptions for the image and view clicks, and RxJava 2 disposables for the
     * preference streams; attachView creates and ends both together.
     */
    private CompositeSubscription subscriptions;
    private io.reactivex.disposables.CompositeDisposable prefSubscriptions;

    public SharePresenter(ShareImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public ShareImageSource getImageSource() {
        return imageSource;
    }

    /** A view starts the screen's subscriptions; null ends them. */
    public void attachView(ShareUi view) {
        // prefSubscriptions is only ever created next to subscriptions, so it is non-null here.
        // Dropping the old streams keeps a re-attached view from firing each click twice.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
            prefSubscriptions.dispose();
        }
        this.view = view;
        // A null view leaves nothing subscribed, which is why showImage checks the view again.
        if (view == null) return;

        subscriptions = new CompositeSubscription();
        prefSubscriptions = new io.reactivex.disposables.CompositeDisposable();
        // An error ends that stream after logging, and it stays ended until the next attachView.
        subscriptions.add(imageSource.getImage().subscribe(this::showImage, Timber::e));
        // Only a true value passes the filter, so the watermark is removed once and is never
        // redrawn if the preference turns false again.
        prefSubscriptions.add(AppPreferences.getInstance().isWatermarkHidden().asObservable()
                .filter(hidden -> hidden)
                .subscribe(hidden -> onWatermarkUnlocked(), Timber::e));
        prefSubscriptions.add(AppPreferences.getInstance().deleteIconHidden().asObservable()
                .filter(hidden -> hidden)
                .subscribe(hidden -> view.hideDeleteIcon(), Timber::e));
        subscriptions.add(view.shareFabClicks().subscribe(v -> view.setToolbarExpanded(true)));
        subscriptions.add(view.imageClicks().subscribe(v -> view.setToolbarExpanded(false)));
        subscriptions.add(view.hashtagClicks().subscribe(v -> copyHashtag()));
        subscriptions.add(view.instagramClicks().subscribe(v -> shareTo("com.instagram.android")));
        subscriptions.add(view.twitterClicks().subscribe(v -> shareTo("com.twitter.android")));
        subscriptions.add(view.messengerClicks().subscribe(v -> shareTo("com.facebook.orca")));
        subscriptions.add(view.shareMoreClicks().subscribe(v -> shareTo(null)));
        // This path hands the finished bitmap to the view directly instead of building a share
        // intent.
        subscriptions.add(view.facebookClicks().subscribe(v -> {
            Bitmap bitmap = sharedBitmap();
            if (bitmap != null) view.sharePhotoToPackage("com.facebook.katana", bitmap);
        }));
        view.showShareFabDelayed();
    }

    private boolean watermarkShown() {
        // Read on every call, so what is shown and what is shared follow the current preference.
        return !AppPreferences.getInstance().isWatermarkHidden().get();
    }

    private WatermarkDrawable watermark() {
        // Needs an attached view, because the drawable is built from its activity.
        return new WatermarkDrawable(view.getActivity(), AppComponent.get().imageLoader().useSmallWatermark());
    }

    private void showImage(Bitmap bitmap) {
        // A picture can arrive after the view has detached or its activity is gone; it is then
        // dropped.
        if (view == null || view.getActivity() == null) return;
        Drawable picture = new BitmapDrawable(view.getResources(), bitmap);
        // LayerDrawable draws its layers in array order, so the watermark lands on top of the
        // picture.
        view.setImage(watermarkShown() ? new LayerDrawable(new Drawable[]{picture, watermark()}) : picture);
    }

    private void onWatermarkUnlocked() {
        view.hideDeleteIcon();
        // Redraws from the rendered bitmap now that watermarkShown is false. If there is no
        // rendered bitmap yet, the old image stays.
        Bitmap bitmap = imageSource.getRendered();
        if (bitmap != null) showImage(bitmap);
    }

    /** The picture as shown: effects, and the watermark while it is not unlocked. */
    private Bitmap sharedBitmap() {
        Bitmap rendered = imageSource.getRendered();
        if (rendered == null) return null;
        // Canvas can only draw into a mutable bitmap, and the copy leaves the rendered one without
        // a watermark.
        Bitmap bitmap = rendered.copy(Bitmap.Config.ARGB_8888, true);
        if (watermarkShown()) {
            WatermarkDrawable watermark = watermark();
            // Bounds span the whole copy, so the watermark scales to it: a 1080×1080 copy gets
            // bounds 0,0,1080,1080.
            watermark.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            watermark.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** A package name shares to that app; null opens the chooser. */
    private void shareTo(String packageName) {
        Bitmap bitmap = sharedBitmap();
        if (bitmap == null) return;
        Intent intent;
        // If building the intent fails, the failure is logged and nothing is shared.
        try {
            intent = imageSource.createShareIntent(bitmap);
        } catch (IOException e) {
            Timber.e(e);
            return;
        }
        if (packageName == null) {
            view.startShareChooser(intent);
        } else {
            view.shareToPackage(packageName, intent);
        }
    }

    private void copyHashtag() {
        Context context = view.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, context.getString(R.string.share_hashtag)));
            view.showToast(R.string.msg_share_hashtag_copied, Toast.LENGTH_LONG);
        }
    }
}
