/*
 * Hosts the photo-import editing screen: it places a PhotoEditView in the inherited surface
 * container, drives the view's pen or eraser state and line size from the buttons and seek bar,
 * and forwards the view's history revisions to ImportManager. When the base class calls
 * updateProgressPosition, the view is initialized from ImportManager's editor parameters, its
 * pending result snapshot and its original snapshot. Undo goes through ImportManager.undoAsync,
 * which calls back into applyRevision; that method and onPause share lock and the resumed flag. On
 * pause the current drawing is stored back in ImportManager, unless the user left through back or
 * Next.
 */
package com.brivirel.coloring_book.photoimport.edit;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository;
import com.brivirel.coloring_book.edit.drawing.view.HistoryData;
import com.brivirel.coloring_book.edit.drawing.view.HistoryDataMapper;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.CallbackCommand;
import com.brivirel.coloring_book.gl.DrawingSurfaceView;
import com.brivirel.coloring_book.image_history.DrawingRevision;
import com.brivirel.coloring_book.photoimport.BaseImportEditFragment;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.view.CheckableImageButton;
import com.brivirel.mandala.coloring.book.R;

import java.nio.ByteBuffer;

public class EditPhotoFragment extends BaseImportEditFragment<EditPhotoViewModel>
        implements DrawingSurfaceView.HistoryListener, PhotoEditView.LineSizeProvider, SeekBar.OnSeekBarChangeListener, PhotoEditView.TouchListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated; renaming one
     * drops state saved under the old key.
     */
    private static final String EXTRA_ERASER_STATE = "eraser active";
    private static final String EXTRA_PEN_STATE = "pen active";
    private static final String EXTRA_HINT_SHOWN = "EXTRA_HINT_SHOWN";

    /**
     * Assigned by EditPhotoFragment_ViewBinding during ButterKnife.bind in onViewCreated, and set
     * back to null by its unbind.
     */
    CheckableImageButton eraserBtn;

    CheckableImageButton penBtn;

    ImageButton undoBtn;

    SeekBar sizeSeekBar;

    ConstraintLayout bottomBlock;

    private PhotoEditView drawingView;
    /**
     * Held by onPause and applyRevision, so the pause-time snapshot and an undo revision never
     * touch drawingView at the same time.
     */
    private final Object lock = new Object();
    private boolean resumed;
    /**
     * True from saveSnapshot until onDestroyView; while it is set, menu items are swallowed, so
     * Next cannot start a second snapshot.
     */
    private boolean snapshotPending;
    private boolean hintShown;
    /**
     * Decides whether onPause copies the drawing into ImportManager. Back and Next clear it, so
     * leaving the screen stores no result, and each onResume sets it again.
     */
    private boolean saveOnPause = true;
    /**
     * Its getImageSize is used as both the width and the height of the init command in
     * updateProgressPosition.
     */
    private final PerformanceChecker textureLimits = ColoringBookComponent.getInstance().getPerformanceChecker();
    private final ColoringToolsRepository toolsRepository = ColoringBookComponent.getInstance().getColoringToolsRepository();

    @NonNull
    public static EditPhotoFragment newInstance() {
        return new EditPhotoFragment();
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new EditPhotoViewModel());
    }

    /**
     * Polled by PhotoEditView.setTool, so a tool switch reuses the seek bar's current position as
     * the line size index.
     */
    @Override
    public int getLineSizeIndex() {
        return sizeSeekBar.getProgress();
    }

    /**
     * Clears the import history and turns off saveOnPause before delegating, so the pause that
     * follows does not write a result snapshot.
     */
    @Override
    public boolean onBackPressed() {
        ImportManager.getInstance().clearHistory();
        saveOnPause = false;
        return super.onBackPressed();
    }

    @Override
    protected EditPhotoViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(EditPhotoViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_import, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        snapshotPending = false;
    }

    public void onEraserClick() {
        setToolState(!eraserBtn.isChecked(), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true (handled) without delegating while a snapshot is pending, or before
        // sendRenderCommand has marked the view initialized.
        if (snapshotPending || !drawingView.isInitialized()) return true;

        if (item.getItemId() == R.id.next) {
            saveSnapshot();
            saveOnPause = false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed is cleared under the lock before drawingView.onPause. An undo callback that
        // takes the lock afterwards therefore returns null instead of touching a paused view.
        synchronized (lock){
            resumed = false;
            if(saveOnPause) {
                Snapshot snapshot = drawingView.getSnapshot();
                if (snapshot != null) {
                    // Picked up by updateProgressPosition, which passes it back as the initial
                    // snapshot when the view is set up again.
                    ImportManager.getInstance().setResultSnapshot(snapshot);
                }
            }
        }
        drawingView.onPause();
    }

    public void onPenClick() {
        setToolState(false, !penBtn.isChecked());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        drawingView.setLineSize(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        drawingView.onResume();
        resumed = true;
        saveOnPause = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_ERASER_STATE, eraserBtn.isChecked());
        outState.putBoolean(EXTRA_PEN_STATE, penBtn.isChecked());
        outState.putBoolean(EXTRA_HINT_SHOWN, hintShown);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // intentionally empty
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // intentionally empty
    }

    public void onUndoClick() {
        // applyRevision is handed to ImportManager as the callback that applies the reverted
        // revision to the view.
        ImportManager.getInstance().undoAsync(this::applyRevision);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActivityTitle(R.string.title_edit);

        // Created in code so it can take this fragment as its line size provider and touch
        // listener. It must exist before setToolState below, which calls drawingView.setTool.
        drawingView = new PhotoEditView(getContext(), this, this, toolsRepository);
        surfaceContainer.addView(drawingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        drawingView.setHistoryCallback(this);
        setupSurfaceLayout();

        getViewModel().subscribe();
        // The undo button is enabled whenever ImportManager reports that undo is possible; the
        // observer is tied to the view lifecycle.
        getViewModel().getRevisionReady().observe(getViewLifecycleOwner(), undoBtn::setEnabled);

        // On recreation the tool buttons and the hint flag come from the Bundle; on first creation
        // the pen is preselected through setToolState(false, true).
        if (savedInstanceState != null) {
            boolean eraserPreset = savedInstanceState.getBoolean(EXTRA_ERASER_STATE, false);
            boolean penPreset = savedInstanceState.getBoolean(EXTRA_PEN_STATE, false);
            hintShown = savedInstanceState.getBoolean(EXTRA_HINT_SHOWN, false);
            setToolState(eraserPreset, penPreset);
        } else {
            setToolState(false, true);
        }
        sizeSeekBar.setOnSeekBarChangeListener(this);
        animateHint(true);
        applyElevation();
    }

    private void applyElevation() {
        float elevationPx = DimensionUtils.dpToPx(2);
        ViewCompat.setElevation(filterHint, elevationPx);
        ViewCompat.setElevation(bottomBlock, elevationPx);
    }

    @Override
    public void onCanvasTouch(MotionEvent event) {
        animateHint(false);
    }

    @Override
    public void saveRevision(HistoryData data) {
        ImportManager.getInstance().addRevisionAsync(HistoryDataMapper.historyDataToRevision(data));
    }

    private void saveSnapshot() {
        // Set before the request so menu clicks are ignored meanwhile. onDestroyView clears it,
        // which turns a result posted later into a no-op.
        snapshotPending = true;
        progressWrapper.setVisibility(View.VISIBLE);
        // Created on the calling main thread, so the result is handled there via post whichever
        // thread runs the snapshot callback.
        final Handler handler = new Handler();
        drawingView.requestSnapshot(snapshot -> handler.post(() -> {
            if (!isViewDestroyed() && snapshotPending) {
                progressWrapper.setVisibility(View.GONE);
                // Saves the snapshot as the import result, records the finished import for
                // interstitial tracking, then finishes the host activity.
                ImportManager.getInstance().saveImport(snapshot);
                InterstitialAdController.INSTANCE.trackImportDone();
                getImportActivity().finishWithResult();
            }
        }));
    }

    /**
     * The eraser takes precedence: (true, true) selects the eraser as tool id 0, the pen alone
     * selects id 1, and (false, false) disables drawing without changing the previous tool id.
     */
    private void setToolState(boolean eraserState, boolean penState) {
        eraserBtn.setChecked(eraserState);
        penBtn.setChecked(penState);
        if (eraserState) {
            drawingView.setTool(true, 0);
        } else if (penState) {
            drawingView.setTool(true, 1);
        } else {
            drawingView.setDrawingEnabled(false);
        }
    }

    @Override
    protected boolean isHintEnabled() {
        // Returns true only after onHintShowing has run, or when the flag was restored from saved
        // state.
        return hintShown;
    }

    @Override
    protected void updateProgressPosition() {
        super.updateProgressPosition();
        progressWrapper.setVisibility(View.VISIBLE);
        // The output is square: the same size is used for width and height, and the renderer later
        // clamps it to the GL maximum texture size.
        int size = textureLimits.getImageSize();

        // The renderer picks the source in this order: the result snapshot from an earlier pause,
        // then the original snapshot, then the editor's render parameters.
        drawingView.sendRenderCommand(ImportManager.getInstance().getEditor(),
                ImportManager.getInstance().getResultSnapshot(), size, size,
                ImportManager.getInstance().getOriginalSnapshot());
        // Cleared so that a stored result snapshot is used only once.
        ImportManager.getInstance().setResultSnapshot(null);
        Handler handler = new Handler();
        // Queued right after the init command. When the renderer reports it finished, the progress
        // overlay is hidden on the main thread, provided the view still exists.
        drawingView.sendCallbackCommand(new CallbackCommand() {
            @Override
            public void onCommandFinished(final CallbackCommand command) {
                handler.post(() -> {
                    if (!isViewDestroyed()) {
                        progressWrapper.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onHintShowing() {
        hintShown = true;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    /**
     * Returns the buffer of the history data the view applied, or null when the fragment is paused
     * or the view applied nothing. resumed is read under the lock, so this never interleaves with
     * onPause.
     */
    private ByteBuffer applyRevision(DrawingRevision revision) {
        synchronized (lock){
            if(resumed) {
                HistoryData historyData = drawingView.applyHistoryRevision(
                        HistoryDataMapper.revisionToHistoryData(revision), true);
                if (historyData != null)
                    return historyData.getBuffer();
            }
            return null;
        }
    }
}
