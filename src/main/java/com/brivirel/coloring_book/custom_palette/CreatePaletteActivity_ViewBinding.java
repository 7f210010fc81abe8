/*
 * Connects a CreatePaletteActivity to views found in a source view. The constructor assigns the
 * root layout, toolbar, color wheel, three seek bars with their track views, and the save button
 * to the activity's fields. It also wires the button to onSaveClicked through a debounced click
 * listener. unbind reverses this, clearing each field and the button's listener, and it can
 * succeed only once, since a second call throws.
 */
package com.brivirel.coloring_book.custom_palette;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.a.DebouncedOnClickListener;
import butterknife.a.Utils;

import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker;
import com.brivirel.mandala.coloring.book.R;

public class CreatePaletteActivity_ViewBinding implements Unbinder {
   private CreatePaletteActivity target;
   private View saveBtnView;

   @UiThread
   public CreatePaletteActivity_ViewBinding(final CreatePaletteActivity target, View source) {
      this.target = target;
      target.rootContentView = (ViewGroup)Utils.b(source, R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
      target.toolbar = (Toolbar)Utils.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.colorWheel = (CircularColorPicker)Utils.b(source, R.id.color_img, "field 'colorWheel'", CircularColorPicker.class);
      target.hueSeekBar = (SeekBar)Utils.b(source, R.id.hue_seekbar, "field 'hueSeekBar'", SeekBar.class);
      target.hueSeekBarTrack = Utils.a(source, R.id.hue_seekbar_track, "field 'hueSeekBarTrack'");
      target.saturationSeekBar = (SeekBar)Utils.b(source, R.id.saturation_seekbar, "field 'saturationSeekBar'", SeekBar.class);
      target.saturationSeekBarTrack = Utils.a(source, R.id.saturation_seekbar_track, "field 'saturationSeekBarTrack'");
      target.brightnessSeekBar = (SeekBar)Utils.b(source, R.id.brightness_seekbar, "field 'brightnessSeekBar'", SeekBar.class);
      target.brightnessSeekBarTrack = Utils.a(source, R.id.brightness_seekbar_track, "field 'brightnessSeekBarTrack'");
      View view;
      view = Utils.a(source, R.id.save_btn, "field 'saveBtn' and method 'onSaveClicked'");
      target.saveBtn = view;
      // The button is also kept here so unbind can remove its listener after the target's field is
      // cleared.
      this.saveBtnView = view;
      view.setOnClickListener(new DebouncedOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.onSaveClicked();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      CreatePaletteActivity target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The target is cleared first, so a repeated unbind reaches the exception above instead
         // of clearing the fields twice.
         this.target = null;
         target.rootContentView = null;
         target.toolbar = null;
         target.colorWheel = null;
         target.hueSeekBar = null;
         target.hueSeekBarTrack = null;
         target.saturationSeekBar = null;
         target.saturationSeekBarTrack = null;
         target.brightnessSeekBar = null;
         target.brightnessSeekBarTrack = null;
         target.saveBtn = null;
         this.saveBtnView.setOnClickListener(null);
         this.saveBtnView = null;
      }
   }
}
