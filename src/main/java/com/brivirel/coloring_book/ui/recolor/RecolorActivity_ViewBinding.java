package com.brivirel.coloring_book.ui.recolor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.airbnb.lottie.R;
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;

/**
 * Binds the three views and the continue click. unbind undoes all of it.
 */
public class RecolorActivity_ViewBinding implements Unbinder {
    private RecolorActivity target;

    private View continueButton;

    @UiThread
    public RecolorActivity_ViewBinding(RecolorActivity target, View source) {
        this.target = target;

        View view;
        target.imageView = butterknife.a.d_2.c(source, R.id.image, "field 'imageView'", ImageView.class);
        target.progressBar = butterknife.a.d_2.c(source, com.brivirel.mandala.coloring.book.R.id.progressBar,
                "field 'progressBar'", FixedContentLoadingProgressBar.class);
        target.toolbar = butterknife.a.d_2.c(source, com.brivirel.mandala.coloring.book.R.id.toolbar,
                "field 'toolbar'", Toolbar.class);
        view = butterknife.a.d_2.a(source, com.brivirel.mandala.coloring.book.R.id.button_continue,
                "method 'onContinueClick'");
        continueButton = view;
        view.setOnClickListener(new ContinueClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        RecolorActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.progressBar = null;
        target.toolbar = null;

        // The listener was given the activity, so clearing it stops the button from keeping the
        // activity reachable.
        continueButton.setOnClickListener(null);
        continueButton = null;
    }
}
