/*
 * Runs the screen where the user sets a background for a picture: either a live camera feed or a
 * photo picked from the gallery, shown in an OverlayTextureView together with the picture's
 * layers. The view model supplies the layers and the background bitmap through LiveData. onCreate
 * observes them and onResume re-applies them. A capture from either button goes to the view model,
 * whose result event ends the screen through finishWithResult. Picking from the gallery first
 * passes a storage permission check. isGalleryVisible switches both the button row and the back
 * behaviour between camera mode and gallery preview. A fading hint and a short flash respond to
 * transform changes and picture requests.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.magic_background.view.BackgroundType;
import com.brivirel.coloring_book.magic_background.view.Listener;
import com.brivirel.coloring_book.magic_background.view.OverlayTextureView;
import com.brivirel.coloring_book.photoimport.ImportActivity;
import com.brivirel.coloring_book.drawing.Layers;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.utils.Permissions;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

/**
 * Acts as the overlay view's Listener for transform and picture-request callbacks, and as the
 * listener for the settings dialog's buttons.
 */
public class MagicBackgroundActivity extends BaseBannerActivity<MagicBgImageViewModel> implements Listener, BaseAlertDialog.Listener {

    /**
     * Saved-state key for storageRationaleShown, so the settings-dialog decision survives
     * recreation.
     */
    private static final String ARG_RATIONALE_STATE_FOR_STORAGE = "ARG_RATIONALE_STATE_FOR_STORAGE";

    /**
     * Intent extra keys. EXTRA_BACKGROUND_TYPE is also the key under which the background type is
     * put in the result intent.
     */
    private static final String EXTRA_IMAGE_ID = "ARG_IMAGE_ID";
    private static final String EXTRA_IS_FOR_IMPORT = "ARG_IS_FOR_IMPORT";
    private static final String EXTRA_BACKGROUND_TYPE = "ARG_TYPE";

    /**
     * Saved-state keys for the gallery-mode flag and the hint-shown flag, both read back in
     * onCreate.
     */
    private static final String IS_GALLERY_BUTTONS_CONTAINER_VISIBLE = "isGalleryButtonsContainerVisible";
    private static final String EXTRA_HINT_SHOWN = "EXTRA_HINT_SHOWN";

    private static final String PERMISSION_DIALOG_TAG = "permission_dialog";
    /**
     * Request codes that tell apart, in the result callbacks, the gallery pick, the storage
     * permission request and the return from the import screen.
     */
    private static final int REQUEST_CODE_GALLERY = 1352;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1655;
    private static final int REQUEST_CODE_AFTER_UNLOCK = 2002;
    /**
     * Taken from the app component when the activity is constructed; its image size is passed to
     * the overlay view in onCreate.
     */
    private final PerformanceChecker performanceChecker = ColoringBookComponent.getInstance().getPerformanceChecker();
    /**
     * View fields filled by the binding class from the layout. They are null until
     * ButterKnife.bind in onCreate, and its unbind sets them back to null.
     */
    protected FrameLayout magicBackgroundContainer;
    protected ImageView magicFlashView;
    protected OverlayTextureView overlayTextureView;
    protected AppCompatImageButton switchFacingButton;
    protected Toolbar toolbar;
    ImageView applyButton;
    ConstraintLayout cameraButtonContainer;
    TextView hint;

    /**
     * True while a gallery image is being previewed. It shows the apply button instead of the
     * camera buttons, and it makes back reopen the gallery.
     */
    private boolean isGalleryVisible;
    /**
     * Whether a storage rationale could be shown at the moment the permission was requested;
     * compared with the value after a denial.
     */
    private boolean storageRationaleShown;
    /**
     * Set once the hint starts fading in; any later request to show it is ignored.
     */
    private boolean hintShown;
    private BackgroundType backgroundType;
    /**
     * Kept so that a running flash or hint fade can be cancelled on pause, on stop or on a new
     * request.
     */
    private ObjectAnimator flashAnimator;
    private ObjectAnimator hintAnimator;

    /**
     * Adds the alert tagged PERMISSION_DIALOG_TAG through a fragment transaction that goes on the
     * back stack. Its positive button is handled in onDialogPositiveBtnClicked.
     */
    private void showPermissionDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(PERMISSION_DIALOG_TAG);
        builder.setTitleRes(R.string.msg_no_write_permission);
        builder.setNegativeBtnRes(R.string.btn_cancel);
        builder.setPositiveBtnRes(R.string.btn_dialog_settings);

