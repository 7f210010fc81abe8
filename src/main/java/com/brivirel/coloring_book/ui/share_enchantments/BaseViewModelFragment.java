/*
 * Base for share tool pages that hold a typed view model: onCreate takes the factory from the
 * subclass, the layout named by getLayoutId is inflated, and ButterKnife binds the views once they
 * exist and unbinds them when the view is destroyed.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A share tool page: inflates its layout, binds its views and takes its view model from the
 * host's factory.
 */
public abstract class BaseViewModelFragment<M extends ShareToolViewModel> extends Fragment {

    protected ViewModelProvider.Factory viewModelProviderFactory;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @NonNull
    protected abstract M getViewModel();

    @NonNull
    protected abstract ViewModelProvider.Factory getViewModelProviderFactory();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is taken before the view exists, so subclasses can build their view model
        // from onViewCreated on.
        viewModelProviderFactory = getViewModelProviderFactory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is kept after unbinding; the next onViewCreated replaces it with a new one.
        if (unbinder != null) unbinder.unbind();
    }
}
