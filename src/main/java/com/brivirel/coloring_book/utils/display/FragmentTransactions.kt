package com.brivirel.coloring_book.utils.display

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.fragment.app.DialogFragment

object FragmentTransactions {

    /**
     * Helper method to show specified fragment to user.
     *
     * @param fragmentManager fragment manager which should be used for transaction
     * @param fragment        fragment which should be shown to user
     * @param tag             tag which will be used to add fragment to the manager in current transaction
     */
    fun showFragment(fragmentManager: FragmentManager, fragment: DialogFragment, tag: String) {
        // When this check holds, nothing is shown. The tag is logged with the message below and
        // the method returns.
        if (fragmentManager.isStateSaved) {
            FirebaseCrashlytics.getInstance().log("Trying to show fragment with tag=$tag after state is saved")
            return
        }
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Any fragment already registered under this tag is passed to the same transaction that
        // adds the new one, so the lookup must happen before the add.
        val oldFragment = fragmentManager.findFragmentByTag(tag)
        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }
        transaction.add(fragment, tag).commit()
    }

}
