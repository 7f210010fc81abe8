/*
 * ButterKnife binding: the constructor lets the base binding bind its views, then looks up
 * edit_txt as the dialog's editText and fails if that view is missing or is not an EditText.
 * unbind clears editText before the base unbind, and a second unbind throws.
 */
package com.brivirel.coloring_book.custom_palette;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.common.BaseAlertDialog_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class EditPaletteTitleDialog_ViewBinding extends BaseAlertDialog_ViewBinding {
  private EditPaletteTitleDialog target;

  public EditPaletteTitleDialog_ViewBinding(EditPaletteTitleDialog target, View source) {
    super(target, source);

    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_txt, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditPaletteTitleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;

    super.unbind();
  }
}
