package com.brivirel.coloring_book.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseFragment<M extends AdsAwareViewModel> extends Fragment {
    /**
     * True only between onDestroyView() and the next onViewCreated(); it starts false before any
     * view exists.
     */
    private boolean isViewDestroyed;
    
    protected ViewModelProvider.Factory viewModelProviderFactory;
    
    protected abstract ViewModelProvider.Factory getViewModelProviderFactory();

    protected abstract M getViewModel();

    public boolean isViewDestroyed() {
        return isViewDestroyed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A factory assigned before onCreate is kept, so the subclass is asked only when none is
        // set.
        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = getViewModelProviderFactory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewDestroyed = false;
    }

    /**
     * Sets the title of the host activity's support action bar, if there is one.
     *
     * @param title
     */
    public void setActivityTitle(String title) {
        // Does nothing when the host is not an AppCompatActivity or has no support action bar.
        if (!(getActivity() instanceof AppCompatActivity)) return;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;

        actionBar.setTitle(title);
    }

    /**
     * Sets the title of the host activity's support action bar from a string resource.
     *
     * @param resId
     */
    public void setActivityTitle(int resId) {
        setActivityTitle(getString(resId));
    }

    /**
     * Called by the host activity when back is pressed.
     *
     * @return
     *     true if back press was handled, false otherwise.
     */
    public boolean onBackPressed() {
        return false;
    }
}
