/*
 * Base fragment whose layout can hold three panes, loading, content and error, which callers show
 * or hide one call at a time. ButterKnife binds the panes and the error text in onViewCreated.
 * Each visibility overload fills in no animation and no end action, logs the change, and passes
 * its pane to ViewAnimations.animateVisibility. Helpers for the action bar title and the error
 * text do nothing when their target is absent.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import timber.log.Timber;

/**
 * Appliable to subclass to separate minimal functionality to animate between
 * loading layout, content layout and error layout.
 *
 */
public abstract class AbstractLoadingUi extends Fragment {

    /**
     * These may be null: the matching binding looks them up with plain findViewById, so a layout
     * without them leaves the field empty.
     */
    @BindView(R.id.loading_layout) protected View loadingLayout;
    @BindView(R.id.content_layout) protected View contentLayout;
    @BindView(R.id.error_layout) protected View errorLayout;
    @BindView(R.id.error_txt) protected TextView errorTxt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ButterKnife picks the binding class for the runtime subclass, which chains up to this
        // class's binding. Subclasses call super first and then use their own bound views, so
        // binding must happen here, before their code runs.
        ButterKnife.bind(this, view);
    }

    /**
     * Sets the title of the underlying supporting activity.
     * @param titleRes string resource id
     */
    public void setTitle(int titleRes) {
        setTitle(getString(titleRes));
    }

    /**
     * Sets the title of the underlying supporting activity.
     * @param title title
     */
    public void setTitle(String title) {
        // Does nothing when hosted outside an AppCompatActivity or when that activity has no
        // support action bar.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Sets the text of error text view (if any)
     * @param textRes string resource id
     */
    public void setErrorText(int textRes) {
        // error_txt is optional in the binding, so layouts without it ignore the text.
        if (errorTxt != null) {
            errorTxt.setText(textRes);
        }
    }

    public void setLoadingVisible(boolean show) {
        setLoadingVisible(show, false);
    }

    public void setLoadingVisible(boolean show, boolean withAnim) {
        setLoadingVisible(show, withAnim, null);
    }

    public void setLoadingVisible(boolean show, boolean withAnim, Runnable endAction) {
        Timber.tag(getClass().getSimpleName());
        Timber.d("%s loading view %s", show? "showing" : "hiding", withAnim? "with animation" : "");

        // This method touches only the loading pane; switching states takes one call per pane, for
        // example hiding loading and then showing content.
        ViewAnimations.animateVisibility(loadingLayout, show, withAnim, endAction);
    }

    public void setContentVisible(boolean show) {
        setContentVisible(show, false);
    }

    public void setContentVisible(boolean show, boolean withAnim) {
        setContentVisible(show, withAnim, null);
    }

    public void setContentVisible(boolean show, boolean withAnim, Runnable endAction) {
        Timber.tag(getClass().getSimpleName());
        Timber.d("%s content view %s", show? "showing" : "hiding", withAnim? "with animation" : "");

        ViewAnimations.animateVisibility(contentLayout, show, withAnim, endAction);
    }

    public void setErrorVisible(boolean show) {
        setErrorVisible(show, false);
    }

    public void setErrorVisible(boolean show, boolean withAnim) {
        setErrorVisible(show, withAnim, null);
    }

    public void setErrorVisible(boolean show, boolean withAnim, Runnable endAction) {
        Timber.tag(getClass().getSimpleName());
        Timber.d("%s error view %s", show? "showing" : "hiding", withAnim? "with animation" : "");

        ViewAnimations.animateVisibility(errorLayout, show, withAnim, endAction);
    }
}
