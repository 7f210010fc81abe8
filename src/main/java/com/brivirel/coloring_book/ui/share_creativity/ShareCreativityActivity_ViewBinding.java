/*
 * Binds ShareCreativityActivity's toolbar, hashtag text, publish button and progress layout from
 * the given source view. It also wires debounced click listeners on eight views that forward to
 * the activity's handler methods. Two of those views, the hashtag text and the publish button, are
 * also stored as fields; the six sharing and later buttons are looked up only to attach listeners.
 * Each listened view is kept in a private field so unbind can detach its listener. unbind may run
 * only once, and it clears the activity's fields, removes every listener and drops the retained
 * views.
 */
package com.brivirel.coloring_book.ui.share_creativity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ShareCreativityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null here as a repeat call and rejects
   * it.
   */
  private ShareCreativityActivity target;

  /**
   * Retained only to detach its listener in unbind; the view fields that follow serve the same
   * purpose.
   */
  private View viewHashtag;

  private View viewPublish;

  private View viewFacebook;

  private View viewMessenger;

  private View viewTwitter;

  private View viewInstagram;

  private View viewMore;

  private View viewLater;

  @UiThread
  public ShareCreativityActivity_ViewBinding(final ShareCreativityActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
    // Toolbar, so a layout change surfaces as an exception at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_view_hashtag, "field 'hashtagTextView' and method 'onHashtagClick'");
    target.hashtagTextView = Utils.castView(view, R.id.text_view_hashtag, "field 'hashtagTextView'", TextView.class);
    viewHashtag = view;
    // DebouncingOnClickListener suppresses repeat clicks that arrive before the previous click has
    // been handled, so one quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHashtagClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_publish, "field 'publishButton' and method 'onPublishClick'");
    target.publishButton = Utils.castView(view, R.id.button_publish, "field 'publishButton'", Button.class);
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishClick();
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.progressLayout = Utils.findRequiredView(source, R.id.progress_layout_bar, "field 'progressLayout'");
    // The share buttons from here on have no fields on the activity; each is looked up only so its
    // click can be forwarded.
    view = Utils.findRequiredView(source, R.id.button_facebook, "method 'onFacebookClick'");
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_messenger, "method 'onMessengerClick'");
    viewMessenger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessengerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_twitter, "method 'onTwitterClick'");
    viewTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_instagram, "method 'onInstagramClick'");
    viewInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_more, "method 'onMoreClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_later, "method 'onLaterClick'");
    viewLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCreativityActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fields are nulled so the activity no longer holds its views after unbinding.
    target.toolbar = null;
    target.hashtagTextView = null;
    target.publishButton = null;
    target.progressLayout = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity and would keep it reachable from the views.
    viewHashtag.setOnClickListener(null);
    viewHashtag = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewMessenger.setOnClickListener(null);
    viewMessenger = null;
    viewTwitter.setOnClickListener(null);
    viewTwitter = null;
    viewInstagram.setOnClickListener(null);
    viewInstagram = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewLater.setOnClickListener(null);
    viewLater = null;
  }
}
