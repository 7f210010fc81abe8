/*
 * Binds EditProfileActivity's toolbar, avatar, name and description fields and progress overlay
 * from the inflated layout. It wires the avatar image and the change-avatar icon to
 * onChangeAvatarClick, and the logout button to onLogoutClick. It also reads two pixel dimensions
 * into the activity. unbind undoes the bindings and may be called only once.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View avatarView;

  private View changeAvatarView;

  private View logoutView;

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The avatar view is both a field and a click target, so it is found once and then cast, and
    // casting fails if it is not a CircleImageView.
    View view = Utils.findRequiredView(source, R.id.image_view_avatar, "field 'avatarImageView' and method 'onChangeAvatarClick'");
    target.avatarImageView = Utils.castView(view, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
    this.avatarView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run once more, so a double tap makes a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onChangeAvatarClick();
      }
    });
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_name, "field 'nameEditText'", AppCompatEditText.class);
    target.descriptionImageView = Utils.findRequiredViewAsType(source, R.id.image_view_description, "field 'descriptionImageView'", AppCompatImageView.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_description, "field 'descriptionEditText'", AppCompatEditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FrameLayout.class);
    // The second view that starts the avatar change. It calls the same onChangeAvatarClick, so the
    // image and the icon behave the same way.
    view = Utils.findRequiredView(source, R.id.image_view_change_avatar, "method 'onChangeAvatarClick'");
    this.changeAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onChangeAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_logout, "method 'onLogoutClick'");
    this.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onLogoutClick();
      }
    });
    // Dimensions come from the source view's resources as whole pixels, so the activity has them
    // by the time bind returns in onCreate.
    Resources resources = source.getContext().getResources();
    target.avatarSize = resources.getDimensionPixelSize(R.dimen.profile_edit_avatar_size);
    target.textPadding = resources.getDimensionPixelSize(R.dimen.edit_profile_edit_text_padding);
  }

  /**
   * A second call throws because target is nulled first. The view fields are cleared and the
   * listeners removed, so the views and the activity no longer refer to each other.
   */
  public void unbind() {
    EditProfileActivity activity = this.target;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      activity.toolbar = null;
      activity.avatarImageView = null;
      activity.nameEditText = null;
      activity.descriptionImageView = null;
      activity.descriptionEditText = null;
      activity.progressBar = null;
      this.avatarView.setOnClickListener(null);
      this.avatarView = null;
      this.changeAvatarView.setOnClickListener(null);
      this.changeAvatarView = null;
      this.logoutView.setOnClickListener(null);
      this.logoutView = null;
    }
  }
}
