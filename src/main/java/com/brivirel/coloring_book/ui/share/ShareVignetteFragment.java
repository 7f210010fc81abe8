/*
 * Shows a seek bar for the vignette amount with a text label of its value. Every progress change
 * and every touch start or stop goes to a ShareVignetteViewModel scoped to the hosting activity,
 * which formats the label that this fragment observes. The position is saved in the instance state
 * and restored on the next onViewCreated.
 */
package com.brivirel.coloring_book.ui.share;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.brivirel.mandala.coloring.book.R;

public class ShareVignetteFragment extends ShareToolFragment<ShareVignetteViewModel>
        implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.vignette_seekbar) protected SeekBar seekBar;

    @BindView(R.id.vignette_val_txt) protected TextView valueTextView;

    /**
     * Resolved once at bind time and used to tint both the track and the thumb.
     */
    @BindColor(R.color.color_primary_text) protected int seekBarProgressColor;

    public static ShareVignetteFragment newInstance() {
        return new ShareVignetteFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 0 on a fresh start; after recreation, the value written by onSaveInstanceState.
        int defaultProgress = 0;
        if (savedInstanceState != null) {
             defaultProgress = savedInstanceState.getInt("EXTRA_PROGRESS_VALUE");
        }

        seekBar.setOnSeekBarChangeListener(this);
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(seekBarProgressColor, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(seekBarProgressColor, PorterDuff.Mode.MULTIPLY);
        seekBar.setProgress(defaultProgress);
        // SeekBar does not call its listener when the value is unchanged, e.g. 0 set on a new bar,
        // so the view model is also set directly to make sure the label gets filled.
        getViewModel().setProgress(defaultProgress);

        getViewModel().getValueText().observe(getViewLifecycleOwner(), this::setValueText);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_share_vignette;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onViewCreated reads back.
        outState.putInt("EXTRA_PROGRESS_VALUE", seekBar.getProgress());
    }

    final void setValueText(String value) {
        valueTextView.setText(value);
    }

    @Override
    protected androidx.lifecycle.ViewModelProvider.Factory getViewModelFactory() {
        androidx.lifecycle.ViewModelProvider.Factory factory = null;
        FragmentActivity act = getActivity();
        if (act instanceof ShareActivity) {
            factory = ((ShareActivity)act).getViewModelProviderFactory();
        }
        return factory;
    }

    protected ShareVignetteViewModel getViewModel() {
        FragmentActivity activity = getActivity();
        // Activity scope gives the same instance on every call while the activity lives.
        return androidx.lifecycle.ViewModelProviders.of(activity, viewModelFactory).get(ShareVignetteViewModel.class);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards programmatic changes as well as user drags, since fromUser is not checked.
        getViewModel().setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        getViewModel().startTracking();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getViewModel().stopTracking();
    }
}
