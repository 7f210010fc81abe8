/*
 * Shows the create tab as a vertical list whose first two rows start either the camera import flow
 * or the mandala screen. Each tap goes to CreateViewModel, which answers with a camera, mandala or
 * premium event; the fragment observes those events and starts the matching activity or premium
 * screen. The camera path checks the camera permission first and requests it if needed, and a
 * rationale flag kept across recreation decides whether a denial ends in a dialog pointing to
 * settings. A successful result from any activity launched here tells the host activity that
 * artwork was created.
 */
package com.brivirel.coloring_book.ui.create;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.event.AnalyticsEvent2;
import com.brivirel.coloring_book.core.display.DensityUtils;
import com.brivirel.coloring_book.magic_background.view.ImageSource;
import com.brivirel.coloring_book.mandala.MandalaActivity;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.magic_background.MagicBackgroundActivity;
import com.brivirel.coloring_book.ui.main.MainActivityHost;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.premium.AnalyticsTracker;
import com.brivirel.coloring_book.utils.PermissionUtils;
import com.brivirel.coloring_book.view.ItemClickListener;
import com.brivirel.coloring_book.view.decoration.SpacingDecoration;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class CreateFragment extends MainTabFragment<CreateViewModel>
        implements ItemClickListener<CreateAdapter.CreateItem> {

    /**
     * Request code that ties the camera permission request to its result; the grant and deny
     * handlers ignore results with any other code.
     */
    private static final int CAMERA_REQUEST_CODE = 1654;
    /**
     * Saved-state key under which rationaleShown survives the fragment being recreated.
     */
    private static final String ARG_RATIONALE_STATE_FOR_CAMERA = "ARG_RATIONALE_STATE_FOR_CAMERA";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final AnalyticsTracker analytics = new AnalyticsTracker();
    /**
     * What the permission utility reported about showing a rationale at the moment of the last
     * camera request; it is compared with the value after a denial, and it is saved so the
     * comparison still works if the fragment is rebuilt while the system dialog is up.
     */
    private boolean rationaleShown;

    @NonNull
    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    @NonNull
    protected CreateViewModel getViewModel() {
        // The provider keeps one CreateViewModel per fragment, so repeated calls here, as in
        // onItemClick and observeViewModel, return the same instance instead of building a new
        // one.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(CreateViewModel.class);
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        final Injection injection = Injection.getInstance();
        // Each call builds a new CreateViewModel wired with the tap counter, preferences and image
        // creator taken from the Injection singleton.
        return new ViewModelFactory(new CreateViewModel(
                injection.provideTapCounter(),
                injection.providePreferences(),
                injection.provideImageCreator())
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create;
    }

    @Override
    protected int getTitleId() {
        return R.string.menu_create;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so both the mandala screen and the import screen report new
        // artwork; cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            final MainActivityHost activity = (MainActivityHost) getActivity();
            // getActivity is null once the fragment is detached, and then the notice is dropped.
            if (activity != null) {
                activity.onArtworkCreated();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start there is no bundle and the flag stays false.
        if (savedInstanceState != null) {
            rationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grants) {
        super.onRequestPermissionsResult(requestCode, permissions, grants);
        // Routing depends only on the grant results; each helper then checks the request code
        // itself.
        if (PermissionUtils.isGranted(grants)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_CAMERA, rationaleShown);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final CreateAdapter adapter = new CreateAdapter(this);
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Only the last of the four spacing values is set, to 4 dp converted to pixels.
        final SpacingDecoration decoration = new SpacingDecoration(0, 0, 0,
                (int) DensityUtils.dpToPx(4));
        recyclerView.addItemDecoration(decoration);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        // Observers use the fragment as lifecycle owner, so events are delivered only while it is
        // active.
        observeViewModel();
    }

    @Override
    public void onItemClick(@NonNull View view, int position, @NonNull CreateAdapter.CreateItem item) {
        // Relies on list order: row 0 is the camera, row 1 is the mandala, and taps on any other
        // row do nothing.
        if (position == 0) {
            getViewModel().onCameraClick();
        } else if (position == 1) {
            getViewModel().onMandalaClick();
        }
    }

    private void onPermissionDenied(int requestCode) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // The dialog appears only when the utility reported no rationale both before the
            // request and after the denial; if either check reported one, the denial is left
            // silent.
            if (!rationaleShown && !PermissionUtils.shouldShowRationale(this)) {
                showPermissionDeniedDialog();
            }
        }
    }

    private void onPermissionGranted(int requestCode) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            openImportScreen();
        }
    }

    private void observeViewModel() {
        final CreateViewModel vm = getViewModel();
        vm.getCameraEvent()
                .observe(this, this::onCameraRequested);
        vm.getMandalaEvent()
                .observe(this, this::onMandalaRequested);
        vm.observeOpenPremiumEvent()
                .observe(this, this::onPremiumRequested);
    }

    public void onCameraRequested(Void aVoid) {
        checkCameraPermission();
    }

    public void onMandalaRequested(Void aVoid) {
        // The result comes back to onActivityResult, where only RESULT_OK matters.
        MandalaActivity.startForResult(this, 2001, "Menu");
    }

    public void onPremiumRequested(Void aVoid) {
        // The two labels are passed to the tracker as the source of the premium screen.
        analytics.openPremiumScreen((Context) requireActivity(), "Default", "Create Screen");
    }

    private void checkCameraPermission() {
        // The request helper returns false when the permission is already held, so the import
        // opens at once; otherwise it opens later from onPermissionGranted.
        if (!requestCameraPermission()) {
            openImportScreen();
        }

        // Compared in onPermissionDenied to decide whether the settings dialog is needed
        rationaleShown = PermissionUtils.shouldShowRationale(this);
    }

    /**
     * Returns true only when a permission request was actually sent.
     */
    private boolean requestCameraPermission() {
        final Context context = requireContext();
        if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            return false;
        }
        PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, CAMERA_REQUEST_CODE);
        return true;
    }

    private void showPermissionDeniedDialog() {
        final BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder("permission_dialog");
        builder.setMessage(R.string.msg_no_camera_permission);
        builder.setNegativeButton(R.string.btn_cancel);
        builder.setPositiveButton(R.string.btn_dialog_settings);
        final BaseAlertDialog dialog = BaseAlertDialog.newInstance(builder.build());

        // Committing while allowing state loss keeps this from throwing when the permission
        // callback arrives after the fragment state has been saved.
        requireFragmentManager().beginTransaction().add(dialog, "permission_dialog")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void openImportScreen() {
        // The event is logged before the import activity is launched, on both the direct path and
        // the grant path.
        Analytics.tracker.logEvent(new AnalyticsEvent2("Import", "Menu"));
        startActivityForResult(MagicBackgroundActivity.newIntent(
                requireContext(), "image_for_import", ImageSource.CAMERA, true),
                2002);
    }
}
