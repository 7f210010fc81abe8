/*
 * Lets the user set a vignette amount with a seek bar and shows it as a percentage. Each seek bar
 * change is pushed into an activity-scoped view model. The view model posts formatted text that
 * this fragment observes and writes into the value label. The bar position is saved in the
 * instance state bundle and restored in onViewCreated, so it survives recreation.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivirel.mandala.coloring.book.R;

public class ShareVignetteFragment extends BaseShareFragment<ShareVignetteViewModel> implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set by the generated binding class and cleared by its unbind.
     */
    protected SeekBar seekBar;
    protected int seekBarProgressColor;
    protected TextView valueTextView;

    public static ShareVignetteFragment newInstance() {
        return new ShareVignetteFragment();
    }

    public void setValueText(String valueText) {
        valueTextView.setText(valueText);
    }

    @NonNull
    @Override
    protected ShareVignetteViewModel getViewModel() {
        // Scoped to the activity, so every call returns the same instance, and it is shared with
        // other fragments of that activity.
        return ViewModelProviders.of(requireActivity(), viewModelProviderFactory).get(ShareVignetteViewModel.class);
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        // Requires the host to be ShareEnchantmentsActivity; any other host throws
        // ClassCastException.
        return ((ShareEnchantmentsActivity)requireActivity()).getViewModelProviderFactory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_vignette;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both user drags and programmatic setProgress calls, so fromUser is
        // deliberately ignored.
        getViewModel().setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onViewCreated.
        outState.putInt("EXTRA_PROGRESS_VALUE", seekBar.getProgress());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation there is no saved bundle, so the bar starts at 0.
        int progressValue = 0;
        if (savedInstanceState != null)
            progressValue = savedInstanceState.getInt("EXTRA_PROGRESS_VALUE");

        // The listener is attached before setProgress so that a restored value, for example 40,
        // reaches the view model through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(progressValue);
        // setProgress on a bar already at that value fires no callback, for example 0 on a fresh
        // bar. This explicit call makes sure the view model and label are initialised either way.
        getViewModel().setProgress(progressValue);
        // Tying the observer to the view lifecycle stops label updates once the view is destroyed
        // and its text view is unbound.
        getViewModel().getValueText().observe(getViewLifecycleOwner(), this::setValueText);
    }
}
