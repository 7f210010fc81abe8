/*
 * Lists artworks in a grid so the user can choose an avatar, and returns the chosen id to the
 * caller. The view model drives the screen through LiveData. A clicked id opens the action picker,
 * a picked id opens the coloring editor in avatar mode, and a non-empty value from getErrorMessage
 * ends the activity with that value as its result. The action picker reports either set-as-avatar,
 * which loads the image through the view model, or recolor, which opens the editor. The import
 * picker reports a Uri, and editor results come back through onActivityResult.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.image.loader.GlideRequestManager;
import com.brivirel.coloring_book.photoimport.BitmapLoader;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.decoration.GridSpacingDecoration;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

import timber.log.Timber;

public class AvatarsActivity extends RewardedVideoActivity<AvatarsViewModel> implements OnItemClickListener<Marker>, AvatarActionPickerFragment.ActionListener, AvatarImportPickerFragment.ImageListener, BaseAlertDialog.Listener {

    /**
     * Separates the editor's result from any other result in onActivityResult.
     */
    private static final int AVATAR_EDIT_REQ_CODE = 1971;

    /**
     * Read by setupRecyclerView as the column count, the spacing given to GridSpacingDecoration,
     * and the initial prefetch count.
     */
    int spanCount;
    int spacing;
    int initialPrefetchItemCount;

    /**
     * Used only after ButterKnife.bind in onCreate, which runs before setupToolbar and
     * setupRecyclerView.
     */
    FrameLayout progressBar;
    RecyclerView recyclerView;
    Toolbar toolbar;

    private AvatarsAdapter adapter;
    /**
     * These dependencies come from the app-wide component when the activity is constructed, and
     * they are handed on to the view model factory and the adapter.
     */
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final ImageRepository imageRepository = ColoringBookComponent.getInstance().createImageRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();
    private final PerformanceChecker performanceChecker = ColoringBookComponent.getInstance().getPerformanceChecker();
    private final ProjectStorage projectStorage = ColoringBookComponent.getInstance().createProjectStorage();
    private final ImageFileChecker imageFileChecker = ColoringBookComponent.getInstance().createImageFileChecker();
    private final ImageRequestFactory2 imageComponentFactory = ColoringBookComponent.getInstance().createImageRequestFactory();
    private final BitmapDecoder bitmapDecoder = ColoringBookComponent.getInstance().createBitmapDecoder();
    private final BitmapLoader bitmapLoader = ColoringBookComponent.getInstance().createPhotoBitmapLoader();

    /**
     * The latest open pickers, kept so that a new picker can dismiss the old one before replacing
     * it.
     */
    private AvatarActionPickerFragment actionPicker;
    private AvatarImportPickerFragment importPicker;
    /**
     * Built lazily by getArtworkBitmapLoader.
     */
    private ArtworkBitmapLoader artworkBitmapLoader;

    public static Intent newIntent(Context context) {
        return new Intent(context, AvatarsActivity.class);
    }

    /**
     * Hands the id back under EXTRA_AVATAR_ID with RESULT_OK and closes the screen.
     */
    private void finishWithAvatar(String avatarId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_AVATAR_ID", avatarId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The editor's result returns to onActivityResult under AVATAR_EDIT_REQ_CODE.
     */
    private void openAvatarEditor(String avatarId) {
        startActivityForResult(ColoringActivity.Companion.newIntentAvatarMode(this, avatarId), AVATAR_EDIT_REQ_CODE);
    }

    /**
     * The picker is tagged "avatars_action_picker" and reports back to this activity through
     * onActionSelected.
     */
    private void showActionPicker(String imageId) {
        // Only the newest picker is tracked. The previous one gets dismiss() before it is replaced.
        if (actionPicker != null) actionPicker.dismiss();

        actionPicker = AvatarActionPickerFragment.newInstance(imageId);
        actionPicker.setListener(this);
        actionPicker.show(getSupportFragmentManager(), "avatars_action_picker");
    }

    /**
     * Created on first use with a request manager from the application context, then reused by
     * both the set-avatar path and the editor-result path.
     */
    private ArtworkBitmapLoader getArtworkBitmapLoader() {
        if (artworkBitmapLoader == null) {
            GlideRequestManager glideRequestManager = GlideHelper.getGlideRequestManager(getApplicationContext());
            artworkBitmapLoader = imageComponentFactory.createArtworkBitmapLoader(glideRequestManager);
        }
        return artworkBitmapLoader;
    }

    /**
     * Opens this app's details page in system settings; if it cannot start, the failure is only
     * logged.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setupRecyclerView() {
        // Declares that item changes do not change the RecyclerView's own size, which lets it skip
        // relayouts of itself.
        recyclerView.setHasFixedSize(true);

        // Declared as LinearLayoutManager, the supertype of GridLayoutManager that provides
        // setInitialPrefetchItemCount.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setInitialPrefetchItemCount(initialPrefetchItemCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, spanCount));

        // The adapter's thumbnail requests are tied to this activity through
        // GlideHelper.getRequestManager(this), unlike the bitmap loader, which uses the
        // application context.
        ImageRequestFactory imageLoader = imageComponentFactory.createArtworkRequests(GlideHelper.getRequestManager(this));
        adapter = new AvatarsAdapter(imageLoader, imageFileChecker);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.my_avatar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle((CharSequence) null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Uses the same replace-and-dismiss pattern as showActionPicker.
     */
    private void showImportPicker() {
        if (importPicker != null) {
            importPicker.dismiss();
        }

        importPicker = AvatarImportPickerFragment.newInstance();
        // The listener is set after show(...). It is only read in onActivityResult, which comes
        // later.
        importPicker.show(getSupportFragmentManager(), "avatars_import_picker");
        importPicker.setListener(this);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds the view model with this activity's dependencies and with Glide's bitmap pool
        // taken from the application context.
        return new ViewModelFactory(new AvatarsViewModel(appPreferences, connectivity, userRepository, imageRepository,
                projectStorage, performanceChecker, bitmapDecoder, GlideHelper.getGlide(getApplicationContext()).getBitmapPool(), bitmapLoader));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful editor result that carries data is loaded; a cancelled edit leaves the
        // screen as it is.
        if (requestCode == AVATAR_EDIT_REQ_CODE && resultCode == RESULT_OK && data != null) {
            getViewModel().loadFromIntent(getArtworkBitmapLoader(), data);
        }
    }

    @Override
    public void onBackPressed() {
        Boolean isLoading = getViewModel().getLoading().getValue();
        // Back is ignored while the view model reports loading; a null loading value counts as not
        // loading.
        if (isLoading == null || !isLoading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatars);
        ButterKnife.bind(this);

        setupToolbar();
        setupRecyclerView();

        // Observers are registered after setupRecyclerView, so the adapter exists when the first
        // list arrives.
        getViewModel().getArtworks().observe(this, list -> adapter.submitList(list));

        getViewModel().getErrorMessage().observe(this, avatarId -> {
            // A non-empty value is used as the avatar id and ends the activity; null or empty
            // values are ignored.
            if (!TextUtils.isEmpty(avatarId)) {
                finishWithAvatar(avatarId);
            }
        });

        // Both null and false hide the progress overlay.
        getViewModel().getLoading().observe(this, aBoolean -> progressBar.setVisibility(aBoolean != null && aBoolean ? View.VISIBLE : View.GONE));

        getViewModel().getClickedImageId().observe(this, avatarId -> {
            // An empty id is skipped, so clearing the value does not open a picker.
            if (!TextUtils.isEmpty(avatarId)) {
                showActionPicker(avatarId);
            }
        });

        getViewModel().getPickedImageId().observe(this, avatarId -> {
            if (!TextUtils.isEmpty(avatarId)) {
                openAvatarEditor(avatarId);
            }
        });

        getViewModel().getErrorResId().observe(this, integer -> {
            // The value is a string resource id, shown in a long snackbar.
            if (integer != null) {
                showErrorSnackbar(integer);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_avatars, menu);
        return true;
    }

    @Override
    public void onDialogHidden(BaseAlertDialog dialog, String tag) {

    }

    @Override
    public void onDialogNegativeBtnClicked(BaseAlertDialog dialog, String tag) {

    }

    @Override
    public void onDialogPositiveBtnClicked(BaseAlertDialog dialog, String tag) {
        // Any positive button on a dialog that reports here opens app settings, whatever its tag.
        openAppSettings();
    }

    @Override
    public void onDialogShown(BaseAlertDialog dialog, String tag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation first lets the view model decide on a back ad, then goes through
                // onBackPressed, so the loading guard still applies.
                getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
                onBackPressed();
                break;
            case R.id.item_import:
                showImportPicker();
                break;
        }
        // Returns true for every item, including unknown ids.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    @Override
    protected AvatarsViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AvatarsViewModel.class);
    }

    private void showErrorSnackbar(int errorMessageResId) {
        Snackbar.make(findViewById(android.R.id.content), errorMessageResId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(View view, int position, Marker marker) {
        // Clicks come from AvatarViewHolder carrying an ImageIdItem and are forwarded to the view
        // model. The picker opens only when the clicked-id LiveData observed in onCreate emits a
        // non-empty id.
        getViewModel().onItemClicked(marker);
    }

    @Override
    public void onActionSelected(String imageId, int action) {
        // 0 and 1 match the codes the action picker sends; any other code closes the activity.
        switch (action) {
            case 0:
                getViewModel().loadImage(getArtworkBitmapLoader(), imageId);
                break;
            case 1:
                openAvatarEditor(imageId);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        // The Uri is either a picked gallery item or the file the camera wrote.
        getViewModel().loadFromUri(imageUri);
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        // Both up-navigation paths pass this value to showOnBackAds.
        return true;
    }
}
