/*
 * Base bottom-sheet dialog fragment with a ButterKnife-bound layout and a view model. onCreate
 * resolves the view-model factory. onCreateView inflates getLayoutRes() and binds it.
 * onViewCreated registers this fragment as the dialog's show listener, so each show applies
 * getPeekHeight() to the sheet's behavior. onDestroyView undoes these steps: it clears the show
 * listener, stops the view model, and unbinds the views.
 */
package com.brivirel.coloring_book.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseBottomSheetDialogFragment<M extends AdsAwareViewModel> extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {
    private Unbinder unbinder;
    protected ViewModelProvider.Factory viewModelProviderFactory;

    protected abstract int getLayoutRes();

    /**
     * PEEK_HEIGHT_AUTO lets BottomSheetBehavior choose the peek height. Subclasses override this
     * to supply a fixed height.
     */
    protected int getPeekHeight() {
        return BottomSheetBehavior.PEEK_HEIGHT_AUTO;
    }

    protected abstract M getViewModel();

    protected abstract ViewModelProvider.Factory getViewModelProviderFactory();

    protected void setPeekHeight(int height) {
        // Does nothing unless getDialog() returns a BottomSheetDialog and its
        // design_bottom_sheet frame exists.
        Dialog dialog = getDialog();
        if (!(dialog instanceof BottomSheetDialog)) {
            return;
        }
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        FrameLayout frameLayout = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout == null) {
            return;
        }
        final BottomSheetBehavior behaviour = BottomSheetBehavior.from(frameLayout);
        behaviour.setPeekHeight(height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the activity base, this assigns the factory on every onCreate, even if it was
        // already set.
        viewModelProviderFactory = getViewModelProviderFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // The unbinder stays null when no view is produced, and onDestroyView checks for that.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The show listener is cleared and the view model stopped before the superclass teardown.
        // getDialog() must still return the dialog at this point.
        getDialog().setOnShowListener(null);
        getViewModel().stop();
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs on every show of the dialog, so the peek height is reapplied each time it appears.
        setPeekHeight(getPeekHeight());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists; onDestroyView removes it, so each view lifetime has
        // exactly one registration.
        getDialog().setOnShowListener(this);
    }
}
