/*
 * Receives deep links, starts the matching screen and finishes itself in onResume without showing
 * any content. If a session is already active, or the router recognises the intent with
 * isAccountKitIntent, the router builds a task stack to start. Otherwise the intent is copied and
 * sent to the splash screen, and with no intent at all the main screen opens. The session state is
 * read once in onCreate, before super.onCreate, so the launcher theme can be applied first when
 * there is no session.
 */
package com.brivirel.coloring_book.ui.deeplink;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.blocking.SplashActivity;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.utils.navigation.DeeplinkRouter;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import timber.log.Timber;

public class DeepLinkActivity extends BaseActivity<AdsAwareViewModel> {

    /**
     * Read once in onCreate and reused in handleIntent, so a session that starts later in this
     * activity's life is not seen.
     */
    private boolean sessionUp;
    private DeeplinkRouter navigator;

    @Override
    protected AdsAwareViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new AdsAwareViewModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before super.onCreate, which is why the session check runs
        // first.
        sessionUp = SessionTracker.getInstance().isSessionActive();
        Timber.d("isSessionUp %s", sessionUp);
        if (!sessionUp) {
            setTheme(R.style.AppTheme_NoActionBar_Launcher);
        }
        super.onCreate(savedInstanceState);

        navigator = new DeeplinkRouter(ColoringBookComponent.getInstance().getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is handled on each resume and the activity finishes straight after, so it
        // only passes the link on.
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    private void handleIntent(Intent intent) {
        // Without a running session the link goes through the splash screen first
        if (sessionUp || navigator.isAccountKitIntent(intent)) {
            // When resolveIntent returns null the main screen opens instead.
            TaskStackBuilder taskStackBuilder = navigator == null ? null : navigator.resolveIntent(this, intent, false);
            if (taskStackBuilder == null) {
                openMain();
            } else {
                // startActivities throws on a builder with no intents, so it is called only when
                // at least one intent was added.
                if (taskStackBuilder.getIntentCount() > 0) {
                    taskStackBuilder.startActivities();
                }
            }
        } else {
            if (intent != null) {
                forwardToSplash(intent);
            } else {
                openMain();
            }
        }
    }

    private void forwardToSplash(Intent intent) {
        // The copy keeps the original action, data and extras, and only the target component
        // changes, so the splash screen receives the same link.
        Intent splashIntent = new Intent(intent);
        splashIntent.setComponent(new ComponentName(this, SplashActivity.class));
        startActivity(splashIntent);
    }

    private void openMain() {
        startActivity(MainActivity.createIntent(this));
    }
}
