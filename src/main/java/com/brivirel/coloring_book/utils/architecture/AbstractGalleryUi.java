/*
 * Shows a list of items as swipeable fragment pages in a ViewPager, optionally followed by one
 * extra page after the last item. setItems stores the list and either installs a
 * GalleryPagerAdapter or tells the existing one to rebuild. The adapter asks createPage for each
 * position, which hands off to the subclass's createFragment or to createLastPageFragment.
 * Instantiated pages are tracked by position so callers can fetch the live fragment. Page
 * scrolling becomes a 0..1 progress toward the extra page, which fires a one-time analytics event
 * past 0.9 and is forwarded to an optional listener.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

/**
 * Base class representing a scrollable list of items represented by a fragments.
 * Contains a given set of items and creates fragment pages lazily.
 *
 * @param <I> item type
 */
public abstract class AbstractGalleryUi<I> extends AbstractLoadingUi {
    /**
     * Bound in the superclass's onViewCreated, so it is null until the view exists; setItems and
     * setCurrentPage must wait until then.
     */
    @BindView(R.id.gallery_pager) protected ViewPager pager;

    /**
     * Live page fragments keyed by pager position, filled by instantiateItem and emptied by
     * destroyItem and onDestroyView.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    private List<I> items;

    private boolean appendCustomLastPage;
    /**
     * Keeps the end-of-gallery event to one firing per fragment, and is carried across recreation
     * through the saved state.
     */
    private boolean galleryEndSent;
    private PageScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            galleryEndSent = savedInstanceState.getBoolean("is_event_sent");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps up to two pages on each side of the current one alive, so up to five fragments can
        // be registered at once.
        pager.setOffscreenPageLimit(2);

        if (savedInstanceState != null) {
            // Restored here rather than in onCreate; the adapter reads this flag in getCount.
            appendCustomLastPage = savedInstanceState.getBoolean("is_append_custom_last_page");
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Without the extra page every scroll reports 0, so the end-of-gallery event
                // cannot fire.
                if (!isAppendCustomLastPage()) {
                    onScrollProgress(0);
                } else {
                    // Example: five items plus the extra page give six pages and lastPage 5. While
                    // swiping from page 4 toward 5, position is 4 and progress is the offset;
                    // settled on page 5 it is 1; on any earlier page it is 0.
                    int lastPage = getPageCount() - 1;
                    if (position == lastPage - 1) {
                        onScrollProgress(positionOffset);
                    } else if (position == lastPage) {
                        onScrollProgress(1f);
                    } else {
                        onScrollProgress(0f);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_event_sent", galleryEndSent);
        outState.putBoolean("is_append_custom_last_page", appendCustomLastPage);
        super.onSaveInstanceState(outState);
    }

    public boolean isAppendCustomLastPage() {
        return appendCustomLastPage;
    }

    public void setAppendCustomLastPage(boolean appendCustomLastPage) {
        // Only a real change rebuilds the pages, so the adapter's count gains or loses the extra
        // page; with no adapter yet, the flag simply waits for setItems.
        if (this.appendCustomLastPage != appendCustomLastPage) {
            this.appendCustomLastPage = appendCustomLastPage;
            if (getPagerAdapter() != null) {
                getPagerAdapter().notifyDataSetChanged();
            }
        }
    }

    protected void onScrollProgress(float progress) {
        // Fires the first time progress passes 0.9, that is, when the extra page is more than 90%
        // on screen.
        if (progress > 0.9f && !galleryEndSent) {
            String category = AppComponent.getInstance().getCategoryPreference().get();
            Events.logPremiumScreenShown(getContext(), "Default", "Gallery End", category);
            Events.trackPremiumScreenShown("Default", "Gallery End", category);
            galleryEndSent = true;
        }
        if (scrollListener != null) {
            scrollListener.onScrolled(this, progress);
        }
    }

    public void setScrollListener(PageScrollListener scrollListener) {
        Preconditions.checkState(!isDetached(), "must be attached");
        this.scrollListener = scrollListener;
    }

    @Override
    public void onDestroyView() {
        // The pager's child fragments go away with the view, so stale references are dropped here.
        fragments.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so setScrollListener must be called again after reattaching.
        scrollListener = null;
    }

    public void setItems(List<I> items) {
        this.items = Preconditions.checkNotNull(items);

        // The first call creates the adapter; later calls reuse it, and because getItemPosition
        // returns POSITION_NONE, every page is rebuilt from the new list.
        if (getPagerAdapter() != null) {
            getPagerAdapter().notifyDataSetChanged();
        } else {
            pager.setAdapter(new GalleryPagerAdapter());
        }
    }

    private GalleryPagerAdapter getPagerAdapter() {
        return (GalleryPagerAdapter) pager.getAdapter();
    }

    public boolean canAppendLastPage() {
        return false;
    }

    public final <T> Fragment getCurrentFragment() {
        return getFragment(pager.getCurrentItem());
    }

    /**
     * Returns null for any position whose page is not currently instantiated, such as pages beyond
     * the offscreen limit.
     */
    public final <T> Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPage(int position, boolean smoothScroll) {
        pager.setCurrentItem(position, smoothScroll);
    }

    public final int getPageCount() {
        // Returns 0 before the view is bound or before setItems has installed an adapter.
        return pager != null && getPagerAdapter() != null ? getPagerAdapter().getCount() : 0;
    }

    protected abstract Fragment createFragment(I item, int position);

    private Fragment createPage(int position) {
        // Any position not taken by the extra page indexes straight into items, so it must be
        // below items.size().
        return (isCustomLastPage(position)) ? createLastPageFragment() : createFragment(items.get(position), position);
    }

    public boolean isCustomLastPage(int position) {
        // True only for the final index, and only while the flag is on.
        return appendCustomLastPage && getPageCount() - 1 == position;
    }

    protected Fragment createLastPageFragment() {
        return new PlaceholderFragment();
    }

    protected void registerFragment(int position, Fragment fragment) {
        fragments.put(position, fragment);
    }

    protected void removeFragment(int position) {
        fragments.remove(position);
    }

    /**
     * Empty page used as the default extra page.
     */
    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        GalleryPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that no existing page keeps its place, so notifyDataSetChanged
            // destroys and recreates each live page; this keeps the extra page and the position
            // map in step with a changed list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state instead of calling
            // getItem, so registering here covers both new and restored pages.
            Object item = super.instantiateItem(container, position);
            registerFragment(position, (Fragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            removeFragment(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            int count = items.size();
            // An empty list yields zero pages even with the flag on, so the extra page never
            // appears alone. Example: three items with the flag give 4 pages.
            return count > 0 && appendCustomLastPage? ++count : count;
        }
    }

    public interface PageScrollListener {
        void onScrolled(AbstractGalleryUi ui , float progress);
    }
}
