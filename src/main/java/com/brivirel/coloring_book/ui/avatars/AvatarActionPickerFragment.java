/*
 * Shows a bottom sheet for one image id, reports which action the user picked to a listener, and
 * then closes. newInstance stores the id in the arguments bundle, and onViewCreated reads it back
 * into imageId. Clicks reach the package-private handlers through the binding class. The listener
 * is held weakly, so if it has been cleared or collected, a click only dismisses the sheet.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseBottomSheetDialogFragment;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.lang.ref.WeakReference;

public class AvatarActionPickerFragment extends BaseBottomSheetDialogFragment<AdsAwareViewModel> {
    // action: 0 sets the image as avatar, 1 opens it for recoloring
    public interface ActionListener {
        void onActionSelected(String imageId, int action);
    }

    /**
     * Key under which newInstance stores the image id and onViewCreated reads it back.
     */
    private static final String ARG_IMAGE_ID = "ARG_IMAGE_ID";

    private String imageId;
    /**
     * Weak, so this reference alone does not keep the listener reachable; getListener yields null
     * after clear() or collection.
     */
    private WeakReference<ActionListener> listener;

    public static AvatarActionPickerFragment newInstance(String imageId) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_ID, imageId);

        AvatarActionPickerFragment fragment = new AvatarActionPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(ActionListener listener) {
        // Clear previous listener.
        if (this.listener != null) {
            this.listener.clear();
        }
        // A null argument still creates a reference, and that reference simply yields null, so the
        // click handlers skip the callback.
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_picker_avatars;
    }

    @Override
    protected AdsAwareViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel.class);
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new AdsAwareViewModel());
    }

    void onCancelClick() {
        dismiss();
    }

    /**
     * With no listener, the click still reaches dismiss() but no action is reported.
     */
    void onRecolorClick() {
        ActionListener listener = getListener();
        if (listener != null) {
            listener.onActionSelected(imageId, 1);
        }

        dismiss();
    }

    /**
     * Reports action 0 (set as avatar) before dismissing. The listener is read once into a local,
     * so the null check and the call use the same object.
     */
    void onSetAvatarClick() {
        ActionListener listener = getListener();
        if (listener != null) {
            listener.onActionSelected(imageId, 0);
        }

        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getString returns null when the key is absent; imageId then stays null and is passed
            // to the listener as it is.
            imageId = args.getString(ARG_IMAGE_ID);
        }
    }

    /**
     * Null both when no listener was ever set and when the weak referent is gone.
     */
    public ActionListener getListener() {
        return listener != null ? listener.get() : null;
    }
}
