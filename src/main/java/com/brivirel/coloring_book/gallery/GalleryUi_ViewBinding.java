/*
 * Extends the base gallery binding with GalleryUi's four button-area views. The base constructor
 * binds the inherited views first, then these four are looked up as required views. unbind nulls
 * these four and then lets the base class clear its own, and it throws if called twice.
 */
package com.brivirel.coloring_book.gallery;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.utils.architecture.AbstractGalleryUi_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class GalleryUi_ViewBinding extends AbstractGalleryUi_ViewBinding {

	private GalleryUi target;

	@UiThread
	public GalleryUi_ViewBinding(GalleryUi target, View source) {
		super(target, source);
		// Kept so unbind can reach the fragment, and nulled there to detect a repeated call.
		this.target = target;
		target.fabLayout = Utils.findRequiredViewAsType(source, R.id.fab_layout, "field 'fabLayout'", ViewGroup.class);
		target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", FloatingActionButton.class);
		target.callToActionBtn = Utils.findRequiredViewAsType(source, R.id.ad_call_to_action_btn, "field 'callToActionBtn'", FloatingActionButton.class);
		target.secretCallToActionButtion = Utils.findRequiredViewAsType(source, R.id.secret_call_to_action_btn, "field 'secretCallToActionButtion'", FloatingActionButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GalleryUi target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			target.fabLayout = null;
			target.editBtn = null;
			target.callToActionBtn = null;
			target.secretCallToActionButtion = null;
			// The base bindings are released only on the first call, after this class's own
			// fields.
			super.unbind();
		}
	}
}
