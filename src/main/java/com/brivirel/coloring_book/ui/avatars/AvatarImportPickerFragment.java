/*
 * Lets the user choose the camera or the gallery as the image source, hands the resulting Uri to
 * an ImageListener, and closes. A tap first checks runtime permissions. If any are missing, a
 * request goes out under CAMERA or MEDIA, and onRequestPermissionsResult either performs the same
 * launch or, on denial, may show a dialog pointing to settings. The camera path prepares an empty
 * file in photoFile, which survives recreation through the saved state along with both rationale
 * flags. onActivityResult matches CAPTURE_PHOTO or OPEN_GALLERY, notifies the listener on success,
 * and dismisses in every case.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.storage.FileUtils;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.BaseBottomSheetDialogFragment;
import com.brivirel.coloring_book.utils.Permissions;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class AvatarImportPickerFragment extends BaseBottomSheetDialogFragment<AdsAwareViewModel> {
    public interface ImageListener {
        void onImageSelected(Uri imageUri);
    }

    /**
     * Two pairs of codes: CAPTURE_PHOTO and OPEN_GALLERY tag activity results, while CAMERA and
     * MEDIA tag permission requests, and each handler switches on its own pair.
     */
    private static final class RequestCode {
        static final int CAPTURE_PHOTO = 1351;
        static final int OPEN_GALLERY = 1352;
        static final int CAMERA = 1654;
        static final int MEDIA = 1655;
    }

    private static final String ARG_RATIONALE_STATE_FOR_CAMERA = "ARG_RATIONALE_STATE_FOR_CAMERA";
    /**
     * Value of shouldShowCameraRationale taken right after the last take-photo tap. For the camera
     * message, onPermissionDenied shows the settings dialog only when both this flag and the
     * current value are false.
     */
    private boolean cameraRationaleShown;

    private static final String ARG_RATIONALE_STATE_FOR_STORAGE = "ARG_RATIONALE_STATE_FOR_STORAGE";
    /**
     * The same for storage. Both taps refresh it, because both requests include the storage
     * permission.
     */
    private boolean storageRationaleShown;

    private static final String ARG_PHOTO_FILE = "ARG_PHOTO_FILE";

    /**
     * Held strongly, unlike in the action picker; after recreation, onCreate refills it from the
     * activity when the activity implements ImageListener.
     */
    private ImageListener listener;

    /**
     * File the camera was asked to write into. It is kept so the result handler can report it on
     * success or delete it on cancellation.
     */
    private File photoFile;

    /**
     * Null is ignored, so callers can pass photoFile whether or not a capture was prepared.
     */
    private void deleteFile(File file) {
        if(file != null) {
            FileUtils.deleteRecursively(file);
        }
    }

    /**
     * Creates an empty JPEG in the public pictures directory, exposes it through the FileProvider
     * authority, and asks a camera app to write there. The name embeds currentTimeMillis, so taps
     * in different milliseconds get different files. The local file is copied to the field only
     * after the grants are set up, so an exception while preparing the file or the grants leaves
     * the field unchanged and deletes the partly made file.
     */
    private void launchCamera() {
        // Create file that will store the captured photo.
        File photoFile = null;
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final String fileName = "AVATAR_" + System.currentTimeMillis() + ".jpg";
            final File storageDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The mkdirs result is ignored; if the directory still does not exist, createNewFile
            // throws, and the catch cleans up.
            storageDir.mkdirs();

            photoFile = new File(storageDir, fileName);
            // Logs whether a new file was created; false, meaning the file already existed, is not
            // treated as an error.
            Timber.d("File created: %s", photoFile.createNewFile());
            // getUriForFile throws IllegalArgumentException when the path lies outside the
            // provider's configured roots, which lands in the catch.
            final Uri fileUri = FileProvider.getUriForFile(requireActivity(), "com.brivirel.mandala.coloring.book.share_provider", photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // From Lollipop, the framework copies EXTRA_OUTPUT into ClipData for this action, so
            // the flag alone grants access. On KitKat, the Uri is put into ClipData by hand. Below
            // that, each resolving activity gets an explicit grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setClipData(ClipData.newUri(requireActivity().getContentResolver(), "A photo", fileUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Grants both read and write access to every package whose activity matches the
                // intent.
                List<ResolveInfo> resInfoList = requireActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    requireActivity().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            this.photoFile = photoFile;

            startActivityForResult(intent, RequestCode.CAPTURE_PHOTO);
        } catch (Exception e) {
            Timber.e(e);
            deleteFile(photoFile);
        }
    }

    /**
     * A failure to start, such as no app handling ACTION_PICK for images, is only logged, and the
     * sheet stays open.
     */
    private void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, RequestCode.OPEN_GALLERY);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns true when a request was sent, meaning the launch must wait for
     * onRequestPermissionsResult. False means the permission is already held and the caller may
     * launch now.
     */
    private boolean requestPermission(String permission, int requestCode) {
        if (!Permissions.hasPermission(requireContext(), permission)) {
            Permissions.requestPermission(this, permission, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Asks for camera and storage together, under one request code, whenever either one is
     * missing.
     */
    private boolean requestCameraPermission(int requestCode) {
        if (!Permissions.hasPermission(requireContext(), Manifest.permission.CAMERA)
                || !Permissions.hasPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Permissions.requestCameraAndStoragePermissions(this, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Codes other than CAMERA and MEDIA are ignored.
     */
    private void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case RequestCode.CAMERA:
                launchCamera();
                break;
            case RequestCode.MEDIA:
                launchGalleryPicker();
                break;
        }
    }

    /**
     * Decides whether to send the user to settings. For CAMERA, the camera check comes first and
     * the storage message is in an else branch, so at most one dialog appears per denial. Example:
     * if the camera rationale was false at the tap and is still false now, the dialog says camera
     * permission is missing, even if storage was denied as well.
     */
    private void onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case RequestCode.CAMERA:
                if (!cameraRationaleShown && !Permissions.shouldShowCameraRationale(this)) {
                    showPermissionDialog(R.string.msg_no_camera_permission);
                } else if (!storageRationaleShown && !Permissions.shouldShowStorageRationale(this)) {
                    showPermissionDialog(R.string.msg_no_write_permission);
                }
                break;
            case RequestCode.MEDIA:
                if (!storageRationaleShown && !Permissions.shouldShowStorageRationale(this)) {
                    showPermissionDialog(R.string.msg_no_write_permission);
                }
                break;
        }
    }

    /**
     * Adds the dialog as a fragment tagged "permission_dialog" and puts it on the back stack.
     * AvatarsActivity implements BaseAlertDialog.Listener and opens app settings on the positive
     * button.
     */
    private void showPermissionDialog(int msgId) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder("permission_dialog");
        builder.setTitleRes(msgId);
        builder.setNegativeBtnRes(R.string.btn_cancel);
        builder.setPositiveBtnRes(R.string.btn_dialog_settings);

        BaseAlertDialog dialog = BaseAlertDialog.newInstance(builder.build());
        FragmentTransaction fm = requireFragmentManager().beginTransaction();
        fm.add(dialog, "permission_dialog");
        fm.addToBackStack(null);
        fm.commit();
    }

    public static AvatarImportPickerFragment newInstance() {
        return new AvatarImportPickerFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_picker_avatars_import;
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
     * Every request code and result, including a cancellation, reaches dismiss() after the listener has
     * been notified.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the picked item's Uri comes from data.getData(). A null Uri or a missing
        // listener makes this branch do nothing.
        if (requestCode == RequestCode.OPEN_GALLERY
                && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri pictureUri = data.getData();
            if (pictureUri != null && listener != null) {
                listener.onImageSelected(pictureUri);
            }
        } else if (requestCode == RequestCode.CAPTURE_PHOTO
            && resultCode == Activity.RESULT_OK) {
            // Camera success: the camera wrote into photoFile, so the listener gets a file Uri
            // built from its path, not the content Uri that was handed to the camera.
            if(listener != null && photoFile != null) {
                listener.onImageSelected(Uri.fromFile(photoFile));
            }
        } else if (requestCode == RequestCode.CAPTURE_PHOTO) {
            // No photo was taken, so the empty file prepared in launchCamera is removed.
            deleteFile(photoFile);
            photoFile = null;
        }

        dismiss();
    }

    void onCancelClick() {
        dismiss();
    }

    /**
     * The storage flag is read on every tap, whether or not a request was sent, and
     * onPermissionDenied compares it later with the value at denial time.
     */
    void onClickOpenGallery() {
        boolean requesting = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.MEDIA);
        if (!requesting) {
            launchGalleryPicker();
        }

        storageRationaleShown = Permissions.shouldShowStorageRationale(this);
    }

    /**
     * Same flow as the gallery tap, but with the combined camera and storage request. Both flags
     * are refreshed because onPermissionDenied for CAMERA checks both.
     */
    void onClickTakePhoto() {
        boolean requesting = requestCameraPermission(RequestCode.CAMERA);
        if (!requesting) {
            launchCamera();
        }

        cameraRationaleShown = Permissions.shouldShowCameraRationale(this);
        storageRationaleShown = Permissions.shouldShowStorageRationale(this);
    }

    /**
     * Restores the rationale flags and the pending photo path, so a capture result that arrives
     * after recreation can still be reported or cleaned up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            cameraRationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_CAMERA);
            storageRationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_STORAGE);
            String photoPath = savedInstanceState.getString(ARG_PHOTO_FILE);
            if (photoPath != null) {
                photoFile = new File(photoPath);
            }
            // The host that set the listener is recreated too, so the photo goes to the new host.
            if (getActivity() instanceof ImageListener) {
                listener = (ImageListener) getActivity();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Whether all permissions were granted decides between launching right away and the dialog
        // logic in onPermissionDenied.
        if (Permissions.allGranted(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(ARG_RATIONALE_STATE_FOR_CAMERA, cameraRationaleShown);
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_STORAGE, storageRationaleShown);
        // The key is left out when no capture is pending, so onCreate leaves photoFile null.
        if (photoFile != null) {
            outState.putString(ARG_PHOTO_FILE, photoFile.getAbsolutePath());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setListener(ImageListener listener) {
        this.listener = listener;
    }
}
