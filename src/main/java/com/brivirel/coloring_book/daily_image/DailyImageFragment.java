/*
 * Shows the daily free pictures as a gallery: while its view exists it subscribes to the stored
 * daily pair, turns that pair into a list of at most two items, and builds a page for each,
 * today's free picture first and the next one after it. The subscription starts in onViewCreated
 * and ends in onDestroyView, so only a live view gets updates.
 */
package com.brivirel.coloring_book.daily_image;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.utils.architecture.AbstractGalleryUi;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The free daily picture section: today's free picture, then the next one, as the daily images
 * update stores them.
 */
public class DailyImageFragment extends AbstractGalleryUi<Item> {

    private Subscription subscription;

    public static DailyImageFragment newInstance() {
        return new DailyImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gallery layout's fab area is hidden for this section.
        view.findViewById(R.id.fab_layout).setVisibility(View.GONE);
        subscription = AppComponent.getInstance().dailyImagesPreference().asObservable()
                .subscribe(new Action1<Pair<Item, Item>>() {
                    @Override
                    public void call(Pair<Item, Item> daily) {
                        List<Item> items = new ArrayList<>();
                        // Without today's item the list stays empty even when a next item exists,
                        // so position 0 is always today's picture.
                        if (daily != null && daily.first != null) {
                            items.add(daily.first);
                            if (daily.second != null) {
                                items.add(daily.second);
                            }
                        }
                        setItems(items);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Ends the stream before the view goes, so no update calls setItems on a destroyed view.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    protected Fragment createFragment(Item item, int position) {
        // The page type depends on the list order built above: position 0 gets today's unlockable
        // picture, and any later position gets the next one.
        return position == 0 ? FreeImageUi.newInstance(item) : NextImageUi.newInstance(item);
    }
}
