/*
 * Links UserTopViewHolder's avatar, name, likes-count, follow button and three image views to the
 * item view, and routes follow-button clicks to onFollowClick. It differs from the profile
 * holder's binding only by the imageViews array. Every lookup is required and throws when an id is
 * missing. unbind may run only once; it clears every field, including the array, and detaches the
 * click listener.
 */
package com.brivirel.coloring_book.ui.users;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserTopViewHolder_ViewBinding implements Unbinder {
    private UserTopViewHolder target;

    /**
     * Held separately so the listener can be detached after target.followButton has been nulled.
     */
    private View followButtonView;

    public UserTopViewHolder_ViewBinding(final UserTopViewHolder target, View source) {
        this.target = target;

        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'nameTextView'", AppCompatTextView.class);
        target.likesCountTextView = Utils.findRequiredViewAsType(source, R.id.text_view_likes_count, "field 'likesCountTextView'", AppCompatTextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.button_follow, "field 'followButton' and method 'onFollowClick'");
        target.followButton = Utils.castView(view, R.id.button_follow, "field 'followButton'", ProfileFollowButton.class);
        followButtonView = view;
        // Debounced click: rapid repeated taps are not delivered to onFollowClick as separate
        // calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowClick();
            }
        });
        // arrayFilteringNull drops null entries, but since all three lookups are required and
        // throw when a view is absent, the array always holds image_view_1, image_view_2 and
        // image_view_3 in that order.
        target.imageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_view_1, "field 'imageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_view_2, "field 'imageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_view_3, "field 'imageViews'", ImageView.class));
    }

    @Override
    public void unbind() {
        final UserTopViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImageView = null;
        target.nameTextView = null;
        target.likesCountTextView = null;
        target.followButton = null;
        target.imageViews = null;

        followButtonView.setOnClickListener(null);
        followButtonView = null;
    }
}
