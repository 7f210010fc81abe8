/*
 * Shows a row of eight ColorPickerItemView slots for one palette and keeps at most one of them
 * selected. setColors loads a palette id and color list, treating -1 or a position past the list
 * end as an empty slot, corrects selectedIndex and sets each slot's state. Clicks,
 * setSelectedColor and setSelectedColorIndex then move the selection by switching the new slot to
 * selected and the old one to unselected. A ColorListener learns of selections and of taps on
 * empty or unselectable slots.
 */
package com.brivirel.coloring_book.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

public class LinearColorPicker extends FrameLayout implements View.OnClickListener
{
    public interface ColorListener
    {
        void onColorSelected(int color);

        void onUnselectableColorClicked();

        void onEmptyColorClicked(String paletteId);
    }

    private List<ColorPickerItemView> items;
    private List<Integer> colors;

    /**
     * Index of the selected slot, or -1 for none; it is used to index both colors and items.
     */
    private int selectedIndex;

    private String paletteId;
    private ColorListener listener;

    /**
     * When false, taps on colored slots only report onUnselectableColorClicked; the selection does
     * not change and onColorSelected is not sent.
     */
    private boolean isColorsSelectable;

    public LinearColorPicker(Context context)
    {
        this(context, null);
    }

    public LinearColorPicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LinearColorPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        items = new ArrayList<>(8);

        LayoutInflater.from(context).inflate(R.layout.view_linear_color_picker, this, true);

        items.add((ColorPickerItemView)findViewById(R.id.item1));
        items.add((ColorPickerItemView)findViewById(R.id.item2));
        items.add((ColorPickerItemView)findViewById(R.id.item3));
        items.add((ColorPickerItemView)findViewById(R.id.item4));
        items.add((ColorPickerItemView)findViewById(R.id.item5));
        items.add((ColorPickerItemView)findViewById(R.id.item6));
        items.add((ColorPickerItemView)findViewById(R.id.item7));
        items.add((ColorPickerItemView)findViewById(R.id.item8));

