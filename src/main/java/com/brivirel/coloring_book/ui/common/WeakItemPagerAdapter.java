/*
 * Fragment state pager adapter that remembers the current primary page object through a
 * WeakReference, so keeping that reference does not stop the object from being garbage-collected.
 */
package com.brivirel.coloring_book.ui.common;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public abstract class WeakItemPagerAdapter<T> extends FragmentStatePagerAdapter {
    private WeakReference<T> itemRef;

    public WeakItemPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Identity comparison: a new reference is made only when the primary object changes, not
        // on every call.
        if (getCurrentItem() != object) {
            itemRef = new WeakReference<>((T) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null before setPrimaryItem() has run or once the object has been collected.
     */
    public T getCurrentItem() {
        return itemRef != null ? itemRef.get() : null;
    }
}
