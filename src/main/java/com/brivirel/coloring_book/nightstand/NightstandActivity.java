/*
 * Shows a full-screen bedside clock over a slideshow of coloring images. The launch mode is fixed
 * by the isCharging extra: a charging launch can wake the device and show over the lock screen,
 * and it closes when the device is unplugged, while a menu launch just switches layouts. The live
 * plug state from BatteryMonitor picks the layout. When plugged in it shows a small clock with a
 * battery ring, and when unplugged a large clock alone. One UserActivityTimer is shared by
 * AmbientController and ScreenController, and touches, new intents, power changes and restored
 * system bars all reset it. Monitors are started and stopped in matching onStart/onStop and
 * onResume/onPause pairs.
 */
package com.brivirel.coloring_book.nightstand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.nightstand.crash.NightstandSession;
import com.brivirel.coloring_book.nightstand.monitor.AmbientController;
import com.brivirel.coloring_book.nightstand.monitor.BatteryInfoProvider;
import com.brivirel.coloring_book.nightstand.monitor.BatteryLevelProvider;
import com.brivirel.coloring_book.nightstand.monitor.BatteryMonitor;
import com.brivirel.coloring_book.nightstand.monitor.ClockFormatter;
import com.brivirel.coloring_book.nightstand.monitor.ScreenController;
import com.brivirel.coloring_book.nightstand.monitor.UserActivityTimer;
import com.brivirel.coloring_book.nightstand.monitor.WindowBrightness;
import com.brivirel.coloring_book.nightstand.view.BatteryRing;
import com.brivirel.coloring_book.nightstand.view.NightColoringView;
import com.brivirel.coloring_book.nightstand.view.SwipeView;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.Calendar;

public class NightstandActivity extends BaseBannerActivity<NightstandViewModel> implements AmbientController.Listener, View.OnSystemUiVisibilityChangeListener {

    /**
     * Bound by ButterKnife.bind in onCreate from R.layout.activity_nightstand; null before that
     * call.
     */
    NightColoringView coloringView;
    TextView timeSmall;
    TextView timeLarge;
    TextView dateSmall;
    TextView dateLarge;
    ViewGroup timeDateSmallContainer;
    TextView amPmLarge;
    TextView amPmSmall;
    TextView batteryPercent;
    TextView batteryTitle;
    BatteryRing batteryRing;
    ViewGroup root;
    SwipeView swipeView;

    private BatteryLevelProvider batteryLevelProvider = new BatteryLevelProvider();
    private BatteryInfoProvider batteryInfoProvider = new BatteryInfoProvider();
    private AmbientController ambientController;
    /**
     * Single timer shared with AmbientController and ScreenController, so every reset made here is
     * seen by both.
     */
    private UserActivityTimer userActivityTimer = new UserActivityTimer(5000L);
    private ScreenController screenController;
    private ClockFormatter clockFormatter;
    private BatteryMonitor batteryMonitor;
    /**
     * Launch mode, read once from the isCharging extra in onCreate; unlike
     * batteryMonitor.isCharging() it does not follow the live plug state.
     */
    private boolean charging;

