/*
 * Lets the user pick a photo to import from the camera, the gallery or a bundled sample, then
 * hands the chosen location to CropPhotoFragment through the navigator. Camera and gallery clicks
 * check permission first; when it is missing they request it with code 1654 or 1655.
 * onRequestPermissionsResult either resumes the action or, when denied with no rationale to show,
 * opens a dialog whose positive button leads to the app settings. A camera capture writes to a new
 * file whose path is kept in photoPath and survives recreation through saved state, because the
 * result only arrives later in onActivityResult with code 1351. Gallery picks use code 1352 and
 * read the returned Uri.
 */
package com.brivirel.coloring_book.photoimport.choose;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.data.repository.prefs.PreferencesRepository;
import com.brivirel.coloring_book.photoimport.BasePhotoImportFragment;
import com.brivirel.coloring_book.photoimport.PhotoImportAnalytics;
import com.brivirel.coloring_book.photoimport.crop.CropPhotoFragment;
import com.brivirel.coloring_book.ui.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.utils.PermissionUtils;
import com.brivirel.mandala.coloring.book.R;
import com.b.a.a.g_2;

import java.io.File;
import java.util.List;

public class ChoosePhotoFragment extends BasePhotoImportFragment implements BaseAlertDialog.Listener {

  /**
   * Each flag records whether a rationale could be shown right after the matching permission
   * request. Both are saved in instance state and checked in onPermissionDenied.
   */
  private boolean cameraRationaleShown;
  private boolean storageRationaleShown;
  /**
   * Absolute path of the camera output file. It stays null until a capture is launched and is read
   * again when the camera result arrives.
   */
  private String photoPath;

  @BindView(R.id.imgSample)
  ImageView sampleView;

  /**
   * The rationale state is sampled right after the request is issued, before the user answers, so
   * it reflects the situation at request time.
   */
  private void requestCameraPermission(int requestCode) {
    PermissionUtils.requestCameraPermission(this, requestCode);
    cameraRationaleShown = PermissionUtils.shouldShowCameraRationale(this);
  }

  private void requestStoragePermission(int requestCode) {
    PermissionUtils.requestStoragePermission(this, requestCode);
    storageRationaleShown = PermissionUtils.shouldShowStorageRationale(this);
  }

  /**
   * Picks any image type and expects the result under code 1352. The external-launch flag is set
   * only if starting the activity did not throw; any exception is passed to g.a.a_2.c instead.
   */
  private void openGallery() {
    PhotoImportAnalytics.getInstance().logSourceSelected("Gallery");
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    try {
      startActivityForResult(intent, 1352);
      PreferencesRepository.getInstance().externalActivityLaunched().a(true);
    } catch (Exception e) {
      g.a.a_2.c(e);
    }
  }

  /**
   * Request codes other than 1654 and 1655 are ignored.
   */
  private void onPermissionGranted(int requestCode) {
    switch (requestCode) {
      case 1654:
        openCamera();
        break;
      case 1655:
        openGallery();
        break;
    }
  }

  /**
   * The settings dialog appears only when neither the check made at request time nor the check
   * made now says a rationale can be shown.
   */
  private void onPermissionDenied(int requestCode) {
    switch (requestCode) {
      case 1654:
        if (!cameraRationaleShown && !PermissionUtils.shouldShowCameraPermissionsRationale(this)) {
          showPermissionDialog(R.string.msg_no_camera_permission);
        }
        break;
      case 1655:
        if (!storageRationaleShown && !PermissionUtils.shouldShowStorageRationale(this)) {
          showPermissionDialog(R.string.msg_no_write_permission);
        }
        break;
    }
  }