        for(ColorPickerItemView view : items)
        {
            view.setOnClickListener(this);
        }
    }

    /**
     * Maps a slot's view id to its position in items; any other id falls back to 0.
     */
    private int idToIndex(int id)
    {
        switch(id)
        {
            case R.id.item1: return 0;
            case R.id.item2: return 1;
            case R.id.item3: return 2;
            case R.id.item4: return 3;
            case R.id.item5: return 4;
            case R.id.item6: return 5;
            case R.id.item7: return 6;
            case R.id.item8: return 7;
        }

        return 0;
    }

    private void notifyColorSelected()
    {
        if(listener != null && isColorsSelectable)
            listener.onColorSelected(getSelectedColor());
    }

    private void notifyEmptyColorClicked()
    {
        if(listener != null)
            listener.onEmptyColorClicked(paletteId);
    }

    private void notifyUnselectableColorClicked()
    {
        if(listener != null && !isColorsSelectable)
            listener.onUnselectableColorClicked();
    }

    public String getPaletteId()
    {
        return paletteId;
    }

    public int getSelectedColor()
    {
        // Returns -1 when there is no list, no valid selection or a null entry, the same value
        // that marks empty slots.
        int color = -1;

        if(colors != null && selectedIndex >= 0 && selectedIndex < colors.size())
        {
            Integer c = colors.get(selectedIndex);

            if(c != null)
                color = c;
        }

        return color;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    public void onClick(View view)
    {
        ColorPickerItemView item = (ColorPickerItemView)view;

        // Tapping the already selected slot does nothing; tapping an empty slot reports the
        // palette id instead.
        if(item.getState() == ColorPickerItemView.STATE_COLOR_UNSELECTED)
        {
            if(isColorsSelectable)
            {
                // The new slot is switched first, and selectedIndex is updated only afterwards, so
                // items.get(selectedIndex) still refers to the previous slot.
                item.switchToState(ColorPickerItemView.STATE_COLOR_SELECTED, true);

                if(selectedIndex >= 0)
                {
                    items.get(selectedIndex).switchToState(ColorPickerItemView.STATE_COLOR_UNSELECTED, true);
                }

                selectedIndex = idToIndex(view.getId());
                notifyColorSelected();
            }
            else
            {
                notifyUnselectableColorClicked();
            }
        }
        else if(item.getState() == ColorPickerItemView.STATE_NO_COLOR)
        {
            notifyEmptyColorClicked();
        }
    }

    public void setColors(String paletteId, List<Integer> colors, boolean isColorsSelectable, boolean animated)
    {
        this.paletteId = paletteId;
        this.colors = colors;
        this.isColorsSelectable = isColorsSelectable;

        // A missing palette id or an empty list empties every slot, always animated whatever the
        // animated flag says, and clears the selection without notifying.
        if(paletteId == null || colors == null || colors.isEmpty())
        {
            selectedIndex = -1;

            for(ColorPickerItemView view : items)
            {
                view.switchToState(ColorPickerItemView.STATE_NO_COLOR, true);
            }

            return;
        }

        if(!isColorsSelectable)
        {
            selectedIndex = -1;
        }
        else
        {
            // A previous selection is kept while it is still in range; otherwise the first slot is
            // chosen.
            if(selectedIndex < 0 || selectedIndex >= colors.size())
                selectedIndex = 0;
        }

        // selection must not point at an empty slot: move it to the first real color
        if(selectedIndex != -1 && colors.get(selectedIndex) == -1)
        {
            // E.g. colors [-1, 5, 7] with selection 0 moves to 1; if every color is -1, the
            // selection stays -1.
            selectedIndex = -1;

            for(int i = 0; i < colors.size(); i++)
            {
                int color = colors.get(i);

                if(color != -1)
                {
                    selectedIndex = i;
                    break;
                }
            }
        }

        for(int i = 0; i < items.size(); i++)
        {
            ColorPickerItemView view = items.get(i);

            // Slots past the list, e.g. 3 to 7 for a three-color list, become empty.
            int c = i < colors.size() ? colors.get(i) : -1;

            if(c != -1)
            {
                view.setColor(c, animated);

                if(i == selectedIndex)
                    view.switchToState(ColorPickerItemView.STATE_COLOR_SELECTED, animated);
                else
                    view.switchToState(ColorPickerItemView.STATE_COLOR_UNSELECTED, animated);
            }
            else
            {
                view.switchToState(ColorPickerItemView.STATE_NO_COLOR, animated);
            }
        }

        // Reports the color even when the selection did not change, and only when colors are
        // selectable.
        notifyColorSelected();
    }

    public void setListener(ColorListener listener)
    {
        this.listener = listener;
    }

    /**
     * Picks the first slot within both lists whose color equals color, and does nothing if no slot
     * matches, if colors are unset or if they are not selectable. Slot views always animate;
     * animated only decides whether the listener is told.
     */
    public void setSelectedColor(int color, boolean animated)
    {
        if(colors == null || !isColorsSelectable)
            return;

        int index = -1;

        for(int i = 0; i < colors.size() && i < items.size(); i++)
        {
            Integer c = colors.get(i);

            if(c != null && c == color)
            {
                index = i;
                break;
            }
        }

        if(index < 0)
            return;

        items.get(index).switchToState(ColorPickerItemView.STATE_COLOR_SELECTED, true);

        if(selectedIndex >= 0 && selectedIndex != index)
            items.get(selectedIndex).switchToState(ColorPickerItemView.STATE_COLOR_UNSELECTED, true);

        selectedIndex = index;

        if(animated)
            notifyColorSelected();
    }

    public void setSelectedColorIndex(int index, boolean animated)
    {
        // Accepts indexes 0 to 7. Without colors the index is only stored, so a later setColors
        // keeps it when it is in range and selectable.
        if (index < 0 || index >= 8) return;

        if (colors == null || colors.isEmpty() || items == null || items.isEmpty()) {
            selectedIndex = index;
            return;
        }

        ColorPickerItemView selectedColorItem = items.get(index);
        // Empty slots cannot be selected; switches here never animate and the listener is not
        // told.
        if (selectedColorItem.getState() == ColorPickerItemView.STATE_NO_COLOR)
            return;

        selectedColorItem.switchToState(ColorPickerItemView.STATE_COLOR_SELECTED, false);

        if (selectedIndex >= 0 && selectedIndex != index) {
            ColorPickerItemView prevSelectedItem = items.get(selectedIndex);
            if (prevSelectedItem != null &&
                    prevSelectedItem.getState() == ColorPickerItemView.STATE_COLOR_SELECTED)
            {
                prevSelectedItem.switchToState(ColorPickerItemView.STATE_COLOR_UNSELECTED, false);
            }
        }

        selectedIndex = index;
    }
}
