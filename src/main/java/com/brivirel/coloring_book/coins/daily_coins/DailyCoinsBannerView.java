/*
 * Banner view that inflates its layout into itself, binds three child views with ButterKnife and
 * sets the banner text with the part between two ';' markers enlarged. Overriding
 * setOnClickListener lets one listener serve both the whole banner and the watch button.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.mandala.coloring.book.R;

/**
 * Banner offering free daily coins.<br>
 * A click listener set on the banner also handles the watch button.
 */
public final class DailyCoinsBannerView extends ConstraintLayout {

    /**
     * Filled by ButterKnife.bind in the constructor; public so the generated binding can assign
     * it.
     */
    @BindView(R.id.image_view) @NonNull public ImageView imageView;
    @BindView(R.id.text_view_1) @NonNull public TextView textView1;
    @BindView(R.id.button_watch_video) @NonNull public ConstraintLayout watchButton;

    public DailyCoinsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before bind, which finds the children by id inside this view.
        inflate(getContext(), R.layout.layout_daily_coins_banner_1, this);
        ButterKnife.bind(this);

        // The ';' characters mark the part of the text shown enlarged; both are removed
        String text = context.getString(R.string.free_daily_coins);

        // Taken before removal, so this index marks where the enlarged part starts in the cleaned
        // text.
        final int index1 = text.indexOf(';');
        if (index1 > -1) {
            text = text.substring(0, index1) + text.substring(index1 + 1);
        }

        // Searched after the first marker is gone, so the index already fits the cleaned text. For
        // example, "Get ;50; coins" gives index1 4; the intermediate "Get 50; coins" gives index2
        // 6; and in "Get 50 coins", characters 4 to 6 ("50") are enlarged.
        final int index2 = text.lastIndexOf(';');
        if (index2 > -1) {
            text = text.substring(0, index2) + text.substring(index2 + 1);
        }

        SpannableString str = new SpannableString(text);
        // Exclusive at both ends, so text inserted just before or after the span is not enlarged;
        // 1.2f draws the span at 120% of the normal size.
        str.setSpan(new RelativeSizeSpan(1.2f), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(str, TextView.BufferType.SPANNABLE);
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final TextView getTextView1() {
        return textView1;
    }

    public final ConstraintLayout getWatchButton() {
        return watchButton;
    }

    public final void setImageView(@NonNull ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // watchButton is already bound here, because the constructor binds before any listener can
        // be set.
        watchButton.setOnClickListener(listener);
    }

    public final void setTextView1(@NonNull TextView textView1) {
        this.textView1 = textView1;
    }

    public final void setWatchButton(@NonNull ConstraintLayout watchButton) {
        this.watchButton = watchButton;
    }
}
