package com.brivirel.coloring_book.custom_palette;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.common.BaseAlertDialog_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class EditPaletteTitleDialog_ViewBinding extends BaseAlertDialog_ViewBinding {
  private EditPaletteTitleDialog target2;

  public EditPaletteTitleDialog_ViewBinding(EditPaletteTitleDialog target2, View source) {
    super(target2, source);

    this.target2 = target2;

    target2.editText = Utils.findRequiredViewAsType(source, R.id.edit_txt, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditPaletteTitleDialog target2 = this.target2;
    // unbind may run only once; a second call throws.
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    // Drops the dialog's field reference before the base class unbinds its own fields.
    target2.editText = null;

    super.unbind();
  }
}
