package com.brivirel.coloring_book.utils;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Tells its callback about every change of the adapter it observes. The callback is held weakly,
 * so a registered observer does not keep a finished screen alive.
 */
public class WeakDataObserver extends RecyclerView.AdapterDataObserver {

    private final WeakReference<DataChangeCallback> callbackRef;

    public WeakDataObserver(DataChangeCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    private void notifyCallback() {
        final DataChangeCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onDataChanged();
        }
    }

    @Override
    public void onChanged() {
        notifyCallback();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        notifyCallback();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyCallback();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        notifyCallback();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        notifyCallback();
    }
}
