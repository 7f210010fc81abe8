package com.brivirel.coloring_book.utils.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a dialog fragment once under its tag: while a dialog with that tag is there, another is
 * not added. A host that has saved its state still gets the dialog.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void show(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
        }
    }

    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        show(fragmentManager, dialog, tag);
    }
}
