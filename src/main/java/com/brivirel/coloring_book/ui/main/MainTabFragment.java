/*
 * Base fragment for the app's main tabs: it inflates the layout the subclass names, binds its
 * views with ButterKnife, and gives an optional toolbar its title and the shared main menu. Menu
 * clicks go through onMenuItemClick to actions that rate, share, or open help, settings, sounds or
 * the nightstand screen. A FragmentVisibilityHandler made per instance is fed the user-visible
 * hint, observes the fragment lifecycle from onCreate, and its visibility LiveData calls
 * onUserVisible for as long as the view exists. onDestroyView clears the weak tab view, the
 * toolbar listener and the view bindings before the base class tears the view down.
 */
package com.brivirel.coloring_book.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.nightstand.NightstandActivity;
import com.brivirel.coloring_book.nightstand.NightstandPowerManager;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseFragment;
import com.brivirel.coloring_book.ui.help_more.HelpMoreActivity;
import com.brivirel.coloring_book.ui.settings.MainSettingsActivity;
import com.brivirel.coloring_book.ui.sound.SoundsActivity;
import com.brivirel.mandala.coloring.book.R;

import java.lang.ref.WeakReference;
import timber.log.Timber;

/**
 * Base fragment for the main tabs.
 */
public abstract class MainTabFragment<VM extends AdsAwareViewModel> extends BaseFragment<VM>
        implements Toolbar.OnMenuItemClickListener, MainTabMarker {

    protected Toolbar toolbar;

    /**
     * Held weakly so this fragment does not keep the tab view alive; it is set only through
     * setTabView.
     */
    private WeakReference<View> tabViewRef;

    private Unbinder unbinder;

    /**
     * Built in the field initializer, so it already exists if setUserVisibleHint is called before
     * onCreate.
     */
    private final FragmentVisibilityHandler visibilityHandler = ColoringBookComponent.getInstance()
            .createFragmentVisibilityHandler();

    /**
     * Returns the layout resource to be used inflating the view of this fragment.
     *
     * @return The layout resource id.
     */
    protected abstract @LayoutRes int getLayoutResId();

    /**
     * Returns title res id.
     */
    protected abstract @StringRes int getTitleResId();

    /**
     * Null if no tab view was set, it was cleared in onDestroyView, or the view has been garbage
     * collected.
     */
    protected View getTabView() {
        return tabViewRef != null ? tabViewRef.get() : null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        visibilityHandler.setViewCreated(visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the handler follow this fragment's lifecycle events together with
        // the hints it gets from setUserVisibleHint.
        getLifecycle().addObserver(visibilityHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        if (rootView != null) {
            // Fills the bound fields, such as toolbar; the unbinder is kept so onDestroyView can
            // clear them.
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The emitted value is ignored: every emission calls onUserVisible with the state bundle
        // from this onViewCreated call. Tying the observer to the view lifecycle stops the calls
        // once the view is destroyed.
        visibilityHandler.observeVisibility().observe(getViewLifecycleOwner(), visibilityValue -> onUserVisible(savedInstanceState));
        // The toolbar binding is optional, so a layout without a toolbar leaves this field null
        // and skips the menu setup.
        if (toolbar != null) {
            toolbar.setTitle(getTitleResId());
            toolbar.setOnMenuItemClickListener(this);
            toolbar.inflateMenu(com.brivirel.mandala.coloring.book.R.menu.menu_main);
        }
    }

    /**
     * Called when fragment is visible for user.
     */
    protected void onUserVisible(@Nullable Bundle savedInstanceState) {
        Timber.d("Fragment %s is visible for user. It's time to do requests", getClass().getName());
    }

    /**
     * Drops any previous reference first, so passing null leaves no tab view at all.
     */
    protected void setTabView(View tabView) {
        if (tabViewRef != null) {
            tabViewRef.clear();
            tabViewRef = null;
        }
        if (tabView != null) {
            tabViewRef = new WeakReference<>(tabView);
        }
    }

    @Override
    public void onDestroyView() {
        setTabView(null);
        // The listener is removed before unbind, because unbind sets the toolbar field to null.
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(null);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * Returns true for every item, including ids not handled here, so the click always counts as
     * consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case com.brivirel.mandala.coloring.book.R.id.rate_app:
                rateApp();
                break;
            case com.brivirel.mandala.coloring.book.R.id.share_app:
                shareApp();
                break;
            case com.brivirel.mandala.coloring.book.R.id.settings:
                openSettings();
                break;
            case com.brivirel.mandala.coloring.book.R.id.help:
                openHelp();
                break;
            case com.brivirel.mandala.coloring.book.R.id.relaxing_sounds:
                openSounds();
                break;
            case com.brivirel.mandala.coloring.book.R.id.sleeping_mode:
                openNightstand();
                break;

        }
        return true;
    }

    public void openHelp() {
        Context context = getContext();
        if (context == null) return;

        startActivity(HelpMoreActivity.createIntent(context));
    }

    public void openSettings() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Started from the activity rather than the fragment, so result code 580 is delivered to
        // the activity's onActivityResult.
        activity.startActivityForResult(MainSettingsActivity.newIntent(activity), 580);
    }

    public void openSounds() {
        Context context = getContext();
        if (context == null) return;

        startActivity(SoundsActivity.Companion.createIntent(context, false));
    }

    /**
     * Unlike the other menu actions, this throws through requireActivity when the fragment is
     * detached. It enables the power manager before launching the screen.
     */
    private void openNightstand() {
        NightstandPowerManager.getInstance().setEnabled(true);
        NightstandActivity.launchFromMenu(requireActivity());
    }

    public void fadeOut() {
        animateView(com.brivirel.mandala.coloring.book.R.anim.page_fade_out);
    }

    public void fadeIn() {
        animateView(com.brivirel.mandala.coloring.book.R.anim.page_fade_in);
    }

    /**
     * Animates the fragment's root view from getView, not the weakly held tab view.
     */
    private void animateView(@AnimRes int animation) {
        View tabView = getView();
        if (tabView == null) {
            return;
        }
        tabView.startAnimation(AnimationUtils.loadAnimation(tabView.getContext(), animation));
    }

    /**
     * Open Google Play with app page
     */
    public void rateApp() {
        Context context = getContext();
        if (context == null) return;

        AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Rate App"));
        // Uses the market scheme for this package. If no app can handle it, the https store page
        // is opened in the catch block instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store activity opens as its own new document task and is not kept in the back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void shareApp() {
        // getString and getResources below need the fragment to be attached, so a missing context
        // ends the call early.
        if (getContext() == null) return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String sub = getString(R.string.app_name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.coloringbook.example/cb");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        // A chooser is shown every time, even if the user has set a default app for text sharing.
        startActivity(Intent.createChooser(sendIntent,
                getResources().getText(com.brivirel.mandala.coloring.book.R.string.share_with)));

    }
}