        final BaseAlertDialog baseAlertDialog = BaseAlertDialog.newInstance(builder.build());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(baseAlertDialog, PERMISSION_DIALOG_TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Leaves gallery preview: switches to the live camera background and restores the camera
     * button row.
     */
    private void resetToCamera() {
        overlayTextureView.setBackgroundType(BackgroundType.CAMERA);
        isGalleryVisible = false;
        updateButtonVisibility();
    }

    /**
     * Turns the view model's result code into the screen's outcome. A value above 0 finishes with
     * RESULT_OK, and 0 or below finishes with RESULT_CANCELED, with the launch-time background
     * type in the result intent. For example, 1 gives RESULT_OK and -1 gives RESULT_CANCELED.
     * After the import screen returns RESULT_OK, onActivityResult calls this with 1.
     */
    private void finishWithResult(int resultCode) {
        Intent result = new Intent();
        result.putExtra(EXTRA_BACKGROUND_TYPE, backgroundType);
        // 2 opens the photo import screen instead of finishing
        if (resultCode == 2) {
            ImportActivity.Launcher.start(this, REQUEST_CODE_AFTER_UNLOCK);
        } else {
            MagicBackgroundActivity.this.setResult(resultCode > 0 ? RESULT_OK : RESULT_CANCELED, result);
            MagicBackgroundActivity.this.finish();
        }
    }

    /**
     * Continues the action that waited on the permission; only the storage request code leads
     * anywhere.
     */
    private void onStoragePermissionGranted(final int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION:
                openGallery();
                break;
        }
    }

