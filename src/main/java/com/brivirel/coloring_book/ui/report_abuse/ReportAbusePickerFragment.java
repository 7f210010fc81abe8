/*
 * Bottom sheet that lists report reasons and sends the one tapped for a content id, marked as a
 * comment or not by its arguments. onViewCreated sets up the list, then has the view model publish
 * the reasons and load the arguments. It then observes the items, the errors and the outcome. A
 * true outcome shows a success dialog whose positive button calls onReportSent and closes the
 * sheet. A false outcome calls onReportDismissed and closes the sheet at once. Errors appear as a
 * long snackbar, and the listener is held only through a weak reference.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.BaseBottomSheetDialogFragment;
import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment;
import com.brivirel.coloring_book.utils.display.FragmentTransactions;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReportAbusePickerFragment extends BaseBottomSheetDialogFragment<ReportAbuseViewModel>
        implements OnItemClickListener<ReportAbuseItem>, MessageDialogFragment.Listener {

    public interface ReportListener {
        void onReportSent();

        void onReportDismissed();
    }

    private static final String ARG_CONTENT_ID = "ARG_CONTENT_ID";
    private static final String ARG_IS_COMMENT = "ARG_IS_COMMENT";

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private ReportAbuseAdapter adapter;
    /**
     * Held weakly so the sheet does not keep the listener alive; once the listener is collected,
     * callbacks are skipped.
     */
    private WeakReference<ReportListener> listenerRef;

    @Nullable
    private ReportListener getListener() {
        return this.listenerRef != null ? listenerRef.get() : null;
    }

    public void setListener(@Nullable ReportListener listener) {
        // The old reference is cleared first, so passing null leaves listenerRef pointing at a
        // cleared reference and getListener returns null.
        if (this.listenerRef != null) {
            this.listenerRef.clear();
        }
        if (listener != null) {
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * These argument keys are the ones ReportAbuseViewModel.loadArguments reads.
     */
    public static ReportAbusePickerFragment newInstance(@NonNull String contentId, boolean isComment) {
        final Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        args.putBoolean(ARG_IS_COMMENT, isComment);

        final ReportAbusePickerFragment fragment = new ReportAbusePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_abuse_picker;
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        final ColoringBookComponent coloringAppComponent = ColoringBookComponent.getInstance();
        return new ViewModelFactory(new ReportAbuseViewModel(coloringAppComponent.createMediaSocialRepository(), coloringAppComponent.createCommentsRepository()));
    }

    @Override
    protected ReportAbuseViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ReportAbuseViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter makes the RecyclerView recycle its rows, which calls
        // onViewRecycled and so unbind on each holder before the view is destroyed.
        clearAdapter();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // start fills the reason list; loadArguments then stores the content id and the comment
        // flag that sendReport uses.
        getViewModel().start();
        getViewModel().loadArguments(getArguments());
        getViewModel().getItems().observe(this, this::showItems);
        getViewModel().getErrorEvent().observe(this, res -> {
            if (res != null) {
                // res is a string resource id chosen by the view model.
                showSnackbar(view.getRootView(), res);
            }
        });
        getViewModel().getSuccessEvent().observe(this, this::onReportConfirmed);
    }

    private void showItems(List<ReportAbuseItem> items) {
        if (items != null) {
            adapter.submitList(items);
            setPeekHeight(3);
        }
    }

    private void onReportConfirmed(@Nullable Boolean isSuccess) {
        if (isSuccess) {
            showSuccessDialog();
        } else {
            final ReportListener listener = getListener();
            if (listener != null) {
                listener.onReportDismissed();
            }
            dismiss();
        }
    }

    private void showSuccessDialog() {
        final MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder("abuse");
        builder.setTitleId(R.string.report_dialog_success_title);
        builder.setMessageId(R.string.report_dialog_success_description);
        final MessageDialogFragment fragment = MessageDialogFragment.newInstance(builder.build());
        // The dialog uses the same "abuse" tag given to its builder; the listener is set right
        // after showing, so the positive click reaches onPositiveClicked here.
        FragmentTransactions.INSTANCE.showFragment(requireFragmentManager(), fragment, "abuse");
        fragment.setListener(this);
    }

    private void setupRecyclerView() {
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));
        adapter = new ReportAbuseAdapter();
        // The fragment is the click listener, so a tap on a row calls onItemClick with that row's
        // item.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void clearAdapter() {
        recyclerView.setAdapter(null);
    }

    private void showSnackbar(View view, @StringRes int titleResId) {
        // The error may arrive after the fragment has been detached; in that case no snackbar is
        // made.
        if (!isAdded()) return;
        final Snackbar snackbar = Snackbar.make(
                view,
                titleResId,
                Snackbar.LENGTH_LONG
        );
        snackbar.show();
    }

    @Override
    public void onItemClick(View view, int position, ReportAbuseItem item) {
        // The view model receives the reason code, not the title; the cancel row's "unknown" ends
        // the flow without a network call.
        getViewModel().sendReport(item.getReason());
    }

    @Override
    public void onPositiveClicked(MessageDialogFragment fragment, String which) {
        final ReportListener listener = getListener();
        if (listener != null) {
            listener.onReportSent();
        }
        // The listener is told before the sheet is dismissed.
        dismiss();
    }

    @Override
    public void onShown(MessageDialogFragment fragment, String which) {

    }

    @Override
    public void onDismissed(MessageDialogFragment fragment, String which) {

    }
}
