/*
 * Binds EditPhotoFragment's tool buttons, undo button, seek bar and bottom block to views in the
 * inflated layout, and routes button clicks to onEraserClick, onPenClick and onUndoClick. The
 * constructor runs after the base binding. unbind reverses that work: it clears the fragment
 * fields and the click listeners, then lets the base class release its own bindings.
 */
package com.brivirel.coloring_book.photoimport.edit;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.photoimport.BaseImportEditFragment_ViewBinding;
import com.brivirel.coloring_book.view.CheckableImageButton;
import com.brivirel.mandala.coloring.book.R;

public class EditPhotoFragment_ViewBinding extends BaseImportEditFragment_ViewBinding {

    /**
     * Non-null only between construction and unbind; a null here marks the binding as already
     * cleared.
     */
    private EditPhotoFragment targetFragment;

    /**
     * Kept so that unbind can remove the click listeners installed here.
     */
    private View eraserView;
    private View penView;
    private View undoView;


    public EditPhotoFragment_ViewBinding(EditPhotoFragment fragment, View view) {
        super(fragment, view);
        this.targetFragment = fragment;
        // findRequiredView fails with the given description if an id is missing. The layout must
        // therefore contain btnEraser, btnPen, btnUndo, sizeSeekBar and bottomBlock.
        View eraserButtonView = Utils.findRequiredView(view, R.id.btnEraser, "field 'eraserBtn' and method 'onEraserClick'");
        fragment.eraserBtn = Utils.castView(eraserButtonView, R.id.btnEraser, "field 'eraserBtn'",  CheckableImageButton.class);
        eraserView = eraserButtonView;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a
        // double tap does not toggle a tool twice.
        eraserButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                fragment.onEraserClick();
            }
        });
        View penButtonView = Utils.findRequiredView(view, R.id.btnPen, "field 'penBtn' and method 'onPenClick'");
        fragment.penBtn = Utils.castView(penButtonView, R.id.btnPen, "field 'penBtn'", CheckableImageButton.class);
        penView = penButtonView;
        penButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                fragment.onPenClick();
            }
        });
        View undoButtonView = Utils.findRequiredView(view, R.id.btnUndo, "field 'undoBtn' and method 'onUndoClick'");
       fragment.undoBtn = Utils.castView(undoButtonView, R.id.btnUndo, "field 'undoBtn'", ImageButton.class);
        undoView = undoButtonView;
        undoButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                fragment.onUndoClick();
            }
        });
        fragment.sizeSeekBar = Utils.findRequiredViewAsType(view, R.id.sizeSeekBar, "field 'sizeSeekBar'", SeekBar.class);
        fragment.bottomBlock = Utils.findRequiredViewAsType(view, R.id.bottomBlock, "field 'bottomBlock'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        EditPhotoFragment fragment = this.targetFragment;
        // A second unbind throws instead of silently doing nothing.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetFragment = null;

        fragment.eraserBtn = null;
        fragment.penBtn = null;
        fragment.undoBtn = null;
        fragment.sizeSeekBar = null;
        fragment.bottomBlock = null;

        eraserView.setOnClickListener(null);
        eraserView = null;
        penView.setOnClickListener(null);
        penView = null;
        undoView.setOnClickListener(null);
        undoView = null;

        // Called last, so the base class clears its bindings after this subclass has released its
        // own.
        super.unbind();
    }
}
