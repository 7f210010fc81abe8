/*
 * Butter Knife-style binder for ChoosePhotoFragment. The constructor finds the sample image and
 * the camera and gallery buttons, assigns the image to target.sampleView, and attaches debouncing
 * click listeners that call the fragment's handlers. It keeps each view so that unbind can detach
 * the listeners and clear the references, and unbind works only once.
 */
package com.brivirel.coloring_book.photoimport.choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ChoosePhotoFragment_ViewBinding implements Unbinder {
  private ChoosePhotoFragment target;

  private View sampleViewClick;
  private View cameraButton;
  private View galleryButton;

  @UiThread
  public ChoosePhotoFragment_ViewBinding(final ChoosePhotoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method for the error message.
    view = Utils.findRequiredView(source, R.id.imgSample, "field 'sampleView' and method 'onSampleClick'");
    target.sampleView = Utils.castView(view, R.id.imgSample, "field 'sampleView'", ImageView.class);
    sampleViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSampleClick();
      }
    });
    // The buttons are bound only for clicks, so their views are kept solely for unbinding.
    view = Utils.findRequiredView(source, R.id.btnCamera, "method 'onCameraButtonClick'");
    cameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGallery, "method 'onGalleryButtonClick'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePhotoFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sampleView = null;

    sampleViewClick.setOnClickListener(null);
    sampleViewClick = null;
    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
  }
}
