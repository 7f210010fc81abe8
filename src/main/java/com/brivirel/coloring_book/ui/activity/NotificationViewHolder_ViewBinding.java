/*
 * Binds a notification row holder to its layout: the constructor finds the avatar, description,
 * date and artwork views under the row's view, all of them required, and reads the avatar size
 * from dimension resources. Unbind clears the four view references; the avatar size is a plain int
 * and stays.
 */
package com.brivirel.coloring_book.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationViewHolder target;

  public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'avatarImageView'", CircleImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", AppCompatTextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.text_view_date, "field 'dateTextView'", AppCompatTextView.class);
    target.artworkImageView = Utils.findRequiredViewAsType(source, R.id.image_view_artwork, "field 'artworkImageView'", AppCompatImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels, so the holder gets a pixel
    // count rather than a dp value.
    target.avatarSize = res.getDimensionPixelSize(R.dimen.user_avatar_size);
  }

  @Override
  public void unbind() {
    NotificationViewHolder target = this.target;
    // Calling unbind twice fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.descriptionTextView = null;
    target.dateTextView = null;
    target.artworkImageView = null;
  }
}
