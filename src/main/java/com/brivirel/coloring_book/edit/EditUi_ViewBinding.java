/*
 * Binds EditUi's views by id on top of the bindings from AbstractImageUi_ViewBinding and reads
 * screen-dependent resources into its fields. The constructor runs the parent binding first, then
 * fills the thirteen view fields and the landscape, tablet and maximum scale values; unbind works
 * in reverse, clearing its own fields before handing over to the parent's unbind.
 */
package com.brivirel.coloring_book.edit;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.color_picker.ColorPicker;
import com.brivirel.coloring_book.color_picker.LongPressColorPickerView;
import com.brivirel.coloring_book.utils.architecture.AbstractImageUi_ViewBinding;
import com.brivirel.mandala.coloring.book.R;
import com.flask.floatingactionmenu.FadingBackgroundView;
import com.flask.floatingactionmenu.FloatingActionMenu;
import com.flask.floatingactionmenu.FloatingActionToggleButton;

public class EditUi_ViewBinding extends AbstractImageUi_ViewBinding {
  private EditUi target;

  public EditUi_ViewBinding(EditUi target, View source) {
    super(target, source);

    this.target = target;

    // shadowBottom is looked up as a plain View with no type check; every other lookup here also
    // casts to the named class and fails if the view is missing or of another type.
    target.shadowBottom = Utils.findRequiredView(source, R.id.shadow_bottom, "field 'shadowBottom'");
    target.colorWheelLayout = Utils.findRequiredViewAsType(source, R.id.color_picker_layout, "field 'colorWheelLayout'", ColorPicker.class);
    target.undoBtn = Utils.findRequiredViewAsType(source, R.id.undo_btn, "field 'undoBtn'", ImageView.class);
    target.redoBtn = Utils.findRequiredViewAsType(source, R.id.redo_btn, "field 'redoBtn'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.longPressColorView = Utils.findRequiredViewAsType(source, R.id.long_press_color_view, "field 'longPressColorView'", LongPressColorPickerView.class);
    target.drawingViewContainer = Utils.findRequiredViewAsType(source, R.id.drawingViewContainer, "field 'drawingViewContainer'", FrameLayout.class);
    target.toolMenu = Utils.findRequiredViewAsType(source, R.id.fabToolMenu, "field 'toolMenu'", FloatingActionMenu.class);
    target.toolMenuFading = Utils.findRequiredViewAsType(source, R.id.fabFading, "field 'toolMenuFading'", FadingBackgroundView.class);
    target.toolMenuBtn = Utils.findRequiredViewAsType(source, R.id.fabMenuToggle, "field 'toolMenuBtn'", FloatingActionToggleButton.class);
    target.widthSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.sizeSeekBarContainer, "field 'widthSeekBarContainer'", ViewGroup.class);
    target.widthSeekBar = Utils.findRequiredViewAsType(source, R.id.widthSeekBar, "field 'widthSeekBar'", SeekBar.class);

    // Resources come from the source view's context, so the values follow the current
    // configuration, such as orientation and screen size; isLandscape and isTablet are booleans
    // and maximumScale is a dimension already converted to pixels.
    Resources res = source.getContext().getResources();
    target.isLandscape = res.getBoolean(R.bool.is_landscape);
    target.isTablet = res.getBoolean(R.bool.is_tablet);
    target.maximumScale = res.getDimension(R.dimen.maximum_scale);
  }

  @Override
  public void unbind() {
    EditUi target = this.target;
    // Throws on a second unbind, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadowBottom = null;
    target.colorWheelLayout = null;
    target.undoBtn = null;
    target.redoBtn = null;
    target.rootLayout = null;
    target.contentLayout = null;
    target.longPressColorView = null;
    target.drawingViewContainer = null;
    target.toolMenu = null;
    target.toolMenuFading = null;
    target.toolMenuBtn = null;
    target.widthSeekBarContainer = null;
    target.widthSeekBar = null;

    // The parent is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
