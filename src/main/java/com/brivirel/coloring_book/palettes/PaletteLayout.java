/*
 * Shows one palette as a color wheel with its number and title. The views are bound in
 * onFinishInflate, where the center circle is made untouchable. setPalette fills the wheel and the
 * text, and selection and enabled state are forwarded to the wheel.
 */
package com.brivirel.coloring_book.palettes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.color_picker.CenterCircleView;
import com.brivirel.coloring_book.color_picker.ColorCircleView;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

public class PaletteLayout extends RelativeLayout {

    private final static String TAG = PaletteLayout.class.getSimpleName();

    @BindView(R.id.colorWheelView)
    ColorCircleView colorCircleView;
    @BindView(R.id.centerView)
    CenterCircleView centerCircleView;
    @BindView(R.id.numberTextView)
    TextView numberTextView;
    @BindView(R.id.paletteNameTextView)
    TextView paletteNameTextView;

    private Palette palette;

    public PaletteLayout(Context context) {
        super(context);
    }

    public PaletteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaletteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColorWheelEnabled(final boolean enabled) {
        colorCircleView.setWheelEnabled(enabled);
    }

    /**
     * Forwards only to the wheel; since super is not called, the layout's own selected state does
     * not change.
     */
    @Override
    public void setSelected(final boolean selected) {
        colorCircleView.setSelected(selected);
    }

    public Palette getPalette() {
        return palette;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are null until this bind, so the touchable flag can only be set after it.
        ButterKnife.bind(this);
        centerCircleView.touchable = false;
    }

    /**
     * A null palette is ignored, and the previous one stays shown. forceLayout flags this layout
     * to be measured again on its next layout pass.
     */
    public void setPalette(final Palette palette) {
        if (palette != null) {
            this.palette = palette;
            final List<Integer> colors = this.palette.getAndroidColors();

            colorCircleView.setColors(colors);

            numberTextView.setText(this.palette.getDisplayNo());
            paletteNameTextView.setText(this.palette.getLocTitle());

            forceLayout();
        }
    }
}
