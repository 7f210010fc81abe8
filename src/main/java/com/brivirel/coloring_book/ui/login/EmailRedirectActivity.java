/*
 * An activity that waits for the login view model to finish app initialisation and then opens
 * AccountKitActivity, passing the incoming data URI under the "url" extra. Its view model is built
 * from the app settings, network connectivity and a new app initialiser taken from
 * ColoringBookComponent, and it raises the redirect event whether initialisation succeeds or
 * fails.
 */
package com.brivirel.coloring_book.ui.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.facebook.accountkit.ui.AccountKitActivity;

public class EmailRedirectActivity extends RewardedVideoActivity<LoginViewModel> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observing with this activity as the owner ties delivery of the redirect event to the
        // activity's lifecycle.
        getViewModel().getRedirectEvent().observe(this, v -> startAccountKit());
    }

    @Override
    protected LoginViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(LoginViewModel.class);
    }

    private void startAccountKit() {
        Intent intent = new Intent(this, AccountKitActivity.class);
        // getDataString returns null when the activity was started without a data URI, and the
        // extra then holds null.
        intent.putExtra("url", getIntent().getDataString());
        // CLEAR_TOP removes any activities above an existing AccountKitActivity in its task, and
        // NEW_TASK lets the start happen outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        ColoringBookComponent coloringBookComponent = ColoringBookComponent.getInstance();
        return new ViewModelFactory(
                new LoginViewModel(coloringBookComponent.getAppSettings(),
                        coloringBookComponent.getNetworkConnectivity(),
                        coloringBookComponent.createAppInitializer()
                )
        );
    }
}
