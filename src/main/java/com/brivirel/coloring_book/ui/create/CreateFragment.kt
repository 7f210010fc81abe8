/*
 * Create tab screen. Its list rows at positions 0 and 1 call CreateViewModel, and the view model's
 * one-shot events become launches of camera import, the mandala editor, the unlock screen or the
 * premium screen. The camera path first checks the camera permission. The grant or denial returns
 * through onRequestPermissionsResult, and a denial can open a dialog that points to settings.
 * Launched activities report back in onActivityResult, keyed by the companion's request codes, and
 * a finished mandala then opens the coloring editor. cameraRationaleShown survives recreation
 * through the saved-state bundle.
 */
package com.brivirel.coloring_book.ui.create

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.ads.tapcounter.MandalaTapCounter
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.CreateStartEvent
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.magic_background.view.BackgroundType
import com.brivirel.coloring_book.mandala.MandalaActivity
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.magic_background.MagicBackgroundActivity
import com.brivirel.coloring_book.ui.main.MainTabFragment
import com.brivirel.coloring_book.ui.main.TabRefreshListener
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.utils.Permissions
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.coloring_book.view.decoration.OffsetDecoration
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

/**
 * See [CreateViewModel] for implementation details.
 */
class CreateFragment : MainTabFragment<CreateViewModel>(), OnItemClickListener<CreateAdapter.CreateItem> {
    /**
     * Rationale check result recorded at the last camera request, saved in onSaveInstanceState and
     * restored in onCreate. The settings dialog after a denial requires this to be false.
     */
    private var cameraRationaleShown = false

