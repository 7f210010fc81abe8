/*
 * Hosts the vignette seek bar and its value label. It tints both parts of the bar and restores the
 * last progress before a VignettePresenter, built from the parent ShareUi's image source, is
 * attached. getProgressChanges exposes the seek bar's change stream and showValue sets the label
 * text. onDestroyView detaches the presenter.
 */
package com.brivirel.coloring_book.share_effect_vignette;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.share.ShareImageSource;
import com.brivirel.coloring_book.share.ShareUi;
import com.brivirel.mandala.coloring.book.R;

public class VignetteUi extends Fragment
{
    @BindView(R.id.vignette_seekbar) SeekBar seekBar;
    @BindView(R.id.vignette_val_txt) TextView valueTxt;

    @BindColor(R.color.color_primary_text) int seekBarProgressColor;

    private VignettePresenter presenter;

    public static VignetteUi newInstance()
    {
        return new VignetteUi();
    }

    private ShareImageSource getShareState()
    {
        // Works only when the parent fragment is a ShareUi.
        return ((ShareUi) getParentFragment()).getPresenter().getImageSource();
    }

    public void showValue(String text)
    {
        valueTxt.setText(text);
    }

    public rx.Observable<Integer> getProgressChanges()
    {
        return com.jakewharton.rxbinding.widget.RxSeekBar.changes(seekBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.share_vignette, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Releases the presenter's hold on this fragment before the views are torn down.
        presenter.attachView(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Save state
        outState.putInt("tool", seekBar.getProgress());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Restore progress
        int tool = savedInstanceState != null ? savedInstanceState.getInt("tool") : 0;

        // Update seek bar color
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(seekBarProgressColor, PorterDuff.Mode.MULTIPLY));
        // MULTIPLY scales the drawables' colors by the primary text color, tinting the track and
        // the thumb alike.
        seekBar.getThumb().setColorFilter(seekBarProgressColor, PorterDuff.Mode.MULTIPLY);

        // Set loaded progress
        seekBar.setProgress(tool);

        presenter = new VignettePresenter(getShareState());
        presenter.attachView(this);
    }
}
