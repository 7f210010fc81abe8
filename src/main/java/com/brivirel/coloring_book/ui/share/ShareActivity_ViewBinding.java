/*
 * Connects the share screen's layout to its fields and handlers. Each view is looked up by id as a
 * required view and cast to the field's type. ButterKnife throws if a view is missing or has the
 * wrong type. Clicks go through DebouncingOnClickListener to the matching on...Click method, and
 * focus changes on the root layout go to rootLayoutFocusChanged. unbind undoes all of this once.
 */
package com.brivirel.coloring_book.ui.share;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.coloring_book.view.share.ShareImageContainer;
import com.brivirel.mandala.coloring.book.R;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * Views that carry listeners are kept here so unbind can detach the listeners even after the
   * target's fields are nulled.
   */
  private View imageContainerView;
  private View fabView;
  private View facebookView;
  private View instagramView;
  private View messengerView;
  private View twitterView;
  private View moreView;
  private View hashtagView;
  private View rootLayoutView;

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field \'toolbar\'", Toolbar.class);
    // The description names both the field and the method, so a missing view's error message
    // mentions both uses.
    view = Utils.findRequiredView(source, R.id.share_image_container, "field \'shareImageContainer\' and method \'onImageClick\'");
    target.shareImageContainer = Utils.castView(view, R.id.share_image_container, "field \'shareImageContainer\'", ShareImageContainer.class);
    imageContainerView = view;
    // The debouncing listener drops a second click that arrives before it re-enables, so one fast
    // double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field \'tabLayout\'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field \'viewPager\'", NonSwipeableViewPager.class);
    view = Utils.findRequiredView(source, R.id.fab_fabtoolbar, "field \'shareFab\' and method \'onFabClick\'");
    target.shareFab = Utils.castView(view, R.id.fab_fabtoolbar, "field \'shareFab\'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    target.shareToolbar = Utils.findRequiredViewAsType(source, R.id.fabtoolbar, "field \'shareToolbar\'", FABToolbarLayout.class);
    view = Utils.findRequiredView(source, R.id.button_facebook, "field \'facebookButton\' and method \'onFacebookClick\'");
    target.facebookButton = Utils.castView(view, R.id.button_facebook, "field \'facebookButton\'", ImageButton.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_instagram, "field \'instagramButton\' and method \'onInstagramClick\'");
    target.instagramButton = Utils.castView(view, R.id.button_instagram, "field \'instagramButton\'", ImageButton.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_messenger, "field \'messengerButton\' and method \'onMessengerClick\'");
    target.messengerButton = Utils.castView(view, R.id.button_messenger, "field \'messengerButton\'", ImageButton.class);
    messengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessengerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_twitter, "field \'twitterButton\' and method \'onTwitterClick\'");
    target.twitterButton = Utils.castView(view, R.id.button_twitter, "field \'twitterButton\'", ImageButton.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_more, "field \'moreButton\' and method \'onMoreClick\'");
    target.moreButton = Utils.castView(view, R.id.button_more, "field \'moreButton\'", ImageButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_hashtag, "field \'hashtagTextView\' and method \'onHashtagClick\'");
    target.hashtagTextView = Utils.castView(view, R.id.text_view_hashtag, "field \'hashtagTextView\'", TextView.class);
    hashtagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHashtagClick();
      }
    });
    // The root layout has no field; it is looked up only to attach the focus listener.
    view = Utils.findRequiredView(source, R.id.rootLayout, "method \'rootLayoutFocusChanged\'");
    rootLayoutView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.rootLayoutFocusChanged(p1);
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.shareImageContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.shareFab = null;
    target.shareToolbar = null;
    target.facebookButton = null;
    target.instagramButton = null;
    target.messengerButton = null;
    target.twitterButton = null;
    target.moreButton = null;
    target.hashtagTextView = null;

    // Listeners are removed so the views no longer hold references back to the activity through
    // the anonymous classes.
    imageContainerView.setOnClickListener(null);
    imageContainerView = null;
    fabView.setOnClickListener(null);
    fabView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    messengerView.setOnClickListener(null);
    messengerView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    hashtagView.setOnClickListener(null);
    hashtagView = null;
    rootLayoutView.setOnFocusChangeListener(null);
    rootLayoutView = null;
  }
}
