/*
 * Fills a sound row holder's icon, title and check image fields from its row view, and nulls them
 * on unbind.
 */
package com.brivirel.coloring_book.sounds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SoundsActivity$Adapter$SoundItemHolder_ViewBinding implements Unbinder {

	private SoundsActivity.Adapter.SoundItemHolder target;

	public SoundsActivity$Adapter$SoundItemHolder_ViewBinding(SoundsActivity.Adapter.SoundItemHolder target, View source) {
		this.target = target;

		// These ids must match the holder's @BindView ids. A row layout lacking any of them fails
		// at bind.
		target.image = Utils.findRequiredViewAsType(source, R.id.icon, "field 'image'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		// The check image is bound as an ImageView under the field name checknox, which the
		// adapter uses to show or hide the selection mark.
		target.checknox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checknox'", ImageView.class);
	}

	@Override
	public void unbind() {
		SoundsActivity.Adapter.SoundItemHolder target = this.target;
		// Target is cleared before the fields, so a repeated unbind throws instead of touching the
		// holder again.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.image = null;
		target.title = null;
		target.checknox = null;
	}
}
