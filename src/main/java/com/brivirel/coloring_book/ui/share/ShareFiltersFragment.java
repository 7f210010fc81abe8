/*
 * Shows the share filters as a horizontal list and writes the tapped filter into a
 * ShareFiltersViewModel scoped to the hosting activity, so every fragment of that activity asking
 * for the same class gets the same instance. onViewCreated wires the list, asks the view model to
 * build its items and then observes them. The view model's progress flag follows the list's scroll
 * state.
 */
package com.brivirel.coloring_book.ui.share;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.decoration.SpaceItemDecoration;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

/**
 * Lets the user pick a filter for the shared picture.
 * The view model is taken from the hosting {@link ShareActivity}.
 */
public class ShareFiltersFragment extends ShareToolFragment<ShareFiltersViewModel>
        implements OnItemClickListener {

    /**
     * Filled in by the binding class when the view is bound and set back to null on unbind, so it
     * is usable only between view creation and destruction.
     */
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;

    public static ShareFiltersFragment newInstance() {
        return new ShareFiltersFragment();
    }

    public void onFilterClick(View view, int position, FilterItem item) {
        getViewModel().setSelectedFilter(item.getFilter());
    }

    /**
     * A null value, which LiveData holds before its first set, is skipped rather than passed to
     * the adapter.
     */
    static void submitFilters(FilterAdapter adapter, List<FilterItem> filters) {
        if (filters != null) {
            adapter.submitList(filters);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = requireContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        int itemSpace = ctx.getResources().getDimensionPixelSize(R.dimen.item_share_filter_space);
        // The same pixel size is given to all four sides, e.g. an 8px dimension puts 8px around
        // every item.
        SpaceItemDecoration dec = new SpaceItemDecoration(itemSpace, itemSpace, itemSpace, itemSpace);
        recyclerView.addItemDecoration(dec);

        FilterAdapter adapter = new FilterAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state, dragging or settling, marks progress visible; it turns off
                // only when the list comes to rest.
                getViewModel().setProgressVisible(newState != RecyclerView.SCROLL_STATE_IDLE);
            }
        });

        // start rebuilds the item list each time the view is created, and the observer then
        // submits it; observing on the view lifecycle stops updates after onDestroyView.
        getViewModel().start();
        getViewModel().getFilterItems().observe(getViewLifecycleOwner(), filters -> submitFilters(adapter, filters));
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_share_filters;
    }

    @Override
    protected androidx.lifecycle.ViewModelProvider.Factory getViewModelFactory() {
        androidx.lifecycle.ViewModelProvider.Factory factory = null;
        FragmentActivity act = getActivity();
        if (act instanceof ShareActivity) {
            factory = ((ShareActivity)act).getViewModelProviderFactory();
        }
        // Null when the host is not a ShareActivity.
        return factory;
    }

    protected ShareFiltersViewModel getViewModel() {
        FragmentActivity activity = getActivity();
        // Scoping to the activity rather than the fragment keeps the items and selection across
        // recreation of this fragment's view.
        return androidx.lifecycle.ViewModelProviders.of(activity, viewModelFactory).get(ShareFiltersViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter, which holds this fragment as its click listener, before the view
        // goes away.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Items are taken to be FilterItem; any other type throws ClassCastException here.
        onFilterClick(view, position, (FilterItem) item);
    }
}
