/*
 * Shows palettes as a horizontal strip that snaps the nearest item to the center and treats the
 * centered item as the selection. The adapter lays items out as a leading spacer, one item per
 * palette, an add-palette item and a trailing spacer, so a list index is always the adapter
 * position minus one. While scrolling, items fade by their distance from the center, and when
 * scrolling stops the centered item is reported to the callback. A tap on an item away from the
 * center scrolls it to the center, and a tap on the centered item is reported as a click. The
 * palettes list and the premium state are shared by the view and its adapter, and changing either
 * rebinds every item.
 */
package com.brivirel.coloring_book.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

public class PalettePicker extends RecyclerView {
    /**
     * Alpha of an item exactly one item width from the center; alpha falls from 1 at the center to
     * this value.
     */
    private static final float ALPHA_1 = 0.3f;
    /**
     * Lowest alpha, reached at two item widths from the center and kept for anything farther out.
     */
    private static final float ALPHA_2 = 0.2f;
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Source of the unlocked-palette set that decides whether a locked palette shows the premium
     * flag.
     */
    final AppPreferences prefsRepository = ColoringBookComponent.getInstance().getAppSettings();
    private PalettePickerCallback callback;
    private androidx.recyclerview.widget.SnapHelper snapHelper;

    private List<Palette> palettes;
    private boolean isPremium;
    /**
     * Pixel width of one palette item, used as the scroll step, the size of the fade bands and the
     * default spacer width.
     */
    private int paletteItemWidth;

    public PalettePicker(Context context) {
        this(context, null);
    }

