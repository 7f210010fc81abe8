/*
 * Shows a dialog for editing a palette title and passes only a non-empty, trimmed title on to the
 * base dialog's positive-button handling. newInstance builds the base arguments with OK, Cancel
 * and a title string, then adds the current title to the same bundle. onViewCreated reads that
 * title back into the text field on first creation. The OK button and the keyboard's Done action
 * both go through onPositiveBtnClicked, so both apply the same empty check.
 */
package com.brivirel.coloring_book.custom_palette;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.mandala.coloring.book.R;

public class EditPaletteTitleDialog extends BaseAlertDialog {

    private static final String ARG_PALETTE_TITLE = "palette_title";

    /**
     * Set by ButterKnife.bind in onViewCreated through the generated binding, so it is null until
     * the view exists.
     */
    EditText editText;

    public static EditPaletteTitleDialog newInstance(String infoId, String currentTitle) {
        EditPaletteTitleDialog fragment = new EditPaletteTitleDialog();
        Builder builder = new Builder(infoId);
        builder.setPositiveBtnRes(R.string.btn_ok);
        builder.setNegativeBtnRes(R.string.btn_cancel);
        builder.setTitleRes(R.string.custom_palette_enter_title_dialog_title);

        Bundle args = builder.build();
        args.putString(ARG_PALETTE_TITLE, currentTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the soft keyboard to show when the dialog window gets focus; getDialog() is
        // used here, once the dialog has been created.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_edit_title, container, false);
    }

    @Override
    protected void onPositiveBtnClicked() {
        String listenerFromActivity = getListenerFromActivity();
        // A title of only spaces, such as "   ", trims to "" and gets the toast, and super is not
        // called in that case.
        if (TextUtils.isEmpty(listenerFromActivity)) {
            Toast.makeText(getActivity(), R.string.custom_palette_invalid_title_msg, Toast.LENGTH_SHORT).show();
        } else {
            super.onPositiveBtnClicked();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Only on first creation: after recreation the EditText restores its own text, and
        // applying the argument again would overwrite what the user typed.
        if (savedInstanceState == null) {
            String initialTitle = getArguments().getString(ARG_PALETTE_TITLE);
            editText.setText(initialTitle);
            // Puts the cursor after the last character, e.g. position 5 for "Ocean".
            editText.setSelection(editText.getText().length());
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onPositiveBtnClicked();
                    return true;
                }
                // Other editor actions return false, so the default handling still runs.
                return false;
            }
        });
    }

    /**
     * Returns the field text with surrounding whitespace removed, e.g. " Blue " gives "Blue".
     */
    public String getListenerFromActivity() {
        return editText.getText().toString().trim();
    }
}
