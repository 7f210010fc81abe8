package com.brivirel.coloring_book.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.brivirel.mandala.coloring.book.R;

/**
 * An image view raised above its background, so that the picture casts a shadow.
 */
public class ShadowedImageView extends AppCompatImageView {

    public ShadowedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setElevation(this, getResources().getDimension(R.dimen.shadow_width));
    }
}