  /**
   * Creates a timestamped file in the public Pictures directory, exposes it through FileProvider,
   * grants the camera app write access and starts capture with code 1351. On any exception, the
   * file created so far is deleted so no empty file is left behind.
   */
  private void openCamera() {
    PhotoImportAnalytics.getInstance().logSourceSelected("Camera");
    File imagePhotoFile = null;
    try {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The name is CB_ followed by the current epoch milliseconds and .jpg, so captures taken at
      // different milliseconds get different files.
      String name = "CB_" + System.currentTimeMillis() + ".jpg";
      File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      path.mkdirs();
      imagePhotoFile = new File(path, name);
      imagePhotoFile.createNewFile();

      Uri uri =
          FileProvider.getUriForFile(getActivity(), "com.brivirel.mandala.coloring.book.share_provider",
              imagePhotoFile);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      // On Lollipop and later, Intent moves EXTRA_OUTPUT into ClipData itself, so the flag alone
      // grants access. KitKat needs the ClipData set by hand. Older versions grant read and write
      // to every package that can handle the intent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        ClipData clip =
            ClipData.newUri(getActivity().getContentResolver(), "A photo", uri);
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      } else {
        List<ResolveInfo> resInfoList =
            getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          getActivity().grantUriPermission(packageName, uri,
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      }
      // The path is stored before the camera starts, so that onActivityResult and saved state can
      // find the file.
      photoPath = imagePhotoFile.getAbsolutePath();
      startActivityForResult(intent, 1351);

      PreferencesRepository.getInstance().externalActivityLaunched().a(true);
    } catch (Exception e) {
      g.a.a_2.c(e);
      if (imagePhotoFile != null) {
        try {
          imagePhotoFile.delete();
        } catch (Exception ex) {
          g.a.a_2.c(ex);
        }
      }
    }
  }

  /**
   * Broadcasts a media-scanner request for the captured file through a file Uri; it does nothing
   * when no capture path is set.
   */
  private void scanMediaFile() {
    if (photoPath == null) return;

    try {
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri contentUri = Uri.fromFile(new File(photoPath));
      scanIntent.setData(contentUri);
      getActivity().sendBroadcast(scanIntent);
    } catch (Exception e) {
      g.a.a_2.c(e);
    }
  }

  @NonNull
  @Override
  protected ViewModelProvider.Factory createViewModelFactory() {
    return new ViewModelFactory(new ChooseViewModel());
  }

  public String getResourceUri(Context context, int drawableId) {
    Resources resources = context.getResources();
    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://com.brivirel.mandala.coloring.book/" +
        resources.getResourceTypeName(drawableId) + '/' +
        resources.getResourceEntryName(drawableId);
  }

  /**
   * The dialog is tagged permission_dialog, which onDialogPositiveBtnClicked matches.
   * commitAllowingStateLoss avoids the exception a plain commit throws after state has been saved.
   */
  public void showPermissionDialog(@StringRes int message) {

    BaseAlertDialog dialog = BaseAlertDialog.newInstance(new BaseAlertDialog.Builder("permission_dialog")
        .setMessage(message)
        .setNegativeButton(R.string.btn_cancel)
        .setPositiveButton(R.string.btn_dialog_settings)
        .build());

    getChildFragmentManager().beginTransaction()
        .add(dialog, "permission_dialog")
        .addToBackStack(null)
        .commitAllowingStateLoss();
  }

  @NonNull
  protected ChooseViewModel createViewModel() {
    return ViewModelProviders.of(this, viewModelFactory).get(ChooseViewModel.class);
  }

  @NonNull
  @Override
  protected BaseViewModel getViewModel() {
    return createViewModel();
  }

