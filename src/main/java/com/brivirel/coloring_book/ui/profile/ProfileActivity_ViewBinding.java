/*
 * Wires ProfileActivity's views. The constructor finds the follow button and toolbar in the source
 * view, stores them into the activity's fields, and routes follow-button clicks to onFollowClick.
 * unbind works once: it nulls those fields and removes the click listener, and any second call
 * throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.profile;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View followButtonView;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    View view;
    // The lookup is required, so a layout without button_follow throws here.
    view = Utils.findRequiredView(source, R.id.button_follow, "field 'followButton' and method 'onFollowClick'");
    target.followButton = Utils.castView(view, R.id.button_follow, "field 'followButton'", ProfileFollowButton.class);
    followButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of taps reaches
    // onFollowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followButton = null;
    target.toolbar = null;

    followButtonView.setOnClickListener(null);
    followButtonView = null;
  }
}
