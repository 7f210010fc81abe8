/*
 * Shows the clear icon beside an edit text and applies the given drawable padding whenever the
 * field holds text. When the field is empty it hides the icon and sets the padding to zero. Only
 * onTextChanged does any work.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

public final class ClearButtonWatcher implements TextWatcher {
    private final AppCompatImageView clearButton;
    private final AppCompatEditText editText;
    /**
     * Padding in pixels used while text is present; EditProfileActivity passes in its bound
     * textPadding.
     */
    private final int compoundPadding;

    ClearButtonWatcher(AppCompatImageView clearButton, AppCompatEditText editText, int compoundPadding) {
        this.clearButton = clearButton;
        this.editText = editText;
        this.compoundPadding = compoundPadding;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The icon and its padding are only shown while the field has text
        boolean clearVisibility = editText.getText().length() > 0;
        int newPadding = clearVisibility ? compoundPadding : 0;
        // GONE rather than INVISIBLE, so the icon takes no space on an empty field. Typing one
        // character shows the icon and applies the full padding at once.
        clearButton.setVisibility(clearVisibility ? View.VISIBLE : View.GONE);
        editText.setCompoundDrawablePadding(newPadding);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
