/*
 * Runs the crop step of photo import: it loads the photo named in its arguments into a CropView,
 * together with the last edited state from PhotoImportModel, and hides the loading view once the
 * view finishes its queued command. The eraser button turns drawing on the view on and off. Each
 * history revision the view reports is stored in the model. Undo asks the model for a revision and
 * applies it back to the view under a lock, guarded by a cancel token from a CancelSource that is
 * recreated in onResume and cancelled in onPause. The "next" menu item runs the crop, stores the
 * result and moves to the style step. Otherwise, pausing saves the current crop into the model,
 * unless back was pressed first.
 */
package com.brivirel.coloring_book.photoimport.crop;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.local.prefs.PreferencesRepository;
import com.brivirel.coloring_book.edit.drawing.view.HistoryData;
import com.brivirel.coloring_book.edit.drawing.view.HistoryDataMapper;
import com.brivirel.coloring_book.image.history.Revision;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.photoimport.BaseImportEditFragment;
import com.brivirel.coloring_book.photoimport.PhotoImportModel;
import com.brivirel.coloring_book.photoimport.choose.ChoosePhotoFragment;
import com.brivirel.coloring_book.photoimport.edit.EditedImage;
import com.brivirel.coloring_book.photoimport.style.StylePhotoFragment;
import com.brivirel.coloring_book.surface.HistorySurface;
import com.brivirel.coloring_book.surface.SurfaceCommand;
import com.brivirel.coloring_book.ui.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.view.CheckableImageButton;
import com.brivirel.mandala.coloring.book.R;
import com.rx.prefs.core.StoredPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;

import tasks.CancelSource;
import tasks.CancelToken;

public class CropPhotoFragment extends BaseImportEditFragment implements HistorySurface.HistoryCallback {

    @BindView(R.id.btnEraser)
    CheckableImageButton eraserBtn;
    @BindView(R.id.btnUndo)
    ImageButton undoBtn;

    /**
     * Created in onViewCreated rather than bound, so it is null until the view exists.
     */
    CropView cropView;

    private final ImageLoader imageLoader;
    /**
     * Replaced on every onResume and cancelled in onPause, so an undo token taken before a pause
     * turns stale and its revision is dropped.
     */
    private CancelSource history;
    private Disposable undoAvailable;
    /**
     * Serializes onPause (cancel, then save) with applyRevisionLocked, so a revision cannot be
     * applied while the crop is being saved, or after cancellation.
     */
    private final Object lock = new Object();
    /**
     * True from startCrop until onDestroyView. It blocks back navigation and a second crop, and
     * lets navigateToStyle drop a result that arrives after the view is gone.
     */
    private boolean cropStarted;
    /**
     * Reset to true on each resume. Back press and starting a crop clear it, so that onPause does
     * not write the current crop into the model.
     */
    private boolean saveOnPause = true;

    /**
     * The loader's load options are passed to the crop view when editing starts.
     */
    public CropPhotoFragment() {
        imageLoader = Injection.getInstance().getImageLoader();
    }

    /**
     * The photo is stored under "photo", the key startEditing reads when loading the image into
     * the crop view.
     */
    public static CropPhotoFragment newInstance(final String photo) {
        final Bundle b = new Bundle();
        b.putString("photo", photo);
        final CropPhotoFragment f = new CropPhotoFragment();
        f.setArguments(b);
        return f;
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory createViewModelFactory() {
        return new ViewModelFactory(new CropViewModel());
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return obtainViewModel();
    }

    @NonNull
    protected CropViewModel obtainViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(CropViewModel.class);
    }

    /**
     * Returns true, consuming the back press, while a crop runs. Otherwise it clears the model and
     * disables the save in onPause, which would otherwise put the crop back into the just-cleared
     * model.
     */
    @Override
    public boolean onBackPressed() {
        if (cropStarted) {
            // прервали кроп - ничего не делаем
            return true;
        }

        // выходим - очищаем изображение и историю
        PhotoImportModel.getInstance().clear();
        saveOnPause = false;
        return super.onBackPressed();
    }

