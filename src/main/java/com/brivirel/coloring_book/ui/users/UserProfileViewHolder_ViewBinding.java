/*
 * Links UserProfileViewHolder's avatar, name, likes-count and follow-button fields to views inside
 * the given item view and routes follow-button clicks to onFollowClick. Every lookup is required,
 * so a layout missing one of these ids throws at construction. unbind may run only once: it clears
 * the holder's fields and removes the click listener through a separately kept button reference.
 */
package com.brivirel.coloring_book.ui.users;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserProfileViewHolder_ViewBinding implements Unbinder {
    private UserProfileViewHolder target;

    /**
     * Kept apart from target.followButton so unbind can still remove the listener after the
     * holder's field has been nulled.
     */
    private View followButtonView;

    public UserProfileViewHolder_ViewBinding(final UserProfileViewHolder target, View source) {
        this.target = target;

        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'nameTextView'", AppCompatTextView.class);
        target.likesCountTextView = Utils.findRequiredViewAsType(source, R.id.text_view_likes_count, "field 'likesCountTextView'", AppCompatTextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.button_follow, "field 'followButton' and method 'onFollowClick'");
        target.followButton = Utils.castView(view, R.id.button_follow, "field 'followButton'", ProfileFollowButton.class);
        followButtonView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click arriving while the previous one
        // is still being handled, so a fast double tap does not call onFollowClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowClick();
            }
        });
    }

    @Override
    public void unbind() {
        final UserProfileViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImageView = null;
        target.nameTextView = null;
        target.likesCountTextView = null;
        target.followButton = null;

        followButtonView.setOnClickListener(null);
        followButtonView = null;
    }
}
