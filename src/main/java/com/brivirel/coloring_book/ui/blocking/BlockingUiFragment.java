/*
 * Shows a layout with a pending image that spins while this fragment is on screen. Its start and
 * stop are reported to AdManager under the screen name "blocking". The view is bound in
 * onViewCreated and unbound in onDestroyView, so imageView is usable only between those two calls.
 */
package com.brivirel.coloring_book.ui.blocking;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import timber.log.Timber;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.mandala.coloring.book.R;

public class BlockingUiFragment extends Fragment {

    public static final String TAG = "BlockingUiFragment";
    @BindView(R.id.iv_pending)
    ImageView imageView;
    /**
     * Set by ButterKnife.bind in onViewCreated. It stays null if that never ran, which is why
     * onDestroyView checks it.
     */
    private Unbinder unbinder;

    public BlockingUiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blocking_ui, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onScreenStop in onStop, using the same screen name.
        AdManager.getInstance().onScreenStart("blocking");
    }

    @Override
    public void onStop() {
        super.onStop();
        AdManager.getInstance().onScreenStop("blocking");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("Subscriptions Block UI started");
        // Must come before the animation line, since binding is what sets imageView.
        unbinder = ButterKnife.bind(this, view);

        // 1800 degrees is five full turns over 5000 ms, one turn a second. It runs once and does
        // not repeat.
        imageView.animate().rotationBy(1800).setDuration(5000).start();
    }
}
