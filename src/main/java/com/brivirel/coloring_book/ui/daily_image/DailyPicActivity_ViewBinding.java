/*
 * Binds DailyPicActivity's views from a layout root and wires its three buttons. The constructor
 * looks up each required view, stores it on the activity and attaches debounced click listeners.
 * unbind clears those fields and listeners. The watch button calls
 * onWatchClick$app_googleAdsRelease, while both the later and the close buttons call
 * onLaterClick$app_googleAdsRelease, so closing and postponing act the same. unbind may run only
 * once after construction; a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.daily_image;

import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;
import com.brivirel.mandala.coloring.book.R;

public final class DailyPicActivity_ViewBinding implements Unbinder {
   private DailyPicActivity target;
   private View watchVideoView;
   private View laterView;
   private View closeView;

   @UiThread
   public DailyPicActivity_ViewBinding(final DailyPicActivity target, View source) {
      this.target = target;
      // Each required lookup throws if the id is missing or the view has another type, and the
      // quoted text names the field in the message.
      target.confettiContainer = Utils.findRequiredViewAsType(source, R.id.confetti_container, "field 'confettiContainer'", ViewGroup.class);
      target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", TextView.class);
      target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
      target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarToday, "field 'progressBar'", FixedContentLoadingProgressBar.class);
      target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
      // The watch button is kept both as a typed field on the activity and here as a plain view,
      // so unbind can remove its listener after clearing the field.
      View view = Utils.findRequiredView(source, R.id.button_watch_video, "field 'watchVideoButton' and method 'onWatchClick$app_googleAdsRelease'");
      target.watchVideoButton = Utils.castView(view, R.id.button_watch_video, "field 'watchVideoButton'", Button.class);
      this.watchVideoView = view;
      // The debouncing listener drops clicks that come in quick succession, so a double tap
      // triggers the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onWatchClick$app_googleAdsRelease();
         }
      });
      // The later button has no field on the activity; only its listener is bound, and its view is
      // kept for unbind.
      view = Utils.findRequiredView(source, R.id.button_later, "method 'onLaterClick$app_googleAdsRelease'");
      this.laterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onLaterClick$app_googleAdsRelease();
         }
      });
      // The close button reuses the later handler, so closing the dialog and choosing later run
      // the same code.
      view = Utils.findRequiredView(source, R.id.button_close, "method 'onLaterClick$app_googleAdsRelease'");
      this.closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onLaterClick$app_googleAdsRelease();
         }
      });
   }

   @Override
   public void unbind() {
      DailyPicActivity target = this.target;
      // A null target means unbind already ran.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The target is cleared first, so a second unbind fails at the check above instead of
         // working on stale fields.
         this.target = null;
         target.confettiContainer = null;
         target.titleTextView = null;
         target.imageView = null;
         target.progressBar = null;
         target.descriptionTextView = null;
         target.watchVideoButton = null;
         // Removing the listeners stops the views from keeping references to the activity through
         // the anonymous listeners.
         this.watchVideoView.setOnClickListener(null);
         this.watchVideoView = null;
         this.laterView.setOnClickListener(null);
         this.laterView = null;
         this.closeView.setOnClickListener(null);
         this.closeView = null;
      }
   }
}
