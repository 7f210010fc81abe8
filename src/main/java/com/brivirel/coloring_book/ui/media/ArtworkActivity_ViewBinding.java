/*
 * Binds ArtworkActivity's view fields and click handlers to views under a source view, and undoes
 * that binding in unbind. The constructor assigns each target field by its layout id. It keeps
 * every clickable view in its own field so unbind can detach that view's listener, and it reads
 * the avatar size in pixels from resources. Each listener class receives both this binding and the
 * target. unbind may run once. It nulls every target field and detaches each listener, and a
 * second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.media;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.d_2;

import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ArtworkActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then marks this binding as released.
   */
  private ArtworkActivity target;

  /**
   * References to the views that carry click listeners, kept apart from the target fields because
   * those fields are nulled before the listeners are removed.
   */
  private View followButtonView;
  private View likeButtonView;
  private View likesTextView;
  private View recolorButtonView;
  private View profileHeaderView;

  @UiThread
  public ArtworkActivity_ViewBinding(ArtworkActivity target, View source) {
    this.target = target;

    View view;
    target.artworkMediaContainer = d_2.c(source, R.id.container_artwork_media, "field 'artworkMediaContainer'", ViewGroup.class);
    target.avatarImageView = d_2.c(source, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
    target.dateTextView = d_2.c(source, R.id.text_view_date, "field 'dateTextView'", TextView.class);
    // For clickable views, the view from the first d_2 call is passed to the typed call, stored in
    // this binding and given its listener.
    view = d_2.a(source, R.id.button_follow, "field 'followButton' and method 'onFollowClick'");
    target.followButton = d_2.a(view, R.id.button_follow, "field 'followButton'", ProfileFollowButton.class);
    followButtonView = view;
    view.setOnClickListener(new FollowClickListener(this, target));
    target.imageView = d_2.c(source, R.id.image_view, "field 'imageView'", ImageView.class);
    view = d_2.a(source, R.id.button_like, "field 'likeButton' and method 'onLikeClick'");
    target.likeButton = d_2.a(view, R.id.button_like, "field 'likeButton'", AppCompatImageButton.class);
    likeButtonView = view;
    view.setOnClickListener(new LikeClickListener(this, target));
    view = d_2.a(source, R.id.text_view_likes, "field 'likesTextView' and method 'onLikesClick'");
    target.likesTextView = d_2.a(view, R.id.text_view_likes, "field 'likesTextView'", TextView.class);
    likesTextView = view;
    view.setOnClickListener(new LikesClickListener(this, target));
    target.nameTextView = d_2.c(source, R.id.text_view_name, "field 'nameTextView'", TextView.class);
    target.premiumIconImageView = d_2.c(source, R.id.premium_icon_image_view, "field 'premiumIconImageView'", ImageView.class);
    target.progressBar = d_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // recolorButton is stored as a plain View, so no typed second call is made.
    view = d_2.a(source, R.id.button_recolor, "field 'recolorButton' and method 'onRecolorClick'");
    target.recolorButton = view;
    recolorButtonView = view;
    view.setOnClickListener(new RecolorClickListener(this, target));
    target.recolorButtonTitle = d_2.c(source, R.id.button_recolor_title, "field 'recolorButtonTitle'", TextView.class);
    target.toolbar = d_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The profile header gets a click handler but no target field, so only this binding holds it.
    view = d_2.a(source, R.id.container_profile_header, "method 'onProfileClick'");
    profileHeaderView = view;
    view.setOnClickListener(new ProfileClickListener(this, target));

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved to whole pixels once, at bind time.
    target.avatarSize = res.getDimensionPixelSize(R.dimen.artwork_media_avatar_size);
  }

  @Override
  @CallSuper public void unbind() {
    ArtworkActivity target = this.target;
    // A repeated unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call takes the throwing branch.
    this.target = null;

    target.artworkMediaContainer = null;
    target.avatarImageView = null;
    target.dateTextView = null;
    target.followButton = null;
    target.imageView = null;
    target.likeButton = null;
    target.likesTextView = null;
    target.nameTextView = null;
    target.premiumIconImageView = null;
    target.progressBar = null;
    target.recolorButton = null;
    target.recolorButtonTitle = null;
    target.toolbar = null;

    // Listeners are removed through the views this binding kept, because the target's own
    // references were set to null above.
    followButtonView.setOnClickListener(null);
    followButtonView = null;
    likeButtonView.setOnClickListener(null);
    likeButtonView = null;
    likesTextView.setOnClickListener(null);
    likesTextView = null;
    recolorButtonView.setOnClickListener(null);
    recolorButtonView = null;
    profileHeaderView.setOnClickListener(null);
    profileHeaderView = null;
  }
}
