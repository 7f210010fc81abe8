/*
 * Base for the grid holders: the constructor binds views, so subclass fields are set before their
 * own constructor bodies run, and bind only records the click listener.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.view.View;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.ui.common.BaseViewHolder;
import com.brivirel.coloring_book.view.OnItemClickListener;

abstract class BaseArtworkViewHolder<M extends ArtworkItem, C> extends BaseViewHolder<M, C> {

    BaseArtworkViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(M model, boolean bottomItem, OnItemClickListener<C> clickListener) {
        setOnClickListener(clickListener);
    }
}
