/*
 * Hands out ViewModel instances built in advance instead of creating new ones, so every create
 * call for a class returns the same object.
 */
package com.brivirel.coloring_book.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, ViewModel> viewModels;

    /**
     * Each instance is keyed by its runtime class. A later instance of the same class replaces an
     * earlier one, and passing no arguments leaves the map empty.
     */
    public ViewModelFactory(ViewModel... vm) {
        Map<Class<? extends ViewModel>, ViewModel> map = new HashMap<>();
        this.viewModels = map;
        for (ViewModel viewModel : vm) {
            map.put(viewModel.getClass(), viewModel);
        }
    }

    public ViewModelFactory(ViewModel vm) {
        Map<Class<? extends ViewModel>, ViewModel> map = new HashMap<>();
        this.viewModels = map;
        map.put(vm.getClass(), vm);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        T view_model = (T) this.viewModels.get(cls);
        if (view_model == null) {
            // Without an exact match, any stored instance whose class is a subtype of the
            // requested one is returned; when there are several candidates, the HashMap's
            // iteration order decides.
            for (Map.Entry<Class<? extends ViewModel>, ViewModel> entry : this.viewModels.entrySet()) {
                if (cls.isAssignableFrom(entry.getKey())) {
                    view_model = (T) entry.getValue();
                    break;
                }
            }
        }
        if (view_model != null) {
            return view_model;
        }
        // Reached when there is neither an exact match nor a subtype match.
        throw new IllegalArgumentException("Unknown model class " + cls);
    }
}
