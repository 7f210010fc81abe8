package com.brivirel.coloring_book.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.view.OnItemClickListener;

import java.lang.ref.WeakReference;

/**
 * Base {@link RecyclerView.ViewHolder} bound to a model of type {@code M} that
 * reports clicks through a weakly held {@link OnItemClickListener}.
 *
 * @param <M> model type parameter.
 * @param <C> callback type parameter.
 */
public abstract class BaseViewHolder<M, C> extends RecyclerView.ViewHolder {

    /**
     * Held weakly, so the holder never keeps the listener alive. The caller must keep a strong
     * reference, or clicks will see null.
     */
    private WeakReference<OnItemClickListener<C>> onClickListenerRef;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected OnItemClickListener<C> getOnClickListener() {
        return onClickListenerRef != null ? onClickListenerRef.get() : null;
    }

    /**
     * Any previous reference is cleared first. Passing null leaves no listener set.
     */
    protected void setOnClickListener(OnItemClickListener<C> onClickListener) {
        if (onClickListenerRef != null) {
            onClickListenerRef.clear();
            onClickListenerRef = null;
        }
        if (onClickListener != null) {
            onClickListenerRef = new WeakReference<>(onClickListener);
        }
    }

    public void unbind() {
        setOnClickListener(null);
    }

    public void attach() {
    }

    public void detach() {
    }

    /**
     * Subclasses that override this must call super to register the listener. The item and
     * selected flag are not used here.
     */
    public void bind(M item, boolean selected, OnItemClickListener<C> onClickListener) {
        setOnClickListener(onClickListener);
    }
}
