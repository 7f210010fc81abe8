/*
 * Binds UnlockFeatureDialogActivity's image, title, description and watch-video views from the
 * given source view, and connects three clickable views to its handler methods through debounced
 * listeners. The watch-video container is both a field and a click target, while the close and
 * get-premium buttons are found only to attach listeners. The three clickable views are retained
 * so unbind can detach their listeners. unbind clears them together with the activity's eight view
 * fields and rejects a second call.
 */
package com.brivirel.coloring_book.ui.unlock;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class UnlockFeatureDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind, which nulls it and so refuses a second call.
   */
  private UnlockFeatureDialogActivity target;

  /**
   * Kept only so unbind can remove the listener; viewClose and viewGetPremium are kept for the
   * same reason.
   */
  private View viewWatchVideo;

  private View viewClose;

  private View viewGetPremium;

  @UiThread
  public UnlockFeatureDialogActivity_ViewBinding(final UnlockFeatureDialogActivity target,
      View source) {
    this.target = target;

    target.topImageView = Utils.findRequiredViewAsType(source, R.id.image_view_top, "field 'topImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_watch_video, "field 'watchVideoButton' and method 'onWatchVideoClicked'");
    // The watch-video button is a ConstraintLayout, so the cast needs that layout type under this
    // id; any other view type throws at bind time.
    target.watchVideoButton = Utils.castView(view, R.id.button_watch_video, "field 'watchVideoButton'", ConstraintLayout.class);
    viewWatchVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchVideoClicked();
      }
    });
    target.watchVideoTitleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_watch_video_title, "field 'watchVideoTitleTextView'", TextView.class);
    target.watchVideoDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_watch_video_description, "field 'watchVideoDescriptionTextView'", TextView.class);
    target.watchVideoImageView = Utils.findRequiredViewAsType(source, R.id.image_view_watch_video, "field 'watchVideoImageView'", ImageView.class);
    target.getPremiumDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_get_premium_description, "field 'getPremiumDescriptionTextView'", TextView.class);
    // No field is bound for the close button; only its click is forwarded to onCloseClicked.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onCloseClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_get_premium, "method 'onGetPremiumClicked'");
    viewGetPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetPremiumClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockFeatureDialogActivity target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.topImageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.watchVideoButton = null;
    target.watchVideoTitleTextView = null;
    target.watchVideoDescriptionTextView = null;
    target.watchVideoImageView = null;
    target.getPremiumDescriptionTextView = null;

    // Listeners are detached after the fields are cleared, so the views no longer call back into
    // an unbound activity.
    viewWatchVideo.setOnClickListener(null);
    viewWatchVideo = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewGetPremium.setOnClickListener(null);
    viewGetPremium = null;
  }
}
