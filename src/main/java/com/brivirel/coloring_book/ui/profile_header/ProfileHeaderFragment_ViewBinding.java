/*
 * Connects ProfileHeaderFragment to its inflated layout. The constructor looks up each view by id,
 * casts it into the matching fragment field and attaches click listeners that call the fragment's
 * handler methods. It keeps its own references to the clickable views, so unbind can detach their
 * listeners after clearing the fragment fields. ButterKnife.bind in the fragment's onCreateView
 * creates it, and the fragment calls the returned Unbinder from onDestroyView; unbind may run only
 * once per binding.
 */
package com.brivirel.coloring_book.ui.profile_header;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.ProfileHeaderButton;
import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileHeaderFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ProfileHeaderFragment target;

  /**
   * Clickable views are held separately from the fragment fields, so their listeners can still be
   * removed after those fields are nulled.
   */
  private View avatarView;
  private View changeAvatarView;
  private View containerView;
  private View followersView;
  private View followingView;
  private View likesView;
  private View loginView;
  private View publicationsView;
  private View notificationsView;

  public ProfileHeaderFragment_ViewBinding(final ProfileHeaderFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming this field and method if the id is absent from
    // the layout, so the layout and these ids must stay in step.
    view = Utils.findRequiredView(source, R.id.image_view_avatar, "field 'avatarImageView' and method 'onEditProfileClick'");
    target.avatarImageView = Utils.castView(view, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
    avatarView = view;
    // The debouncing listener drops a click that follows too closely after another, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileClick();
      }
    });
    // The change-avatar icon routes to the same edit handler as the avatar itself.
    view = Utils.findRequiredView(source, R.id.image_view_change_avatar, "field 'changeAvatarImageView' and method 'onEditProfileClick'");
    target.changeAvatarImageView = Utils.castView(view, R.id.image_view_change_avatar, "field 'changeAvatarImageView'", AppCompatImageView.class);
    changeAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileClick();
      }
    });
    // The whole header container is clickable, which lets ProfileHeaderViewModel send taps on a
    // logged-out header to login.
    view = Utils.findRequiredView(source, R.id.container_profile_header, "field 'container' and method 'onContainerClick'");
    target.container = Utils.castView(view, R.id.container_profile_header, "field 'container'", ConstraintLayout.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClick();
      }
    });
    // Description and edit button are plain typed lookups with no listener. Editing is reached
    // through the two avatar views.
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", AppCompatTextView.class);
    target.editProfileButton = Utils.findRequiredViewAsType(source, R.id.button_edit_profile, "field 'editProfileButton'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.text_view_followers_count, "field 'followersCountTextView' and method 'onFollowersClick'");
    target.followersCountTextView = Utils.castView(view, R.id.text_view_followers_count, "field 'followersCountTextView'", ProfileHeaderButton.class);
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_following_count, "field 'followingCountTextView' and method 'onFollowingClick'");
    target.followingCountTextView = Utils.castView(view, R.id.text_view_following_count, "field 'followingCountTextView'", ProfileHeaderButton.class);
    followingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_likes_count, "field 'likesCountTextView' and method 'onLikesClick'");
    target.likesCountTextView = Utils.castView(view, R.id.text_view_likes_count, "field 'likesCountTextView'", ProfileHeaderButton.class);
    likesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikesClick();
      }
    });
    target.loginTextView = Utils.findRequiredViewAsType(source, R.id.text_view_login, "field 'loginTextView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginBtnClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'nameTextView'", AppCompatTextView.class);
    // Publications taps go to onPublicationsClick, which only acts inside MainActivity.
    view = Utils.findRequiredView(source, R.id.text_view_publications_count, "field 'publicationsCountTextView' and method 'onPublicationsClick'");
    target.publicationsCountTextView = Utils.castView(view, R.id.text_view_publications_count, "field 'publicationsCountTextView'", ProfileHeaderButton.class);
    publicationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublicationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotifications' and method 'onNotificationsClick'");
    target.ivNotifications = Utils.castView(view, R.id.iv_notification, "field 'ivNotifications'", ImageView.class);
    notificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClick();
      }
    });
    target.ivNotificationsBadge = Utils.findRequiredViewAsType(source, R.id.iv_notification_badge, "field 'ivNotificationsBadge'", ImageView.class);
    // Read as a pixel size from the view's resources rather than looked up as a view, so unbind
    // has nothing to clear for it.
    target.avatarSize = source.getContext().getResources().getDimensionPixelSize(R.dimen.profile_header_avatar_size);
  }

  @Override
  public void unbind() {
    ProfileHeaderFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first, so the fragment no longer holds views from the destroyed
    // layout.
    target.avatarImageView = null;
    target.changeAvatarImageView = null;
    target.container = null;
    target.descriptionTextView = null;
    target.editProfileButton = null;
    target.followersCountTextView = null;
    target.followingCountTextView = null;
    target.likesCountTextView = null;
    target.loginTextView = null;
    target.btnLogin = null;
    target.nameTextView = null;
    target.publicationsCountTextView = null;
    target.ivNotifications = null;
    target.ivNotificationsBadge = null;

    // Removing listeners drops the anonymous classes that capture the fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    changeAvatarView.setOnClickListener(null);
    changeAvatarView = null;
    containerView.setOnClickListener(null);
    containerView = null;
    followersView.setOnClickListener(null);
    followersView = null;
    followingView.setOnClickListener(null);
    followingView = null;
    likesView.setOnClickListener(null);
    likesView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    publicationsView.setOnClickListener(null);
    publicationsView = null;
    notificationsView.setOnClickListener(null);
    notificationsView = null;
  }
}
