/*
 * Generated ButterKnife binding that looks up the fragment's radio group and pager and clears them
 * again, layered on the base tab binding, which runs first in the constructor and last in unbind.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class InspireUserFragment_ViewBinding extends MainTabFragment_ViewBinding {
  private InspireUserFragment target;

  public InspireUserFragment_ViewBinding(InspireUserFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and
    // uses the quoted field name in its message.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InspireUserFragment target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.viewPager = null;

    super.unbind();
  }
}