    @Override
    protected void startEditing() {
        super.startEditing();
        // Without an image there is nothing to crop, so the fragment is replaced by the photo
        // chooser.
        if (!PhotoImportModel.getInstance().hasImage()) {
            // пустое состояние, назад к выбору фото
            getRouter().navigateTo(new ChoosePhotoFragment(), false, true);
        } else {
            surfaceContainer.setVisibility(View.VISIBLE);
            loadingView.show();

            final EditedImage lastState = PhotoImportModel.getInstance().getEditedImage();
            cropView
                .loadImage(getArguments().getString("photo"), lastState, imageLoader.getLoadOptions());

            // спрячем вью с загрузкой
            final Handler h = new Handler();
            // The command is queued after loadImage, so its finish signals that the load has been
            // processed; it carries no work of its own.
            cropView.sendCallbackCommand(new SurfaceCommand() {
                @Override
                public void onCommandFinished(final SurfaceCommand command) {
                    h.post(this::hideLoading);
                }

                private void hideLoading() {
                    // Skipped after the fragment stops, so the loading view is not touched once
                    // the screen is gone.
                    if (!isStopped()) {
                        loadingView.hide();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the "next" item to appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_import, menu);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_photo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription updates undoBtn, which belongs to the destroyed view, so it is disposed
        // here and re-created in onViewCreated.
        if (undoAvailable != null) {
            undoAvailable.dispose();
            undoAvailable = null;
        }
        // Reset so that a re-created view can crop again, and so that a pending navigateToStyle is
        // ignored.
        cropStarted = false;
    }

    @OnClick
    public void onEraserClick() {
        setEraserChecked(!eraserBtn.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "next" is taken only once the view is ready and no crop is running. A second tap during
        // a crop falls through to super.
        if (cropView.isReady() && !cropStarted && item.getItemId() == R.id.next) {
            startCrop();
            // The crop result is stored by navigateToStyle. Without this, pausing on the way to
            // the style screen would save over it.
            saveOnPause = false;
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling before saving means any undo callback waiting on the lock finds its token
        // cancelled and leaves the view alone.
        synchronized (lock) {
            history.cancel();
            if (saveOnPause) {
                saveCroppedImage();
            }
        }
        cropView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        saveOnPause = true;
        cropView.onResume();
        // A fresh source is needed because the previous one was cancelled in onPause, and every
        // token taken from it reports cancelled.
        history = new CancelSource();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to restore the eraser mode after re-creation.
        outState.putBoolean("eraser active", eraserBtn.isChecked());
    }

    @Override
    public void onStart() {
        super.onStart();
        final StoredPreference<Boolean> firstLaunch = PreferencesRepository.getInstance().getFirstLaunchPref();
        // Clears the first-launch preference the first time this screen starts; later starts find
        // it already false.
        if (firstLaunch.get()) {
            firstLaunch.set(false);
        }
    }

    @OnClick
    public void onUndoClick() {
        // The token is taken at click time. If the fragment pauses before the model calls back,
        // the revision is not applied.
        final CancelToken revision = history.getToken();

        // получаем актуальнае состояние изображения
        PhotoImportModel.getInstance().undo(state -> this.applyRevision(revision, state));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setTitle(R.string.title_crop);

        cropView = new CropView(getContext());
        surfaceContainer.addView(cropView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Routes every revision the crop view records to saveRevision.
        cropView.setHistoryCallback(this);
        setupCrop();

        // включаем либо выключаем кнопку отмены, когда добавляется либо удаляется ревизия
        undoAvailable = PhotoImportModel.getInstance().observeUndoAvailable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUndoEnabled);

        // Restored only on re-creation; a missing key means the eraser stays off.
        if (savedInstanceState != null) {
            setEraserChecked(savedInstanceState.getBoolean("eraser active", false));
        }
    }

    private void setUndoEnabled(Boolean enabled) throws Exception {
        undoBtn.setEnabled(enabled);
    }

    /**
     * Включить/выключить режим ластика
     *
     * @param checked включено
     */
    private void setEraserChecked(boolean checked) {
        // Keeps the button's checked state and the view's drawing mode in step; both the click
        // handler and the state restore go through here.
        eraserBtn.setChecked(checked);
        cropView.setDrawingEnabled(checked);
    }

    /**
     * Сохраняем ревизию в модель
     *
     * @param data ревизия
     */
    @Override
    public void saveRevision(HistoryData data) {
        // Converts the view's HistoryData into a Revision before storing it in the model.
        PhotoImportModel.getInstance().addRevision(HistoryDataMapper.historyDataToRevision(data));
    }

    private ByteBuffer applyRevision(CancelToken revision, Revision state) {
        // Only reorders the arguments for the locked version.
        return applyRevisionLocked(state, revision);
    }

    private ByteBuffer applyRevisionLocked(Revision state, CancelToken revision) {
        // The token is checked under the lock, so a pause that has started or finished always wins
        // over a late undo.
        synchronized (lock) {
            // загружаем из модели нужное состояние истории
            if (revision.isCancelled()) {
                return null;
            }

            HistoryData historyData = HistoryDataMapper.revisionToHistoryData(state);
            final HistoryData historyDataAfterApply = cropView.applyHistoryRevision(historyData, true);
            // Returns the buffer of the state the view ended up in, or null when the view returned
            // no data.
            return historyDataAfterApply != null ? historyDataAfterApply.getBuffer() : null;
        }
    }

    private void startCrop() {
        // Set first so that back presses and further "next" taps are ignored while the crop runs.
        cropStarted = true;
        loadingView.show();

        // Created on the thread handling the menu click; the crop result is posted back through
        // it.
        final Handler v = new Handler();

        // сначала удалим предыдущий результат
        PhotoImportModel.getInstance().setEditedImage((EditedImage) null);

        // выполняем кроп
        cropView.crop(edit -> postEdit(v, edit));
    }

    private void postEdit(Handler v, EditedImage edit) {
        // Moves the result onto the handler's thread before any UI or navigation work.
        v.post(() -> navigateToStyle(edit));
    }

    private void navigateToStyle(final EditedImage edit) {
        // Results that arrive after stop are dropped, as are those that arrive after onDestroyView
        // reset cropStarted.
        if (isStopped()) {
            return;
        }

        if (!cropStarted) {
            return;
        }

        loadingView.hide();

        // сохраняем обрезанное изображение и отправляем на следующий шаг
        PhotoImportModel.getInstance().setEditedImage(edit);
        // The model already holds the cropped image when the style screen opens.
        getRouter().navigateTo(StylePhotoFragment.newInstance(), true, false);
    }

    /**
     * Сохраняем обрезанное изображение
     */
    private void saveCroppedImage() {
        // Called from onPause under the lock, after the tokens were cancelled, so the saved crop
        // reflects the view without any late undo applied.
        final EditedImage cropped = cropView.getCroppedImage();
        PhotoImportModel.getInstance().setEditedImage(cropped);
    }
}