  /**
   * Only RESULT_OK is handled; a cancelled capture or pick leaves the state untouched.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 1351:
          // Without a stored path the captured file cannot be found, so the result is dropped.
          if (photoPath == null) break;
          scanMediaFile();
          PhotoImportAnalytics.getInstance().logPhotoSelected(photoPath);
          getNavigator().showFragment(CropPhotoFragment.newInstance(photoPath), true, false);
          break;
        case 1352:
          // A gallery result without a data Uri is ignored; otherwise the Uri's string form is
          // passed on to cropping.
          if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            String photoUri = uri.toString();
            PhotoImportAnalytics.getInstance().logPhotoSelected(photoUri);
            getNavigator().showFragment(CropPhotoFragment.newInstance(photoUri), true, false);
          }
          break;
      }
    }
  }

  @OnClick(R.id.btnCamera)
  public void onCameraButtonClick() {
    if (PermissionUtils.hasCameraPermission(requireContext())) {
      openCamera();
    } else {
      requestCameraPermission(1654);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These keys must match the ones written in onSaveInstanceState.
    if (savedInstanceState != null) {
      photoPath = savedInstanceState.getString("photo");
      cameraRationaleShown = savedInstanceState.getBoolean("ARG_RATIONALE_STATE_FOR_CAMERA");
      storageRationaleShown = savedInstanceState.getBoolean("ARG_RATIONALE_STATE_FOR_STORAGE");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_photo_chooser, container, false);
  }

  /**
   * Clears the sample image when the view is destroyed. This relies on sampleView having been
   * bound in onViewCreated.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    sampleView.setImageDrawable(null);
  }

  @Override
  public void onDialogHidden(@NonNull BaseAlertDialog baseAlertDialog, @NonNull String dialogTag) {

  }

  @Override
  public void onDialogNegativeBtnClicked(@NonNull BaseAlertDialog baseAlertDialog, @NonNull String dialogTag) {

  }

  @Override
  public void onDialogPositiveBtnClicked(@NonNull BaseAlertDialog baseAlertDialog, @NonNull String dialogTag) {
    // Only permission_dialog is handled. It opens this app's details page in system settings
    // through a package: Uri, and any failure is passed to g.a.a_2.c.
    switch (dialogTag) {
      case "permission_dialog":
        try {
          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
          intent.setData(uri);
          startActivity(intent);
        } catch (Exception e) {
          g.a.a_2.c(e);
        }
        break;
    }
  }

  @Override
  public void onDialogShown(@NonNull BaseAlertDialog baseAlertDialog, @NonNull String dialogTag) {

  }

  @OnClick(R.id.btnGallery)
  public void onGalleryButtonClick() {
    if (PermissionUtils.hasStoragePermission(requireContext())) {
      openGallery();
    } else {
      requestStoragePermission(1655);
    }
  }

  /**
   * Any result other than all granted goes to the denial path for the same request code.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (PermissionUtils.isAllGranted(grantResults)) {
      onPermissionGranted(requestCode);
    } else {
      onPermissionDenied(requestCode);
    }
  }

  /**
   * The bundled sample is passed as an android.resource URI instead of a file path, and is logged
   * with the source Demo.
   */
  @OnClick(R.id.imgSample)
  public void onSampleClick() {
    String path = getResourceUri(getContext(), R.drawable.import_sample);
    PhotoImportAnalytics analytics = PhotoImportAnalytics.getInstance();
    analytics.logSourceSelected("Demo");
    analytics.logPhotoSelected(path);
    getNavigator().showFragment(CropPhotoFragment.newInstance(path), true, false);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("photo", photoPath);
    outState.putBoolean("ARG_RATIONALE_STATE_FOR_CAMERA", cameraRationaleShown);
    outState.putBoolean("ARG_RATIONALE_STATE_FOR_STORAGE", storageRationaleShown);
  }

  /**
   * The externalActivityLaunched preference, set to true after the camera or gallery is launched,
   * is reset to false here once the fragment starts again.
   */
  @Override
  public void onStart() {
    super.onStart();
    g_2<Boolean> firstTimeOpened = PreferencesRepository.getInstance().externalActivityLaunched();
    if (firstTimeOpened.a()) {
      firstTimeOpened.a(false);
    }
  }

  /**
   * Views must be bound here before sampleView is touched; the chooser-opened event is logged each
   * time the view is created.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    setTitle(R.string.title_choose_photo);

    PhotoImportAnalytics.getInstance().logChooserOpened();
  }
}
