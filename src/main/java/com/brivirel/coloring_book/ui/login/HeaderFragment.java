/*
 * A login header fragment that shows a toolbar title, a back arrow and a line of description text.
 * It is created either with title and description string resource ids or with a literal title
 * string, both passed as arguments, and onViewCreated resolves whichever was given, preferring a
 * non-empty literal title. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView, so the toolbar and description fields can only be used between those two calls.
 */
package com.brivirel.coloring_book.ui.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.mandala.coloring.book.R;

public class HeaderFragment extends Fragment {

    Toolbar toolbar;
    TextView descriptionTextView;

    /**
     * Kept from onCreateView until onDestroyView and then set to null, so the views are never
     * unbound twice.
     */
    private Unbinder unbinder;

    public static HeaderFragment newInstance(int titleResId, int descriptionResId) {
        Bundle args = new Bundle();
        args.putInt("ARG_TITLE_RES_ID", titleResId);
        args.putInt("ARG_DESCRIPTION_RES_ID", descriptionResId);
        HeaderFragment headerFragment = new HeaderFragment();
        headerFragment.setArguments(args);
        return headerFragment;
    }

    public static HeaderFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        HeaderFragment headerFragment = new HeaderFragment();
        headerFragment.setArguments(args);
        return headerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_header, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Assumes arguments are set, as both newInstance methods do; getString returns null for
        // the resource-id variant.
        String title = args.getString("ARG_TITLE");
        if (TextUtils.isEmpty(title)) {
            // getInt returns 0 when the key is absent, which is the case for a header built with a
            // literal title.
            int titleResId = args.getInt("ARG_TITLE_RES_ID");
            // The error header carries no title resource
            if (titleResId != 0) {
                title = getString(titleResId);
            }
        }
        int descriptionResId = args.getInt("ARG_DESCRIPTION_RES_ID");
        // The error header carries no description resource
        String description = descriptionResId != 0 ? getString(descriptionResId) : null;

        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow behaves the same as the host activity's back button.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        descriptionTextView.setText(description);
        // Raises the toolbar by 4dp, converted to pixels for the current screen.
        ViewCompat.setElevation(toolbar, DimensionUtils.dpToPx(4));
    }
}
