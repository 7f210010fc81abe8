/*
 * Placeholder shown where a list has no content: an image, a title, a description and a start
 * button, laid out from layout_empty_recycler_view. The three-argument constructor inflates the
 * layout into this view, binds the four child fields and applies values from the EmptyView styled
 * attributes. The public setters change the same children afterwards, so they rely on that binding
 * having run.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.mandala.coloring.book.R;

public class EmptyView extends ConstraintLayout {
    protected AppCompatTextView descriptionTextView;
    protected AppCompatImageView noImageView;
    protected AppCompatButton startButton;
    protected AppCompatTextView titleTextView;

    public EmptyView(Context context) {
        // With null attributes, every styled value falls back to its default below.
        this(context, null, 0);
    }

    public void setImageDrawable(Drawable drawable) {
        this.noImageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        this.noImageView.setImageResource(resId);
    }

    public void setImageVisibility(boolean visible) {
        // false maps to GONE, so hidden parts take no layout space.
        this.noImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setTitleText(int resId) {
        this.titleTextView.setText(resId);
    }

    public final void setTitleColor(int resId) {
        // Takes a color resource id and resolves it, rather than taking a packed color int.
        this.titleTextView.setTextColor(getResources().getColor(resId));
    }

    public void setTitleVisibility(boolean visible) {
        this.titleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setDescriptionText(int resId) {
        this.descriptionTextView.setText(resId);
    }

    public final void setDescriptionColor(int resId) {
        this.descriptionTextView.setTextColor(getResources().getColor(resId));
    }

    public void setDescriptionVisibility(boolean visible) {
        this.descriptionTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setButtonText(int resId) {
        this.startButton.setText(resId);
    }

    public void setButtonVisibility(boolean visible) {
        this.startButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before binding, since binding looks up the children
        // among this view's descendants.
        ViewGroup.inflate(getContext(), R.layout.layout_empty_recycler_view, this);
        ButterKnife.bind(this);
        // Values are read by fixed index into AppStyleables.EmptyView, so each index must match
        // that array's attribute order.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleables.EmptyView);
        Drawable noImageSrc = attributes.getDrawable(5);
        boolean showNoImage = attributes.getBoolean(6, true);
        String titleText = attributes.getString(8);
        // Unset colors default to -1 and unset visibility flags to true, so every part shows
        // unless turned off. Unset texts and the unset drawable are null and leave the child
        // empty.
        int titleColor = attributes.getColor(7, -1);
        boolean showTitleText = attributes.getBoolean(9, true);
        String descriptionText = attributes.getString(3);
        int descriptionColor = attributes.getColor(2, -1);
        boolean showDescriptionText = attributes.getBoolean(4, true);
        String buttonText = attributes.getString(0);
        boolean showButton = attributes.getBoolean(1, true);
        // Every value was copied into a local first, so recycling the array here is allowed.
        attributes.recycle();
        this.noImageView.setImageDrawable(noImageSrc);
        this.noImageView.setVisibility(showNoImage ? VISIBLE : GONE);
        this.titleTextView.setText(titleText);
        this.titleTextView.setTextColor(titleColor);
        this.titleTextView.setVisibility(showTitleText ? VISIBLE : GONE);
        this.descriptionTextView.setText(descriptionText);
        this.descriptionTextView.setTextColor(descriptionColor);
        this.descriptionTextView.setVisibility(showDescriptionText ? VISIBLE : GONE);
        this.startButton.setText(buttonText);
        this.startButton.setVisibility(showButton ? VISIBLE : GONE);
    }
}
