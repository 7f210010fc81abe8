/*
 * Hosts the settings screen: it inflates a layout with a toolbar and a fragment container, places
 * the main settings fragment in it, and styles the status bar area. Callers open it through start,
 * which sends the request code that onActivityResult later matches. A RESULT_OK under that code is
 * passed on to this screen's own caller before it closes. Ad tracking is told when the screen
 * becomes visible and when it is hidden.
 */
package com.brivirel.coloring_book.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.onboarding.OnboardingActivity;
import com.brivirel.coloring_book.ui.settings.MainSettingsFragment;
import com.brivirel.mandala.coloring.book.R;

public class SettingsActivity extends BaseActivity{
    /**
     * Used both by start and by onActivityResult, so those two must keep using the same value.
     */
    private static final int REQUEST_CODE = 420;

    @BindView(R.id.root_layout)
    CoordinatorLayout rootContentView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_fragment);

        // Must run after setContentView, because the toolbar and root layout come from that
        // layout, and before the toolbar is used below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment on its own, so adding it only
        // on first creation avoids a second copy.
        if (savedInstanceState == null) {
            final MainSettingsFragment fragment = new MainSettingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out behind the status bar, so push it down by the status bar height
            rootContentView.setPadding(0, statusBarHeight, 0, 0);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // On API 23 and up this call replaces the flags set above, keeping the same two layout
        // flags and adding the light status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Make status bar text color black
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Set status bar background color
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background, null));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button; returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    public static void start(final Activity context) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only reached when an existing instance receives a new intent; a null intent or any other
        // action is ignored.
        if (intent != null && "com.brivirel.coloring_book.open.ACTION_ONBOARDING".equals(intent.getAction())) {
            OnboardingActivity.start(this, true);
            Events.logVideoOnboardingInSettings(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Stats are posted for every result under this code, but only RESULT_OK is forwarded
            // to this activity's caller, which ends the screen.
            Events.postVideoStats();
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onScreenStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onScreenStop();
    }
}
