/*
 * Wires MyAlertDialog's view fields and button clicks to its inflated layout. The constructor
 * finds each view by id and stores it in the dialog's fields. It puts debouncing click listeners
 * on both buttons that call the dialog's click handlers, and keeps the two button views so unbind
 * can remove those listeners. unbind clears everything and may run only once.
 */
package com.brivirel.coloring_book.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class MyAlertDialog_ViewBinding implements Unbinder {
	private MyAlertDialog target;

	private View positiveBtnView;
	private View negativeBtnView;

	public MyAlertDialog_ViewBinding(final MyAlertDialog target, View source) {
		this.target = target;

		View view;
		// These lookups throw if the id is missing or the view has another type; the quoted text
		// names the field in that error.
		target.graphicImg = Utils.findRequiredViewAsType(source, R.id.graphic_img, "field 'graphicImg'", ImageView.class);
		target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
		target.messageTxt = Utils.findRequiredViewAsType(source, R.id.message_txt, "field 'messageTxt'", TextView.class);
		view = Utils.findRequiredView(source, R.id.positive_btn, "method 'onPositiveBtnClicked'");
		target.positiveBtn = Utils.castView(view, R.id.positive_btn, "field 'positiveBtn'", TextView.class);
		positiveBtnView = view;
		// DebouncingOnClickListener ignores clicks that arrive while an earlier one is still
		// pending, so a double tap reaches the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPositiveBtnClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.negative_btn, "method 'onNegativeBtnClicked'");
		target.negativeBtn = Utils.castView(view, R.id.negative_btn, "field 'negativeBtn'", TextView.class);
		negativeBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNegativeBtnClicked();
			}
		});
	}

	@Override
	public void unbind() {
		MyAlertDialog target = this.target;
		// A null target marks a binding that was already cleared, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.graphicImg = null;
		target.titleTxt = null;
		target.messageTxt = null;
		target.positiveBtn = null;
		target.negativeBtn = null;

		// Removing the click listeners stops the button views from holding the dialog through the
		// captured target.
		positiveBtnView.setOnClickListener(null);
		positiveBtnView = null;
		negativeBtnView.setOnClickListener(null);
		negativeBtnView = null;
	}
}
