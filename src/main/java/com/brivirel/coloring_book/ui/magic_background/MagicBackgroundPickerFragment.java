/*
 * A bottom sheet that offers to take a magic-background photo, remove the current one, or cancel.
 * Taking a photo first passes an unlock screen when the feature is locked, then a camera
 * permission check. It then starts MagicBackgroundActivity in camera mode for a result that goes
 * to the host activity, and dismisses the sheet. Remove runs the callback given to newInstance. A
 * denial with no rationale before or after the request offers a settings dialog.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.magic_background.view.BackgroundType;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.BaseBottomSheetDialogFragment;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.utils.Permissions;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class MagicBackgroundPickerFragment extends BaseBottomSheetDialogFragment<AdsAwareViewModel> implements DialogInterface.OnShowListener {

    private static final String ARG_IMAGE_ID = "ARG_IMAGE_ID";
    private static final String ARG_IS_FROM_DEEP_LINK = "ARG_IS_FROM_DEEP_LINK";
    private static final String ARG_UNLOCKED = "ARG_UNLOCKED";
    /**
     * Saved-state key for cameraRationaleShown.
     */
    private static final String ARG_RATIONALE_STATE_FOR_CAMERA = "ARG_RATIONALE_STATE_FOR_CAMERA";
    /**
     * The permission and unlock request codes come back to this fragment. The magic-background
     * code is used by the host activity, which starts that screen.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1654;
    private static final int REQUEST_CODE_AFTER_UNLOCK = 2301;
    private static final int REQUEST_CODE_MAGIC_BACKGROUND = 1351;
    private static final String PERMISSION_DIALOG_TAG = "permission_dialog";
    private String imageId;
    private boolean cameraRationaleShown;
    private boolean isFromDeepLink;
    private boolean isUnlocked;
    /**
     * Held only on the instance, not in the arguments. A fragment recreated by the system
     * therefore has none, and remove just dismisses.
     */
    private Runnable removeCallback;

    private void showPermissionDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(PERMISSION_DIALOG_TAG);
        builder.setTitleRes(R.string.msg_no_camera_permission);
        builder.setNegativeBtnRes(R.string.btn_cancel);
        builder.setPositiveBtnRes(R.string.btn_dialog_settings);

        final BaseAlertDialog baseAlertDialog = BaseAlertDialog.newInstance(builder.build());

        FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        transaction.add(baseAlertDialog, PERMISSION_DIALOG_TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * When camera permission is held, it launches and dismisses at once; otherwise the permission
     * result continues the flow. The rationale state at request time is kept for
     * onCameraPermissionDenied.
     */
    private void startCameraFlow() {
        if (!requestCameraPermissionIfNeeded()) {
            launchCamera();
            dismiss();
        }
        cameraRationaleShown = Permissions.shouldShowCameraRationale(this);
    }

    /**
     * The id and both flags go into the arguments and are read back in onViewCreated; the callback
     * is set directly on the instance.
     */
    public static MagicBackgroundPickerFragment newInstance(String imageId, boolean isUnlocked, boolean isFromDeepLink, Runnable callback) {
        final Bundle args = new Bundle();
        args.putString(ARG_IMAGE_ID, imageId);
        args.putBoolean(ARG_IS_FROM_DEEP_LINK, isFromDeepLink);
        args.putBoolean(ARG_UNLOCKED, isUnlocked);

        final MagicBackgroundPickerFragment fragment = new MagicBackgroundPickerFragment();
        fragment.removeCallback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    private void onCameraPermissionGranted(final int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION:
                launchCamera();
                dismiss();
                break;
        }
    }

    /**
     * Shows the settings dialog only when no rationale could be shown, both before the request and
     * after the denial.
     */
    private void onCameraPermissionDenied(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION:
                if (!cameraRationaleShown && !Permissions.shouldShowCameraRationale(this)) {
                    showPermissionDialog();
                }
                break;
        }
    }

    /**
     * Started from the host activity, so the REQUEST_CODE_MAGIC_BACKGROUND result is delivered
     * there, not to this fragment. isForImport is false on this path.
     */
    private void launchCamera() {
        final Intent intent = MagicBackgroundActivity.newIntent(requireContext(), imageId, BackgroundType.CAMERA, false);
        requireActivity().startActivityForResult(intent, REQUEST_CODE_MAGIC_BACKGROUND);
    }

    private boolean requestCameraPermissionIfNeeded() {
        if (Permissions.hasPermission(requireContext(), Manifest.permission.CAMERA)) {
            return false;
        }
        Permissions.requestPermission(this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA_PERMISSION);
        return true;
    }

    @Override
    protected AdsAwareViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel.class);
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new AdsAwareViewModel());
    }

    /**
     * Only a successful unlock continues to the camera flow; a cancelled unlock leaves the sheet
     * open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AFTER_UNLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                startCameraFlow();
            }
        }
    }

    void onCancelClick() {
        dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraRationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_CAMERA);
        }
    }

    /**
     * Runs the remove callback if one is set, and always dismisses.
     */
    void onRemoveClick() {
        if (removeCallback != null) {
            removeCallback.run();
        }
        dismiss();
    }

    /**
     * Each result is sorted into granted or denied; both handlers then act only on the camera
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Permissions.allGranted(grantResults)) {
            onCameraPermissionGranted(requestCode);
        } else {
            onCameraPermissionDenied(requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_CAMERA, cameraRationaleShown);
    }

    /**
     * A locked feature goes through the unlock screen for MAGIC_PHOTO first, and onActivityResult
     * resumes with startCameraFlow on success.
     */
    void onTakePhotoClick() {
        if (!isUnlocked) {
            startActivityForResult(UnlockFeatureActivity.Companion.newIntent(requireContext(), UnlockFeature.MAGIC_PHOTO, null), REQUEST_CODE_AFTER_UNLOCK);
        } else {
            startCameraFlow();
        }
    }

    /**
     * Arguments are read here, not in onCreate. A deep-link open starts the photo flow by itself,
     * but only on first creation, so recreation does not start it again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireDialog().setOnShowListener(this);

        Bundle args = getArguments();
        if (args != null) {
            imageId = args.getString(ARG_IMAGE_ID);
            isFromDeepLink = args.getBoolean(ARG_IS_FROM_DEEP_LINK, false);
            isUnlocked = args.getBoolean(ARG_UNLOCKED, false);
        }

        if (isFromDeepLink && savedInstanceState == null) {
            onTakePhotoClick();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_picker_magic_background;
    }
}
