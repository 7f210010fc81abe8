package com.brivirel.coloring_book.christmas.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivirel.mandala.coloring.book.R;

/**
 * Tells how many of the tree's pictures are colored while the tree is not finished yet; the
 * count comes in the "numberOfClaimedToys" argument.
 */
public class ChristmasToysDialog extends DialogFragment {

    public static ChristmasToysDialog newInstance(Bundle args) {
        ChristmasToysDialog dialog = new ChristmasToysDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int claimed = getArguments() != null ? getArguments().getInt("numberOfClaimedToys") : 0;
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.christmas_toys_claimed, claimed))
                .setPositiveButton(R.string.btn_ok, null)
                .create();
    }
}
