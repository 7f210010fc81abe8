package com.brivirel.coloring_book.utils.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.mandala.coloring.book.R;

/**
 * View helpers of the older screens: fading views in and out, inflating list items, and the
 * insets that content keeps from the screen's edges.
 */
public final class ViewAnimations {

    private static final long FADE_DURATION = 200;

    private ViewAnimations() {
    }

    /**
     * Shows or hides the view (a null view is left alone), fading it when asked; the end action
     * runs once the view has its new state.
     */
    public static void animateVisibility(final View view, final boolean show, boolean withAnim, final Runnable endAction) {
        if (view == null) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        view.animate().cancel();
        if (!withAnim) {
            view.setAlpha(1f);
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        if (show && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(show ? 1f : 0f).setDuration(FADE_DURATION).withEndAction(() -> {
            if (!show) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
            if (endAction != null) {
                endAction.run();
            }
        });
    }

    public static View inflate(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * The height of the system navigation bar, 0 where the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The space kept on each side of a picture: 16dp.
     */
    public static int getSidePadding(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    /**
     * The side of the editor's colour wheel: its set size, never wider than the screen.
     */
    public static int getPaletteHeight(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.palette_selected);
        return Math.min(size, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * The space the editor keeps on each side of the picture.
     */
    public static int getHorizontalPadding(Context context) {
        return getSidePadding(context);
    }

    /**
     * The space the colour wheel takes at the bottom of the editor: the wheel and its offset.
     */
    public static int getBottomInset(Context context) {
        return getPaletteHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.palette_edit_offset);
    }
}
