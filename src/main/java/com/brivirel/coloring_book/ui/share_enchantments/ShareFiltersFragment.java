/*
 * Lists effect filters in a horizontal RecyclerView and writes the tapped filter into the filters
 * view model shared with the host activity. It gets that view model from the activity's store with
 * the activity's factory, starts it, and hands each non-null filter list to the adapter. The
 * activity observes the selected filter and applies it to the preview. The host must be a
 * ShareEnchantmentsActivity, because the factory lookup casts to it.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.decoration.OffsetDecoration;
import com.brivirel.mandala.coloring.book.R;

public class ShareFiltersFragment extends BaseViewModelFragment<ShareFiltersViewModel> implements OnItemClickListener<FilterItem> {
    protected RecyclerView recyclerView;
    /**
     * Used as all four offsets of OffsetDecoration around each item.
     */
    int space;

    public static ShareFiltersFragment newInstance() {
        return new ShareFiltersFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_filters;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new OffsetDecoration(space, space, space, space));

        ShareFiltersAdapter adapter = new ShareFiltersAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        getViewModel().start();
        // The view lifecycle owner drops this observer in onDestroyView, so a recreated view does
        // not stack observers. Null lists are skipped.
        getViewModel().getFilters().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                adapter.submitList(list);
            }
        });
    }

    @Override
    public void onItemClick(@NonNull View itemView, int position, @NonNull FilterItem item) {
        // item.getFilter() is stored rather than the list item; this is the value the activity
        // later receives through getSelectedFilter.
        getViewModel().setSelectedFilter(item.getFilter());
    }

    @NonNull
    @Override
    protected ShareFiltersViewModel getViewModel() {
        // Scoping to requireActivity() gives the same instance the activity observes.
        return ViewModelProviders.of(requireActivity(), viewModelProviderFactory).get(ShareFiltersViewModel.class);
    }

    @NonNull
    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return ((ShareEnchantmentsActivity)requireActivity()).getViewModelProviderFactory();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view goes away so the RecyclerView stops holding it.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }
}
