/*
 * Base for the share screen's tool pages: onCreate takes the view model factory from the subclass,
 * onCreateView inflates the subclass's layout, and onViewCreated binds its views with ButterKnife,
 * undone in onDestroyView. Subclasses supply the layout and the factory.
 */
package com.brivirel.coloring_book.ui.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A tool page of the share screen: inflates its layout, binds its views and takes its view model
 * from the host's factory.
 */
public abstract class ShareToolFragment<M extends ShareToolViewModel> extends Fragment {

    protected ViewModelProvider.Factory viewModelFactory;
    private Unbinder unbinder;

    protected abstract int getLayout();

    protected abstract ViewModelProvider.Factory getViewModelFactory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is fetched before any view exists, so subclasses can use viewModelFactory
        // from onCreateView onward.
        viewModelFactory = getViewModelFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
