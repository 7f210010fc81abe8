/*
 * Compound button that switches between a follow look and a following look. The constructor
 * inflates its icon-and-label layout into itself, binds both child views, then starts in the
 * follow look. setState changes icon visibility, label, text colour and background together, and
 * takes the background drawables from two protected getters that a subclass can override.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.mandala.coloring.book.R;

public class ProfileFollowButton extends ConstraintLayout {

    ImageView imageView;
    TextView textView;

    public ProfileFollowButton(Context context) {
        this(context, null, 0);
    }

    public ProfileFollowButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup.inflate(getContext(), R.layout.layout_profile_follow_button, this);
        // Fills imageView and textView from the layout just inflated, so it must come after
        // inflate; a missing view makes the binding throw.
        ButterKnife.bind(this);
        imageView.setImageResource(R.drawable.ic_add_green);

        // The styled attributes are obtained and released at once; no value is read from them.
        context.obtainStyledAttributes(attrs, AppStyleables.ProfileFollowButton).recycle();

        // The child views are bound by now, so setState can use them; every new button starts in
        // the follow look.
        setState(0);
    }

    /**
     * Used by the nonzero state of setState; override to change that background.
     */
    protected int getBackgroundFollow() {
        return R.drawable.bg_button_profile_following;
    }

    /**
     * Used by state 0 of setState; override to change that background.
     */
    protected int getBackgroundFollowing() {
        return R.drawable.bg_button_profile_follow;
    }

    // 0 shows the "follow" look, any other value the "following" look
    public final void setState(int state) {
        if (state == 0) {
            // The icon shows only in the follow look; GONE in the other state also frees its
            // space.
            imageView.setVisibility(VISIBLE);
            textView.setText(R.string.follow);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_accent));
            setBackgroundResource(getBackgroundFollowing());
        } else {
            imageView.setVisibility(GONE);
            textView.setText(R.string.following);
            textView.setTextColor(Color.WHITE);
            setBackgroundResource(getBackgroundFollow());
        }
    }

}
