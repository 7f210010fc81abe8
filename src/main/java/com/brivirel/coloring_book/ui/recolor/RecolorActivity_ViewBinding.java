/*
 * Connects RecolorActivity's view fields and its continue button to the inflated layout, and
 * undoes that connection in unbind.
 */
package com.brivirel.coloring_book.ui.recolor;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;

public class RecolorActivity_ViewBinding implements Unbinder {
    private RecolorActivity target;

    private View continueButton;

    @UiThread
    public RecolorActivity_ViewBinding(RecolorActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the field when the id is missing or the
        // view has the wrong type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar,
                "field 'progressBar'", FixedContentLoadingProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.button_continue,
                "method 'onContinueClick'");
        // Kept so that unbind can remove the click listener.
        continueButton = view;
        view.setOnClickListener(new ContinueClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        RecolorActivity target = this.target;
        // A second call to unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.progressBar = null;
        target.toolbar = null;

        continueButton.setOnClickListener(null);
        continueButton = null;
    }
}
