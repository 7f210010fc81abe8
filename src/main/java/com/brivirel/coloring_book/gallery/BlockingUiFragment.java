/*
 * Shows a spinning placeholder over the gallery while a subscription A/B test is pending, and
 * removes itself when the test reports finished or when 5 seconds pass with no new start signal.
 * While it exists, ads are paused and the host's drawer is locked closed; onDestroy undoes both.
 * Each start signal restarts the 5-second timeout. A dismissal that arrives while the fragment is
 * stopped is deferred to the next onStart. It finds itself by its simple class name, which must
 * match the tag GalleryActivity uses when adding it.
 */
package com.brivirel.coloring_book.gallery;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.mandala.coloring.book.R;

import rx.Subscription;
import rx.functions.Action1;
import timber.log.Timber;

public class BlockingUiFragment extends Fragment {

    @BindView(R.id.iv_pending) ImageView mImageView;

    private Unbinder unbinder;
    private Subscription subscription;
    private Subscription startedSubscription;
    private Handler handler;
    /**
     * Fires only if neither a finish signal nor a new start signal cleared it within 5000 ms.
     */
    private Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    Timber.d("block finish by timeout");
                    dismissIfStarted();
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        AdManager.getInstance().pauseAds();
        // The cast requires the host to be a GalleryActivity; drawerLayout is read directly from
        // it.
        GalleryActivity activity = (GalleryActivity) getActivity();
        if (activity != null && activity.drawerLayout != null) {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blocking_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("Subscribtions block ui started");

        unbinder = ButterKnife.bind(this, view);
        // 1800 degrees over 5000 ms is five full turns, the same length as the timeout posted
        // next.
        mImageView.animate()
                .rotationBy(1800)
                .setDuration(5000)
                .start();

        handler.postDelayed(timeoutRunnable, 5000);

        // skip(1) drops the first emitted value, so dismissal reacts only to later emissions, and
        // only when they are true.
        subscription = AppComponent.getInstance().getSubsAbTestFinished().asObservable()
                .skip(1)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean onSubsAbTestFinished) {
                        Timber.d("block subsAbTestFinished");
                        if (onSubsAbTestFinished) {
                            Timber.d("block subsAbTestFinished true");
                            // Clears the pending timeout so it cannot trigger a second dismissal
                            // afterwards.
                            handler.removeCallbacksAndMessages(null);
                            dismissIfStarted();
                        }
                    }
                });

        // A started test restarts the timeout.
        startedSubscription = AppComponent.getInstance().getSubsAbTestStarted().asObservable()
                .skip(1)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean onSubsAbTestStarted) {
                        Timber.d("Subscribtions block subsAbTestStarted");
                        // Removing every callback first keeps only one timeout pending, so
                        // repeated start signals each push dismissal 5000 ms later.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(timeoutRunnable, 5000);
                    }
                });
    }

    // Set when dismissal was requested while stopped; applied in onStart.
    boolean pendingDismiss;
    /**
     * True between onStart and onStop; dismissIfStarted checks it before committing a transaction.
     */
    boolean isStarted;

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (pendingDismiss) {
            pendingDismiss = false;
            dismissIfStarted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * With no activity the request is dropped; while stopped it is only recorded in
     * pendingDismiss; otherwise the fragment is looked up by tag and removed. If no fragment has
     * that tag, nothing happens.
     */
    private void dismissIfStarted() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (!isStarted) {
            pendingDismiss = true;
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment blockingFragment = fragmentManager.findFragmentByTag(getClass().getSimpleName());
        if (blockingFragment != null) {
            fragmentManager.beginTransaction()
                    .remove(blockingFragment)
                    .commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view binding and both subscriptions made in onViewCreated, so no signal
        // reaches a destroyed view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (startedSubscription != null) {
            startedSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the drawer lock and ad pause from onCreate.
        GalleryActivity activity = (GalleryActivity) getActivity();
        if (activity != null && activity.drawerLayout != null) {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }
        AdManager.getInstance().resumeAds();
    }
}
