/*
 * Hosts the photo import flow in a single fragment container. On first creation it shows
 * StylePhotoFragment, and later steps swap fragments through replaceFragment. Its ImportViewModel
 * is built from Injection-provided dependencies, and the activity observes the view model's result
 * to dim or restore the toolbar. Back presses are ignored unless ImportManager reports an import
 * in progress. finishWithResult hands RESULT_OK back to the activity that called start.
 */
package com.brivirel.coloring_book.photoimport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Fade
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.photoimport.style.StylePhotoFragment
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

class ImportActivity : BaseBannerActivity<ImportViewModel>() {

    companion object Launcher {
        /**
         * Uses startActivityForResult so that the caller receives requestCode together with
         * RESULT_OK in onActivityResult once finishWithResult runs.
         */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                    Intent(activity, ImportActivity::class.java),
                    requestCode
            )
        }
    }

    override fun interHelperShouldHandleOnBack(): Boolean {
        return true
    }

    /**
     * A new ImportViewModel is built on every call, but ViewModelProviders asks the factory to
     * create one only when this activity has no stored instance yet.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        val prefsRepository = Injection.get().providePreferences()
        val connectivity = Injection.get().provideConnectivity()
        return ViewModelFactory(ImportViewModel(prefsRepository, connectivity))
    }

    override fun getViewModel(): ImportViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ImportViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)

        // The layout may have no toolbar, and then the support action bar is left unset.
        if (findViewById<Toolbar>(ViewIds.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        val supportFragmentManager = supportFragmentManager
        // After recreation the fragment manager restores the previous fragment itself, so adding
        // one only into an empty container avoids stacking a second StylePhotoFragment.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, StylePhotoFragment())
                    .commit()
        }
        viewModel.getResult().observe(this, Observer<Boolean?> { b ->
            val toolbar: Toolbar? =
                findViewById<Toolbar>(ViewIds.toolbar)
            // True gives full opacity, while false or a missing value gives 0.4.
            toolbar?.alpha = if (b == true) 1f else 0.4f
        })
    }

    public fun replaceFragment(fragment: ImportBaseFragment<*>, addToBackStack: Boolean, clearBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        // Pops once per entry counted before the loop. The pops are queued ahead of the
        // transaction below, so the new fragment lands on an empty back stack.
        if (clearBackStack) {
            val count = fragmentManager.backStackEntryCount
            for (i in 0 until count)
                fragmentManager.popBackStack()
        }
        val ft = fragmentManager.beginTransaction()

        ft.replace(R.id.fragment_container, fragment)
        if (addToBackStack)
            ft.addToBackStack(null)
        // The fade transitions are set on the incoming fragment before commit, so they apply to
        // this replace.
        fragment.enterTransition = Fade()
        fragment.exitTransition = Fade()
        ft.commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Passes true, because interHelperShouldHandleOnBack always returns true. onBackPressed
        // may still ignore the press.
        viewModel.showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
        return true;
    }

    override fun onBackPressed() {
        // Only while ImportManager reports isImporting does the press reach the default handling,
        // which pops the back stack or finishes. Otherwise it does nothing.
        if (ImportManager.get().isImporting) {
            super.onBackPressed()
        }
    }

    public fun finishWithResult(){
        setResult(Activity.RESULT_OK)
        finish()
    }
}
