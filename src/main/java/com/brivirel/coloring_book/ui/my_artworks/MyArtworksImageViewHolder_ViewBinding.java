/*
 * Assigns the holder's image and progress views from the item view in the constructor and sets
 * them back to null in unbind. The target field is cleared on the first unbind, so a second call
 * throws IllegalStateException instead of touching a detached holder.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class MyArtworksImageViewHolder_ViewBinding implements Unbinder {

    private MyArtworksImageViewHolder target;

    public MyArtworksImageViewHolder_ViewBinding(MyArtworksImageViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.b(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.progressBar = Utils.b(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MyArtworksImageViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.progressBar = null;
    }
}
