/*
 * Connects MagicBackgroundActivity to its layout. It looks up each required view by id, stores it
 * in the activity's fields, and attaches click listeners that call the activity's handlers. unbind
 * undoes this by clearing the fields and the listeners, and it may run only once.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.magic_background.view.OverlayTextureView;
import com.brivirel.mandala.coloring.book.R;

public class MagicBackgroundActivity_ViewBinding implements Unbinder {
    private MagicBackgroundActivity target;

    /**
     * The clicked views are kept here so unbind can remove their listeners. The gallery button and
     * button_apply have no field on the activity.
     */
    private View viewButtonFacing;
    private View viewApplyButton;
    private View viewButtonGallery;
    private View viewButtonApply;

    public MagicBackgroundActivity_ViewBinding(final MagicBackgroundActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, so a layout
        // lacking any of these views fails at bind time.
        target.magicBackgroundContainer = Utils.findRequiredViewAsType(source, R.id.magic_background_container, "field 'magicBackgroundContainer'", FrameLayout.class);
        target.magicFlashView = Utils.findRequiredViewAsType(source, R.id.magic_flash_view, "field 'magicFlashView'", ImageView.class);
        target.overlayTextureView = Utils.findRequiredViewAsType(source, R.id.magic_texture_view, "field 'overlayTextureView'", OverlayTextureView.class);
        // button_facing is both stored as switchFacingButton and wired to onSwitchClick.
        view = Utils.findRequiredView(source, R.id.button_facing, "field 'switchFacingButton' and method 'onSwitchClick'");
        target.switchFacingButton = Utils.castView(view, R.id.button_facing, "field 'switchFacingButton'", AppCompatImageButton.class);
        viewButtonFacing = view;
        // Debouncing listeners drop a repeated click that arrives before the main thread
        // re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchClick();
            }
        });

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // apply_button is the gallery-mode confirm that calls onClickBtnConfirm. button_apply,
        // further down, calls onMakeButtonClick instead.
        view = Utils.findRequiredView(source, R.id.apply_button, "field 'applyButton' and method 'onClickBtnConfirm'");
        target.applyButton = Utils.castView(view, R.id.apply_button, "field 'applyButton'", ImageView.class);
        viewApplyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtnConfirm();
            }
        });

        target.cameraButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_apply_container, "field 'cameraButtonContainer'", ConstraintLayout.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.magic_background_hint, "field 'hint'", TextView.class);

        view = Utils.findRequiredView(source, R.id.button_gallery, "method 'onGalleryClick'");
        viewButtonGallery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGalleryClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_apply, "method 'onMakeButtonClick'");
        viewButtonApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMakeButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MagicBackgroundActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.magicBackgroundContainer = null;
        target.magicFlashView = null;
        target.overlayTextureView = null;
        target.switchFacingButton = null;
        target.toolbar = null;
        target.applyButton = null;
        target.cameraButtonContainer = null;
        target.hint = null;

        viewButtonFacing.setOnClickListener(null);
        viewButtonFacing = null;
        viewApplyButton.setOnClickListener(null);
        viewApplyButton = null;
        viewButtonGallery.setOnClickListener(null);
        viewButtonGallery = null;
        viewButtonApply.setOnClickListener(null);
        viewButtonApply = null;
    }
}
