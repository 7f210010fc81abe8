/*
 * Shows a congratulations screen sized like a dialog, and closes it when the close button bound in
 * CongratsActivity_ViewBinding calls onCloseClick. Its view model gets app settings and network
 * connectivity from the shared component singleton. While the screen is visible it calls pauseAds
 * with "premium" in onStart, and it calls resumeAds with the same key in onStop. On phones
 * onCreate shrinks the window by the dialog margins; on tablets the layout keeps its own size.
 */
package com.brivirel.coloring_book.ui.congrats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class CongratsActivity extends RewardedVideoActivity<ConnectivityViewModel> {

    /**
     * Starts the screen with a plain intent and no extras, so it shows the same content every
     * time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CongratsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // The view model takes its settings and connectivity from the component singleton, not
        // from the intent.
        return new ViewModelFactory(new ConnectivityViewModel(
                ColoringBookComponent.getInstance().getAppSettings(),
                ColoringBookComponent.getInstance().getNetworkConnectivity()
        ));
    }

    @Override
    public boolean isDialogActivity() {
        return true;
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    /**
     * Called by the generated binding when close_btn is tapped.
     */
    void onCloseClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats);
        // Binding has to follow setContentView, because close_btn is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // On phones the dialog fills the screen minus the dialog margins
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Margins are taken from both sides. For example, a 1080x1920 screen with 16px
            // horizontal and 24px vertical margins gives a 1048x1872 window.
            width -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins) * 2;
            height -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins) * 2;
            getWindow().setLayout(width, height);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pause here and the resume in onStop use the same "premium" key, so the two calls
        // stay paired for each visible period.
        getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("premium");
    }

    @Override
    protected ConnectivityViewModel getViewModel() {
        // Uses the inherited viewModelProviderFactory, and gets back the instance scoped to this
        // activity.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ConnectivityViewModel.class);
    }
}