    private void clearUiVisibilityListener() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.setOnSystemUiVisibilityChangeListener(null);
    }

    /**
     * Menu launch: non-charging mode with source Menu, started from an Activity, so newIntent adds
     * no task flags.
     */
    public static void launchFromMenu(Activity sourceActivity) {
        Intent launchIntent = newIntent(sourceActivity, false, "Menu");
        sourceActivity.startActivity(launchIntent);
    }

    private void setFullscreen(boolean fullscreen) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (fullscreen) {
            // Low profile dims the system bars; once the flags drop back to 0,
            // onSystemUiVisibilityChange counts that as user activity.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            decorView.setSystemUiVisibility(0);
        }
    }

    private void applyKeepScreenFlags() {
        boolean isRestarted = getIntent().getBooleanExtra("isRestarted;", false);
        // Either flag makes the window turn the screen on and show over the keyguard; otherwise
        // normal lock-screen behaviour applies.
        if (charging || isRestarted) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    private void setupSwipeListener() {
        // Swiping up leaves the nightstand for the coloring editor, opened on the image currently
        // shown in the slideshow.
        swipeView.setSwipeUpListener(() -> {
            String imageId = coloringView.getCurrentImageId();
            getViewModel().ensureImageLoaded(imageId);
            // A charging launch runs in its own task with no history, so a MainActivity then
            // ColoringActivity stack is built and Back from the editor lands on the main screen.
            if (charging) {
                startActivities(TaskStackBuilder.create(this)
                        .addNextIntent(MainActivity.createIntent(this))
                        .addNextIntent(ColoringActivity.Companion.newIntentStandardMode(this, coloringView.getCurrentImageId(), null, null))
                        .getIntents());
                finish();
            } else {
                startActivity(ColoringActivity.Companion.newIntentStandardMode(this, coloringView.getCurrentImageId(), null, null));
                finish();
            }
        });
    }

    /**
     * Sets every view in both branches, so switching between plugged and unplugged needs no other
     * reset.
     */
    private void updateClockVisibility() {
        boolean pluggedIn = batteryMonitor.isCharging();
        if (pluggedIn) {
            timeDateSmallContainer.setVisibility(View.VISIBLE);
            batteryRing.setVisibility(View.VISIBLE);
            batteryPercent.setVisibility(View.VISIBLE);
            batteryTitle.setVisibility(View.VISIBLE);
            amPmSmall.setVisibility(View.VISIBLE);
            timeLarge.setVisibility(View.GONE);
            dateLarge.setVisibility(View.GONE);
            amPmLarge.setVisibility(View.GONE);
        } else {
            timeDateSmallContainer.setVisibility(View.GONE);
            batteryRing.setVisibility(View.GONE);
            batteryPercent.setVisibility(View.GONE);
            batteryTitle.setVisibility(View.GONE);
            amPmSmall.setVisibility(View.GONE);
            timeLarge.setVisibility(View.VISIBLE);
            dateLarge.setVisibility(View.VISIBLE);
            amPmLarge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats one Calendar snapshot so time, date and AM/PM agree, then writes only to the set
     * that updateClockVisibility shows for the same live plug state.
     */
    private void updateClockText() {
        Calendar calendar = Calendar.getInstance();
        String formattedTime = clockFormatter.formatTime(calendar);
        String formattedDate = clockFormatter.formatDate(calendar);
        String isAmOrPm = clockFormatter.getAmPm(calendar);
        boolean pluggedIn = batteryMonitor.isCharging();
        if (pluggedIn) {
            timeSmall.setText(formattedTime);
            dateSmall.setText(formattedDate);
            amPmSmall.setText(isAmOrPm);
        } else {
            timeLarge.setText(formattedTime);
            dateLarge.setText(formattedDate);
            amPmLarge.setText(isAmOrPm);
        }
    }

    private void addUiVisibilityListener() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.setOnSystemUiVisibilityChangeListener(this);

    }

    // AmbientController Listener
    @Override
    public void onIdleChanged(boolean nightstandOn) {
        if (nightstandOn) {
            WindowBrightness.setBrightness(this, 1f);
            // The listener is added before low profile is applied, so a later return of the flags
            // to 0 is heard.
            addUiVisibilityListener();
        } else {
            WindowBrightness.reset(this);
            // The listener is removed before setFullscreen(false) resets the flags to 0, so that
            // reset is not reported back as user activity.
            clearUiVisibilityListener();
        }
        setFullscreen(nightstandOn);
    }

    // BatteryMonitor power state listener
    public void onPowerStateChanged(boolean isPluggedIn) {
        // A plug change counts as user activity and restarts the idle countdown.
        userActivityTimer.onScreenTouched();
        // Only a charging launch closes on unplug; a menu launch redraws with the large clock
        // layout instead.
        if (!isPluggedIn && charging) {
            finish();
        } else {
            updateClockText();
            updateClockVisibility();
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds a fresh NightstandViewModel on each call; ViewModelProviders uses it only when no
        // model is stored for this activity yet.
        ColoringBookComponent c = ColoringBookComponent.getInstance();
        NightstandViewModel viewModel = new NightstandViewModel(c.getAppSettings(), c.getNetworkConnectivity(), c.createAppInitializer());
        return new ViewModelFactory(viewModel);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so applyKeepScreenFlags can set window flags before the base
        // class and content view set up the window.
        charging = getIntent().getBooleanExtra("isCharging", false);
        applyKeepScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nightstand);
        ButterKnife.bind(this);
        clockFormatter = new ClockFormatter(this);
        batteryMonitor = new BatteryMonitor(this);
        // Each live plug change either re-lays out the clock or finishes a charging launch.
        batteryMonitor.observeCharging().subscribe(this::onPowerStateChanged);
        updateClockVisibility();
        // Controllers are created here but run only between onResume and onPause.
        ambientController = new AmbientController(userActivityTimer, this);
        screenController = new ScreenController(this, userActivityTimer, batteryMonitor);
        setupSwipeListener();
        handleIntent(getIntent());
        bannerAdsControllerDelegate.setEnabled(true);
        coloringView.startSlideshow(getViewModel().getOperations());
        getViewModel().openDebugMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent counts as user activity, and its deep link or source is handled as in
        // onCreate.
        userActivityTimer.onScreenTouched();
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Idle tracking, battery info and both controllers run only while the activity is in the
        // foreground.
        userActivityTimer.stop();
        batteryInfoProvider.unregister(this);
        ambientController.stop();
        screenController.stop();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        userActivityTimer.start();
        // Each battery update redraws the percent text and the ring.
        batteryInfoProvider.observe(this).subscribe(this::showBatteryLevel);
        ambientController.start();
        screenController.start();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onStart() {
        super.onStart();
        coloringView.releaseSlideshow();
        // Re-read on every start so that a 24-hour setting changed while stopped takes effect
        // before the clock is redrawn.
        clockFormatter.updateIs24HourFormat();
        updateClockVisibility();
        updateClockText();
        // Each level emission only triggers a clock-text refresh; the level value itself is not
        // used here.
        batteryLevelProvider.start().subscribe(level -> updateClockText());
        batteryMonitor.start();
        // The session gets the launch mode, not the live plug state.
        NightstandSession.getInstance().start(this, charging);
    }

    @Override
    protected void onStop() {
        super.onStop();
        coloringView.stopSlideshow();
        clockFormatter.release();
        batteryLevelProvider.stop();
        batteryMonitor.stop();
        NightstandSession.getInstance().stop();
    }

    @Override
    public void onSystemUiVisibilityChange(int flags) {
        // A value of 0 means no system UI flags remain, i.e. low profile has been cleared, and
        // that counts as user activity; other values are ignored.
        if (flags == 0) {
            userActivityTimer.onScreenTouched();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userActivityTimer.onScreenTouched();
    }

    /**
     * Charging launch from any Context, such as a broadcast receiver's; newIntent then adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from a non-Activity
     * context.
     */
    public static void launchForCharging(Context context) {
        Intent launchIntent = newIntent(context, true, "Charging");
        context.startActivity(launchIntent);
    }

    @Override
    protected NightstandViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(NightstandViewModel.class);
    }

    /**
     * The source extra is what handleIntent tracks. Only charging intents get NEW_TASK, NO_HISTORY
     * (the screen leaves no history entry once left) and CLEAR_TOP.
     */
    public static Intent newIntent(Context context, boolean charging, String source) {
        Intent i = new Intent(context, NightstandActivity.class);
        i.putExtra("isCharging", charging);
        i.putExtra("source", source);
        if (charging) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return i;
    }

    // region Battery
    @SuppressLint("SetTextI18n")
    private void showBatteryLevel(BatteryInfoProvider.BatteryInfo batteryInfo) {
        // The level is a percentage: 75 shows "75%" and sets the ring to 0.75.
        batteryPercent.setText(batteryInfo.getLevel() + "%");
        batteryRing.setProgress(batteryInfo.getLevel() / 100f);
    }
    // endregion

    // region Deeplink
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        // A deep link with this scheme and host enables the charging screen preference and is
        // tracked as Deeplink, taking priority over any source extra.
        if (uri != null && "apalonclrbk".equals(uri.getScheme()) && "nightstand.com".equals(uri.getHost())) {
            NightstandPowerManager.getInstance().setEnabled(true);
            getViewModel().trackSource("Deeplink");
        } else {
            String source = intent.getStringExtra("source");
            // Intents with no source extra, or an empty one, are not tracked.
            if (!TextUtils.isEmpty(source)) {
                getViewModel().trackSource(source);
            }
        }

    }
    // endregion
}