    public PalettePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalettePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper settles each scroll with the item nearest the center aligned to it, and
        // findSnapView then returns that item as the current selection.
        snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
        setAdapter(new PaletteAdapter());
        paletteItemWidth = getResources().getDimensionPixelOffset(R.dimen.palette_picker_item_width);
    }

    /**
     * Limits factor to the range 0 to 1, so -0.4 becomes 0 and 1.2 becomes 1.
     */
    private float clampFactor(float factor) {
        return Math.min(Math.max(factor, 0f), 1f);
    }

    /**
     * The add item only reports a click when it is already centered; otherwise it is scrolled to
     * the center, and the idle-state handling then reports it through onAddPaletteItemSelected.
     * Nothing happens while no item is snapped.
     */
    private void handleAddPaletteClick(int position) {
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int snapPosition = getLayoutManager().getPosition(snapView);
        if (snapPosition == position) {
            notifyAddPaletteClicked();
        } else {
            scrollToItem(snapView, snapPosition, position);
        }
    }

    private void handleEditPaletteClick(int position) {
        if (callback == null) {
            return;
        }
        callback.onEditPaletteClick(palettes.get(position), position);
    }

    /**
     * position is the adapter position used to compare with the snapped item, and palettePosition
     * is the list index passed on. As with the add item, an off-center tap only scrolls the item
     * to the center.
     */
    private void handlePaletteClick(int position, int palettePosition) {
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int snapPosition = getLayoutManager().getPosition(snapView);
        if (snapPosition == position) {
            notifySelectedPaletteClicked(palettePosition);
        } else {
            scrollToItem(snapView, snapPosition, position);
        }
    }

    private void notifyAddPaletteClicked() {
        if (callback == null) {
            return;
        }
        callback.onAddPaletteClick();
    }

    /**
     * Reports the centered item: a palette gives its list index, the add item calls
     * onAddPaletteItemSelected, and spacers report nothing.
     */
    private void notifyItemSelected() {
        if (callback == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = getLayoutManager().getPosition(snapView);
        PaletteAdapter adapter = (PaletteAdapter) getAdapter();
        int type = adapter.getItemViewType(position);
        if (type == PaletteAdapter.TYPE_PALETTE) {
            int palettePosition = adapter.getPalettePosition(position);
            callback.onPaletteSelected(palettes.get(palettePosition), palettePosition);
        } else if (type == PaletteAdapter.TYPE_ADD_PALETTE) {
            callback.onAddPaletteItemSelected();
        }
    }

    private void notifySelectedPaletteClicked(int position) {
        if (callback == null) {
            return;
        }
        callback.onSelectedPaletteClick(palettes.get(position), position);
    }

    /**
     * The distance is the number of items between the two positions times the snap view's width
     * plus its side margins. For example, going from 2 to 4 with 100 px items and 8 px margins
     * scrolls 2 * 116 = 232 px right, and a negative result scrolls left.
     */
    private void scrollToItem(View snapView, int fromPosition, int toPosition) {
        if (palettes == null) {
            return;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) snapView.getLayoutParams();
        int willScroll = (toPosition - fromPosition) * (getLayoutManager().getDecoratedMeasuredWidth(snapView) + lp.leftMargin + lp.rightMargin);
        smoothScrollBy(willScroll, 0);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void updateItemsAlpha() {
        LayoutManager layoutManager = getLayoutManager();
        int halfWidth = layoutManager.getWidth() / 2;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View item = layoutManager.getChildAt(i);
            int width = layoutManager.getDecoratedMeasuredWidth(item);
            int dx = Math.abs(halfWidth - (layoutManager.getDecoratedLeft(item) + width / 2));
            float alpha;
            // offset by (+-paletteItemWidth) related to center
            if (dx <= paletteItemWidth) {
                alpha = ALPHA_1 + (1 - ALPHA_1) * clampFactor(1 - (float) dx / paletteItemWidth);
            }
            // offset by (+-paletteItemWidth * 2) related to center
            else if (dx <= paletteItemWidth * 2) {
                alpha = ALPHA_2 + (ALPHA_1 - ALPHA_2) * clampFactor(1 - (float) (dx - paletteItemWidth) / paletteItemWidth);
            } else {
                alpha = ALPHA_2;
            }
            item.setAlpha(alpha);
        }
    }

    /**
     * Returns the list index of the centered palette, or -1 when nothing is snapped or the
     * centered item is a spacer. It also returns -1 for the add item once palettes are set,
     * because its index equals the list size.
     */
    public int getSelectedPosition() {
        View snappedView = snapHelper.findSnapView(getLayoutManager());
        if (snappedView == null) {
            return -1;
        }
        int selectedPosition = getLayoutManager().getPosition(snappedView) - 1;
        if (selectedPosition < 0 || (palettes != null && selectedPosition >= palettes.size())) {
            return -1;
        }
        return selectedPosition;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so newly laid out or rebound items, which onBindViewHolder
        // resets to alpha 1, get their faded value at once.
        updateItemsAlpha();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The selection is only reported once the scroll is idle, so the positions passed during a
        // fling or drag never reach the callback.
        if (state == SCROLL_STATE_IDLE) {
            notifyItemSelected();
            updateItemsAlpha();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateItemsAlpha();
    }

    public void setCallback(PalettePickerCallback callback) {
        this.callback = callback;
    }


    /**
     * Keeps the given list reference and rebinds all items; the item count becomes the list size
     * plus 3.
     */
    public void setPalettes(List<Palette> palettes) {
        this.palettes = palettes;
        getAdapter().notifyDataSetChanged();
    }

    public void setPremium(boolean premium) {
        // Skipping unchanged values avoids a full rebind. The premium state hides the premium
        // flags on palettes and the icon on the add item.
        if (isPremium == premium) {
            return;
        }

        isPremium = premium;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first palette with the same id. If none matches, the index stays -1 and the view
     * does not move.
     */
    public void setSelectedPalette(Palette palette, boolean smooth) {
        if (palette == null || palettes == null || palettes.isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0; i < palettes.size(); i++) {
            if (palettes.get(i).getId().equals(palette.getId())) {
                index = i;
                break;
            }
        }
        setSelectedPaletteInternal(smooth, index);
    }

    /**
     * Expects setPalettes to have been called first, since it walks palettes directly. After a
     * jump without animation it reports the centered item right away instead of waiting for the
     * scroll to go idle.
     */
    public void setSelectedPalette(String id) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        int index = -1;
        for (int i = 0; i < palettes.size(); i++) {
            if (palettes.get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }
        setSelectedPaletteInternal(false, index);
        notifyItemSelected();
    }

    /**
     * index is a list index, so the target adapter position is index + 1. stopScroll halts any
     * running fling so it cannot carry the view past the target.
     */
    public void setSelectedPaletteInternal(boolean smooth, int index) {
        if (index == -1) {
            return;
        }
        View snappedView = snapHelper.findSnapView(getLayoutManager());
        stopScroll();
        int snappedPosition = -1;
        if (snappedView != null) {
            snappedPosition = getChildViewHolder(snappedView).getAdapterPosition();
        }
        // With no snapped item or no adapter position yet, it jumps so the target's left edge sits
        // two item widths in from the left. Otherwise it scrolls by whole item widths; for
        // example, snapped at 3 with index 4 it moves (5 - 3) * width to the right.
        if (snappedView == null || snappedPosition < 0) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index + 1, paletteItemWidth * 2);
        } else {
            int willScroll = (index + 1 - snappedPosition) * paletteItemWidth;
            if (smooth) {
                smoothScrollBy(willScroll, 0);
            } else {
                scrollBy(willScroll, 0);
            }
        }
    }


    /**
     * Receives the picker's selection and click events; each palettePosition is an index into the
     * list given to setPalettes.
     */
    public interface PalettePickerCallback {
        /**
         * If palette was scrolled into position, upon selection the callback should be triggered.
         */
        void onPaletteSelected(Palette palette, int palettePosition);

        void onAddPaletteItemSelected();

        /**
         * Edit palette button click
         */
        void onEditPaletteClick(Palette palette, int palettePosition);

        void onAddPaletteClick();

        void onSelectedPaletteClick(Palette palette, int palettePosition);
    }

    /**
     * Spacer whose width is set at bind time, so the first palette and the add item can reach the
     * center.
     */
    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        Space space;

        SpaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class PaletteViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton editBtn;
        View premiumFlag;
        View premiumFlagSpace;

        PaletteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the add-palette item; its icon is hidden for premium users.
     */
    public static class AddPaletteViewHolder extends RecyclerView.ViewHolder {
        View icon;

        AddPaletteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Maps adapter positions to items. With 3 palettes there are 6 items: 0 is a spacer, 1 to 3
     * are palettes, 4 is the add item and 5 is a spacer.
     */
    public class PaletteAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_PALETTE = 1;
        private static final int TYPE_SPACE = 2;
        private static final int TYPE_ADD_PALETTE = 3;


        @Override
        public int getItemCount() {
            if (palettes == null) {
                return 0;
            }
            return palettes.size() + 3; // Plus 2 space items + 'new palette' item.
        }

        @Override
        public int getItemViewType(int position) {
            int paletteCount = palettes == null ? 0 : palettes.size();
            // The add item sits right after the last palette; with an empty list the count is 3,
            // so position 1 is the add item and positions 0 and 2 are spacers.
            if (position == paletteCount + 1) {
                return TYPE_ADD_PALETTE;
            }
            if (position == 0 || position == getItemCount() - 1) {
                return TYPE_SPACE;
            }
            return TYPE_PALETTE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_SPACE:
                    return createSpaceViewHolder(parent);
                case TYPE_PALETTE:
                    return createPaletteViewHolder(parent);
                case TYPE_ADD_PALETTE:
                    return createAddPaletteViewHolder(parent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_SPACE:
                    bindSpaceViewHolder((SpaceViewHolder) holder, position);
                    break;
                case TYPE_PALETTE:
                    bindPaletteViewHolder((PaletteViewHolder) holder, position);
                    break;
                case TYPE_ADD_PALETTE:
                    bindAddPaletteViewHolder((AddPaletteViewHolder) holder);
                    break;
            }
            // Clears any alpha left on a recycled view from its old position; updateItemsAlpha
            // applies the faded value on the next layout or scroll.
            holder.itemView.setAlpha(1);
        }

        private SpaceViewHolder createSpaceViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.li_palette_picker_space, parent, false);
            return new SpaceViewHolder(itemView);
        }

        private PaletteViewHolder createPaletteViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.li_palette_picker_palette, parent, false);
            PaletteViewHolder viewHolder = new PaletteViewHolder(itemView);
            // The adapter position is read when the tap happens rather than when the holder is
            // created, so the listener still points at the right palette after the holder is
            // reused for another position.
            itemView.setOnClickListener(v -> handlePaletteClick(viewHolder.getAdapterPosition(),
                    getPalettePosition(viewHolder.getAdapterPosition())));

            viewHolder.editBtn.setOnClickListener(v -> handleEditPaletteClick(
                    getPalettePosition(viewHolder.getAdapterPosition())));
            return viewHolder;
        }

        private AddPaletteViewHolder createAddPaletteViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.li_palette_picker_add_palette, parent, false);
            AddPaletteViewHolder viewHolder = new AddPaletteViewHolder(itemView);
            itemView.setOnClickListener(v -> handleAddPaletteClick(viewHolder.getAdapterPosition()));
            return viewHolder;
        }

        private void bindSpaceViewHolder(SpaceViewHolder holder, int position) {
            // The leading spacer is two item widths wide. The trailing spacer is sized so the add
            // item can sit centered: if that item is attached and measured, the width is (picker
            // width - add item width) / 2, for example (1080 - 200) / 2 = 440. Otherwise it falls
            // back to two item widths.
            int spaceWidth = paletteItemWidth * 2;

            if (position != 0) {// last space
                for (int i = PalettePicker.this.getChildCount() - 1; i >= 0; i--) {
                    View child = PalettePicker.this.getChildAt(i);
                    if (PalettePicker.this.getChildViewHolder(child) instanceof AddPaletteViewHolder) {
                        if (child.getMeasuredWidth() != 0) {
                            spaceWidth = (PalettePicker.this.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
                        }
                        break;
                    }
                }
            }

            holder.space.getLayoutParams().width = spaceWidth;
        }

        private void bindAddPaletteViewHolder(AddPaletteViewHolder holder) {
            if (isPremium) {
                holder.icon.setVisibility(GONE);
            } else {
                holder.icon.setVisibility(VISIBLE);
            }
        }

        private void bindPaletteViewHolder(PaletteViewHolder holder, int position) {
            Palette paletteItem = palettes.get(getPalettePosition(position));
            holder.title.setText(paletteItem.getLocTitle());

            // The premium flag shows only when all three hold: the palette is not free, the user
            // is not premium, and the palette's id is not in the stored unlocked set.
            if (!paletteItem.isFree()  // check if palette is locked
                    && !isPremium // do not check if user has subscription
                    &&
                    !UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(
                            prefsRepository.getUnlockedPalettes(),
                            paletteItem.getId())
            ) {
                // Show premium flag
                holder.premiumFlag.setVisibility(VISIBLE);
                holder.premiumFlagSpace.setVisibility(VISIBLE);
            } else {
                holder.premiumFlag.setVisibility(GONE);
                holder.premiumFlagSpace.setVisibility(GONE);
            }

            // Only custom palettes offer the edit button.
            if (paletteItem.isCustom()) {
                holder.editBtn.setVisibility(VISIBLE);
            } else {
                holder.editBtn.setVisibility(GONE);
            }
        }

        /**
         * Subtracts the leading spacer, so adapter position 1 maps to list index 0; spacer and add
         * positions give indexes outside the palette list.
         */
        private int getPalettePosition(int adapterPosition) {
            return adapterPosition - 1; // Minus first space.
        }
    }
}
