package com.brivirel.coloring_book.daily_image;

import com.brivirel.coloring_book.gallery_image.GalleryImagePresenter;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;

import rx.Observable;
import rx.functions.Action1;

/**
 * Today's free picture: the fab, the badge and the picture open the editor once it is unlocked;
 * before that they play a rewarded video, whose reward unlocks it.
 */
public class FreeImagePresenter extends GalleryImagePresenter<FreeImageModel> {

    public FreeImagePresenter(FreeImageModel model) {
        super(model);
    }

    @Override
    public void setView(GalleryImageUi view) {
        super.setView(view);
        if (view instanceof FreeImageUi) {
            FreeImageUi ui = (FreeImageUi) view;
            viewSubscriptions.add(Observable.merge(ui.fabClicks(), ui.badgeClicks()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void ignored) {
                    onImageClicked();
                }
            }));
        }
    }

    @Override
    protected void onImageClicked() {
        if (view == null || dataSource.isUnlocked()) {
            super.onImageClicked();
            return;
        }
        ((FreeImageUi) view).showRewardedVideo(new Runnable() {
            @Override
            public void run() {
                dataSource.unlock();
                refresh();
            }
        });
    }
}
