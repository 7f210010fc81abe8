/*
 * Binds the tutorial fragment's single layout view and clears it in unbind, which throws if called
 * a second time.
 */
package com.brivirel.coloring_book.gallery;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class Tutorial1DialogFragment_ViewBinding implements Unbinder {

	private Tutorial1DialogFragment target;

	@UiThread
	public Tutorial1DialogFragment_ViewBinding(Tutorial1DialogFragment target, View source) {
		this.target = target;
		target.layout = Utils.findRequiredViewAsType(source, R.id.tutorial1_layout, "field 'layout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		Tutorial1DialogFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			target.layout = null;
		}
	}
}
