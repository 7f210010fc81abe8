/*
 * Fills the icon, title and description fields of a CreateAdapter row holder from the row view,
 * and clears them on unbind.
 */
package com.brivirel.coloring_book.ui.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.mandala.coloring.book.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreateAdapter$CreateViewHolder_ViewBinding implements Unbinder {
  private CreateAdapter.CreateViewHolder target;

  public CreateAdapter$CreateViewHolder_ViewBinding(CreateAdapter.CreateViewHolder target,
      View source) {
    this.target = target;
    // Each lookup throws if the id is missing or the view has another type. An item layout without
    // icon, title or desc therefore fails as soon as the holder is created.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.desc,
        "field 'description'", TextView.class);
  }

  /**
   * A second unbind throws because target is nulled first. The holder fields are cleared so the
   * row no longer refers to its views.
   */
  public void unbind() {
    CreateAdapter.CreateViewHolder holder = this.target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      holder.icon = null;
      holder.title = null;
      holder.description = null;
    }
  }
}