    /**
     * Opens the premium screen when the view model posts an additional-line resource.
     */
    private val premiumDialog: PremiumNavigator = PremiumNavigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            cameraRationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_CAMERA)
        }

    }

    /**
     * Wires the view-model events to navigation, with the fragment's view as lifecycle owner. It is
     * called from onViewCreated.
     */
    private fun observeViewModelEvents() {
        val viewModel = getViewModel()
        // Observers use the view lifecycle, so they stop with the view and are registered again on
        // each onViewCreated.
        viewModel.getCreateEvents().observe(
            viewLifecycleOwner,
            Observer { aVoid: Void? -> onCameraFlow() })

        viewModel.getOpenMandalaEvents().observe(
            viewLifecycleOwner,
            Observer { aVoid: Void? -> openMandala() })

        // The unlock screen's answer returns as MANDALA_REQUEST_ALLOWED, and onActivityResult
        // opens the mandala editor only if it is RESULT_OK.
        viewModel.getUnlockDialogEvents().observe(
            viewLifecycleOwner,
            Observer {
                 (startActivityForResult(
                    UnlockFeatureActivity.launcher.newIntent(requireContext(), UnlockFeature.CREATE_MANDALA, null),
                    MANDALA_REQUEST_ALLOWED))
            })

        // The event carries a string resource id, which becomes the extra text line for the
        // premium screen alongside the fixed "Default" and "Create Screen" arguments.
        viewModel.getAdditionalLineRes().observe(
            viewLifecycleOwner,
            Observer { additionalLineRes: Int ->
                premiumDialog.startPremium(requireActivity(),
                    "Default", "Create Screen", getString(additionalLineRes))
            })
    }

    private fun onCameraFlow() {
        // If the permission is already held, import opens immediately. Otherwise the request is
        // sent and import waits for the grant in onRequestPermissionsResult. The rationale flag is
        // recorded in both cases, before the user answers.
        if (!requestCameraPermission()) {
            openCameraImport()
        }
        cameraRationaleShown = Permissions.shouldShowCameraRationale(this)
    }

    /**
     * Returns true when a permission request was started and false when the permission is already
     * granted; onCameraFlow depends on this inverted sense.
     */
    private fun requestCameraPermission(): Boolean {
        val camera = Manifest.permission.CAMERA
        val context = requireContext()
        val hasPermission = Permissions.hasPermission(context, camera)
        if (hasPermission) {
            return false
        } else {
            Permissions.requestPermission(this, camera, CAMERA_REQUEST)
            return true
        }
    }

    private fun showPermissionDeniedDialog() {
        val builder = BaseAlertDialog.Builder(
            "permission_dialog"
        )
        builder.setTitleRes(R.string.msg_no_camera_permission)
        builder.setNegativeBtnRes(R.string.btn_cancel)
        builder.setPositiveBtnRes(R.string.btn_dialog_settings)
        val dialog = BaseAlertDialog.newInstance(builder.build())
        // The dialog is added in a transaction on the back stack, so Back removes it by popping
        // that entry.
        val ft = requireFragmentManager().beginTransaction()
        ft.add(dialog, "permission_dialog")
        ft.addToBackStack(null)
        ft.commit()
    }

    private fun openCameraImport() {
        // The start is tracked before the background activity opens in camera mode; its result
        // returns as CAMERA_REQUEST_ALLOWED.
        AnalyticsTracker2.track(CreateStartEvent("Import", "Menu"))
        val intent: Intent = MagicBackgroundActivity.newIntent(
            requireContext(),
            "image_for_import",
            BackgroundType.CAMERA,
            true
        )
        startActivityForResult(intent, CAMERA_REQUEST_ALLOWED)
    }

    private fun openMandala() {
        MandalaActivity.startFromFragment(this, MANDALA_REQUEST, "Menu")
    }

    private fun animateView(requestCode: Int) {
        // Called after any granted permission result; only CAMERA_REQUEST leads to an action, and
        // other codes are ignored.
        when (requestCode) {
            CAMERA_REQUEST -> openCameraImport()
        }
    }

    private fun onCameraPermissionDenied(requestCode: Int) {
        if (requestCode != CAMERA_REQUEST) {
            return
        }
        // The settings dialog appears only when the flag recorded at request time was false and
        // the rationale check after the denial is also false; if either is true, nothing is shown.
        if (!cameraRationaleShown) {
            val rationaleShouldBeShown = Permissions.shouldShowCameraRationale(this)
            if (!rationaleShouldBeShown) {
                showPermissionDeniedDialog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = CreateAdapter(this)
        // Each setup step looks up the RecyclerView by id with a safe call, so if the layout lacks
        // that id, every step does nothing.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = adapter

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = layoutManager

        // Offset of 4 dp, converted to whole pixels, is passed as the decoration's last argument.
        val margin = DimensionUtils.dpToPx(4).toInt()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.addItemDecoration(OffsetDecoration(0, 0, 0, margin))
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.setHasFixedSize(true)

        observeViewModelEvents()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_create
    }


    /**
     * The view model is built here, before the provider checks for a stored instance, so
     * CreateViewModel's init block runs on every call, even when the stored instance is reused.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        val injection: Injection = Injection.get()
        val tapCounter: MandalaTapCounter = injection.provideMandalaTapCounter()
        val prefsRepository: AppPreferences = injection.providePreferences()
        val imageCreator: ImageCreator = injection.provideImageCreator()
        val unlockedRemoteFeaturesStatusProvider = injection.provideUnlockedRemoteFeaturesStatusProvider()
        val viewModel: CreateViewModel = CreateViewModel(tapCounter, prefsRepository, imageCreator, unlockedRemoteFeaturesStatusProvider)
        return ViewModelFactory(viewModel)
    }

    override fun getTitleResId(): Int {
        return R.string.menu_create
    }

    override fun getViewModel(): CreateViewModel {
        // The provider is scoped to this fragment, so repeated calls return the same stored
        // instance.
        val viewModelProvider: ViewModelProvider = ViewModelProviders.of(this, viewModelProviderFactory)
        return viewModelProvider[CreateViewModel::class.java]
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_CAMERA, cameraRationaleShown)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Permissions.isGranted(grantResults)) {
            animateView(requestCode)
        } else {
            onCameraPermissionDenied(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped, so a cancelled unlock or mandala screen causes
        // no navigation.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            MANDALA_REQUEST -> {
            // Casting a null activity gives null and skips the refresh, but a non-null host must
            // implement TabRefreshListener or the cast throws.
            val refreshListener = activity as TabRefreshListener?

            refreshListener?.refresh()
                openColoringFromResult(data)
            }
            MANDALA_REQUEST_ALLOWED -> {
                openMandala()

            }
            CAMERA_REQUEST_ALLOWED -> {
                val refreshListener = activity as TabRefreshListener?
                refreshListener?.refresh()
            }
            else -> {}
        }
    }

    private fun openColoringFromResult(data: Intent?) {
        // The editor opens only when the mandala screen returned EXTRA_MANDALA_ID, and the
        // transition is reported to the ad controller before the launch.
        val mandalaId = data?.getStringExtra("EXTRA_MANDALA_ID")
        if (mandalaId != null) {
            InterstitialAdController.trackEditorFromMandala()
            val context = requireContext()
            val intent: Intent = ColoringActivity.newIntentStandardMode(context, mandalaId, null, null)
            startActivity(intent)
        }
    }

    override fun onItemClick(view: View, position: Int, model: CreateAdapter.CreateItem) {
        // Only positions 0 (camera import flow) and 1 (mandala) react; any other position is
        // ignored.
        when (position) {
            0 -> getViewModel().onCreateClicked()
            1 -> getViewModel().onMandalaClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These codes must stay distinct, because onActivityResult and onRequestPermissionsResult both
     * dispatch on them. CAMERA_REQUEST is the permission request, and the other three identify
     * activity results.
     */
    companion object CreateFragmentFactory {
        private const val ARG_RATIONALE_STATE_FOR_CAMERA = "ARG_RATIONALE_STATE_FOR_CAMERA"
        private const val CAMERA_REQUEST = 1654
        private const val CAMERA_REQUEST_ALLOWED = 2002
        private const val MANDALA_REQUEST = 2001
        private const val MANDALA_REQUEST_ALLOWED = 2301
        fun newInstance(): CreateFragment {
            return CreateFragment()
        }
    }
}