    /**
     * Offers the settings dialog only when the rationale flag was false before the request and is
     * still false after the denial.
     */
    private void onStoragePermissionDenied(final int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION:
                if (!storageRationaleShown && !Permissions.shouldShowStorageRationale(this)) {
                    showPermissionDialog();
                }
                break;
        }
    }

    /**
     * Keeps exactly one of the apply button and the camera button row visible, as isGalleryVisible
     * says. Does nothing while the views are not bound.
     */
    private void updateButtonVisibility() {
        if (applyButton == null || cameraButtonContainer == null) {
            return;
        }

        applyButton.setVisibility(isGalleryVisible ? View.VISIBLE : View.GONE);
        cameraButtonContainer.setVisibility(isGalleryVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Until the overlay reports it is ready, a tap is dropped. The captured picture is handed to
     * the view model.
     */
    private void captureOverlay() {
        if (!this.overlayTextureView.getReadyToCapture()) {
            return;
        }

        this.overlayTextureView.capturePicture(pictureCapture -> getViewModel().onPictureCaptured(pictureCapture));
    }

    /**
     * Opens the gallery at once when storage permission is held; otherwise it requests the
     * permission and waits for onRequestPermissionsResult. The rationale flag is recorded right
     * after the request, so that onStoragePermissionDenied can compare it with the state after the
     * user answers.
     */
    private void checkGalleryPermission() {
        if (!requestStoragePermissionIfNeeded()) {
            openGallery();
        }
        this.storageRationaleShown = Permissions.shouldShowStorageRationale(this);
    }

    /**
     * Asks any app that can pick images. If no activity handles the intent, the exception is
     * logged and nothing else happens.
     */
    private void openGallery() {
        final Intent intent;
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Clears the current background's transform before picking again.
     */
    private void retakeImage() {
        overlayTextureView.resetTransform();
        checkGalleryPermission();
    }

    /**
     * Returns true when a request was started and false when WRITE_EXTERNAL_STORAGE is already
     * held.
     */
    private boolean requestStoragePermissionIfNeeded() {
        if (Permissions.hasPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        Permissions.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE_PERMISSION);
        return true;
    }

    /**
     * Any change to the background's transform fades the hint out. Hiding is not limited by
     * hintShown, so it runs on every change.
     */
    @Override
    public void onTransformChanged() {
        animateHint(false);
    }

    /**
     * Builds the view model from objects supplied by the app component, plus Glide's bitmap pool.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        ColoringBookComponent coloringBookComponent = ColoringBookComponent.getInstance();
        return new ViewModelFactory(new MagicBgImageViewModel(
                coloringBookComponent.getAppSettings(),
                coloringBookComponent.getNetworkConnectivity(),
                coloringBookComponent.createImageRepository(),
                coloringBookComponent.createColorizerRequests(),
                coloringBookComponent.getPerformanceChecker(), coloringBookComponent.createProjectStorage(),
                GlideHelper.getGlide(this).getBitmapPool(), coloringBookComponent.createPhotoBitmapLoader(),
                coloringBookComponent.createImageCreator(),
                coloringBookComponent.createTextureBitmapLoader()));
    }

    /**
     * A picked image switches to a static background and to gallery mode: the URI string goes to
     * the view model for the preview, the hint fades in and the buttons swap. A cancelled pick
     * returns to the camera only when it was a re-pick from gallery mode. Cancelling the first
     * pick leaves the camera as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                getViewModel().loadPreview(selectedImage.toString());
                overlayTextureView.setBackgroundType(BackgroundType.STATIC);
                animateHint(true);
                cameraButtonContainer.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
                isGalleryVisible = true;
            }
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_CANCELED && isGalleryVisible) {
            resetToCamera();
        }
        // The import screen is opened by finishWithResult(2). On RESULT_OK this screen finishes as
        // RESULT_OK; on any other result it stays open.
        if (requestCode == REQUEST_CODE_AFTER_UNLOCK) {
            if (resultCode == RESULT_OK) {
                finishWithResult(1);
            }
        }
    }

    /**
     * In gallery mode, back reopens the picker instead of leaving; cancelling that picker then
     * returns to the camera through onActivityResult.
     */
    @Override
    public void onBackPressed() {
        animateHint(false);
        if (isGalleryVisible) {
            retakeImage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Apply button in gallery mode: captures the overlay and logs the source as gallery.
     */
    void onClickBtnConfirm() {
        captureOverlay();
        getViewModel().logMakeButtonClick("Gallery");
    }

    /**
     * Views must be bound before the toolbar and the overlay are set up. The overlay is
     * initialised with the background type and image size before the LiveData observers start
     * feeding it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            storageRationaleShown = savedInstanceState.getBoolean(ARG_RATIONALE_STATE_FOR_STORAGE);
            hintShown = savedInstanceState.getBoolean(EXTRA_HINT_SHOWN, false);
            isGalleryVisible = savedInstanceState.getBoolean(IS_GALLERY_BUTTONS_CONTAINER_VISIBLE, false);
            updateButtonVisibility();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // The background type is read from the launch intent, not from saved state, and it is
        // echoed back in the result intent.
        backgroundType = (BackgroundType) getIntent().getSerializableExtra(EXTRA_BACKGROUND_TYPE);

        setContentView(R.layout.activity_magic_background);

        // Fills the view fields through the binding class; every view access below depends on this
        // call.
        ButterKnife.bind(this);

        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A null indicator makes the action bar use the theme's default up arrow.
            actionBar.setHomeAsUpIndicator(null);
        }

        overlayTextureView.initialize(backgroundType, performanceChecker.getImageSize());
        // Routes transform and picture-request callbacks back to this activity.
        overlayTextureView.setListener(this);

        final MagicBgImageViewModel model = getViewModel();
        final Intent intent = getIntent();
        // Hands the launch intent to the view model. The image id and import flag that newIntent
        // puts in are not read anywhere in this class.
        model.handleIntent(intent);
        // Null values are skipped, so the view keeps its last layers and background.
        model.getLayersLiveData().observe(this, layers -> {
            if (layers != null) {
                overlayTextureView.setBitmaps(layers);
            }
        });
        model.getBitmapLiveData().observe(MagicBackgroundActivity.this, bitmap -> {
            if (bitmap != null) {
                overlayTextureView.setBackground(bitmap);
            }
        });
        // A result event ends the screen through finishWithResult, or opens the import screen when
        // the code is 2.
        model.getResultEvent().observe(this, result -> {
            finishWithResult(result.intValue());
        });
    }

    @Override
    protected boolean isShouldUserOnlyPortraitOrientation() {
        return true;
    }

    /**
     * Dialog show, hide and negative-button callbacks need no action here.
     */
    @Override
    public void onDialogShown(BaseAlertDialog dialog, String tag) {

    }

    /**
     * Only the permission dialog is handled. It opens this app's details page in system settings,
     * and a failure to start that page is logged.
     */
    @Override
    public void onDialogPositiveBtnClicked(BaseAlertDialog dialog, String tag) {
        if (PERMISSION_DIALOG_TAG.equals(tag)) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void onDialogNegativeBtnClicked(BaseAlertDialog dialog, String tag) {

    }

    /**
     * Gallery button: goes through the storage permission check before picking.
     */
    void onGalleryClick() {
        checkGalleryPermission();
    }

    /**
     * Camera shutter: captures the overlay and logs the source as camera.
     */
    void onMakeButtonClick(View v) {
        captureOverlay();
        getViewModel().logMakeButtonClick("Camera");
    }

    @Override
    public void onDialogHidden(BaseAlertDialog dialog, String tag) {

    }

    /**
     * The texture view is paused and hidden only when camera permission is held, mirroring
     * onResume. A running flash is cancelled and its view made transparent, so it is not left lit
     * when the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Permissions.hasPermission((Context) this, Manifest.permission.CAMERA)) {
            overlayTextureView.setVisibility(View.GONE);
            overlayTextureView.onPause();
        }

        if (flashAnimator != null) {
            flashAnimator.cancel();
            magicFlashView.setAlpha(0f);
        }
        flashAnimator = null;
    }

    /**
     * Each result is sorted into granted or denied; both handlers then act only on the storage
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Permissions.allGranted(grantResults)) {
            onStoragePermissionGranted(requestCode);
        } else {
            onStoragePermissionDenied(requestCode);
        }
    }

    /**
     * With camera permission, resumes the texture view and re-applies the layers and background
     * the view model currently holds. Only then does it make the view visible again, since onPause
     * hid it. super.onResume runs last.
     */
    @Override
    protected void onResume() {
        if (Permissions.hasPermission((Context) this, Manifest.permission.CAMERA)) {
            overlayTextureView.onResume();
            Layers layers = getViewModel().getLayersLiveData().getValue();
            if (layers != null) {
                this.overlayTextureView.setBitmaps(layers);
            }
            Bitmap backgroundBitmap = getViewModel().getBitmapLiveData().getValue();
            if (backgroundBitmap != null) {
                this.overlayTextureView.setBackground(backgroundBitmap);
            }
            overlayTextureView.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Saves the rationale and hint flags. With hintShown restored, a recreated screen does not
     * fade the hint in a second time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_STORAGE, storageRationaleShown);
        outState.putBoolean(EXTRA_HINT_SHOWN, hintShown);
    }

    /**
     * Cancelling the hint animator also fires its end callback, so a cancelled fade-out still
     * leaves the hint gone.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
    }

    /**
     * Up first asks the view model to show its on-back ad, passing true from
     * interHelperShouldHandleOnBack. It then follows the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    /**
     * Facing button: here it only stops the overlay's preview.
     */
    void onSwitchClick() {
        overlayTextureView.stopPreview();
    }

    /**
     * Flashes on every picture request. A running flash is cut off and reset to transparent, so
     * the new one always starts from alpha 0.
     */
    @Override
    public void onPictureRequested() {
        if (this.flashAnimator != null) {
            flashAnimator.cancel();
            magicFlashView.setAlpha(0f);
        }
        this.flashAnimator = createFlashAnimator(1f);
        this.flashAnimator.start();
    }

    /**
     * Builds the launch intent; the picker fragment starts it for a result in camera mode.
     */
    public static Intent newIntent(Context context, String imageId, BackgroundType backgroundType, boolean isForImport) {
        Intent intent = new Intent(context, MagicBackgroundActivity.class);
        intent.putExtra(EXTRA_IMAGE_ID, imageId);
        intent.putExtra(EXTRA_BACKGROUND_TYPE, backgroundType);
        intent.putExtra(EXTRA_IS_FOR_IMPORT, isForImport);
        return intent;
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    /**
     * Fades the hint from its current alpha to fully shown or fully hidden over 1500 ms, so a fade
     * started midway does not jump. Showing is refused once the hint has been shown; hiding has no
     * such guard. Visibility changes at the ends of the fade: VISIBLE when a show starts, GONE
     * when a hide ends.
     */
    protected void animateHint(final boolean show) {
        if (show && hintShown) {
            return;
        }
        hintAnimator = ObjectAnimator.ofFloat(hint, View.ALPHA, hint.getAlpha(), show ? 1f : 0f);
        hintAnimator.setDuration(1500);
        hintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hintAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                if (!show) {
                    hint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                if (show) {
                    hintShown = true;
                    hint.setVisibility(View.VISIBLE);
                }
            }
        });
        hintAnimator.start();
    }

    /**
     * ViewModelProviders returns the same instance for this activity across configuration changes;
     * the factory is used only when no instance exists yet.
     */
    @Override
    protected MagicBgImageViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(MagicBgImageViewModel.class);
    }

    /**
     * With a single value, ObjectAnimator animates from the view's current alpha to that value.
     * With 1f from alpha 0, the flash rises to 1 in 100 ms, and the single REVERSE repeat brings
     * it back to 0, for 200 ms in all. Auto-cancel stops any other alpha animator on the same view
     * when this one starts.
     */
    private ObjectAnimator createFlashAnimator(float from) {
        ObjectAnimator flashAnimator = ObjectAnimator.ofFloat(magicFlashView, "alpha", from)
                .setDuration(100);
        flashAnimator.setRepeatCount(1);
        flashAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        flashAnimator.setInterpolator(new LinearInterpolator());
        flashAnimator.setAutoCancel(true);
        return flashAnimator;
    }
}
