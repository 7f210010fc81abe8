package com.brivirel.coloring_book.edit;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.core.AppServices;
import com.brivirel.mandala.coloring.book.R;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks before resetting the drawing. It must be shown as a child of a fragment that implements
 * EditUi.
 */
public class ConfirmResetDialog extends DialogFragment {

    @BindView(R.id.ok_btn)
    View okBtn;
    @BindView(R.id.cancel_btn)
    View cancelBtn;

    public ConfirmResetDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar, since the layout supplies all content.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_reset_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        okBtn.setOnClickListener(this::onOkClicked);
        cancelBtn.setOnClickListener(this::onCancelClicked);
    }

    void onOkClicked(View v) {
        // The dialog closes immediately, and onResetConfirmed runs only when the reset completes:
        // the parent is taken first, since a dismissed dialog has none.
        EditUi editUi = (EditUi) getParentFragment();
        AppServices.getInstance().resetDrawing().observeOn(AndroidSchedulers.mainThread()).subscribe(() -> onResetConfirmed(editUi));
        dismiss();
    }

    /**
     * The cast above throws if the parent fragment is not an EditUi.
     */
    void onResetConfirmed(EditUi editUi) {
        editUi.onDrawingReset();
    }

    void onCancelClicked(View v) {
        dismiss();
    }
}
