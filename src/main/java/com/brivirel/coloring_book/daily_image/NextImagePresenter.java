package com.brivirel.coloring_book.daily_image;

import com.brivirel.coloring_book.gallery_image.GalleryImageModel;
import com.brivirel.coloring_book.gallery_image.GalleryImagePresenter;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;

import rx.Observable;
import rx.functions.Action1;

/**
 * Tomorrow's free picture: its fab and badge act as the picture does, opening the editor for a
 * premium user and the premium screen otherwise.
 */
public class NextImagePresenter extends GalleryImagePresenter<GalleryImageModel> {

    public NextImagePresenter(GalleryImageModel model) {
        super(model);
    }

    @Override
    public void setView(GalleryImageUi view) {
        super.setView(view);
        if (view instanceof NextImageUi) {
            NextImageUi ui = (NextImageUi) view;
            viewSubscriptions.add(Observable.merge(ui.fabClicks(), ui.badgeClicks()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void ignored) {
                    onImageClicked();
                }
            }));
        }
    }
}
