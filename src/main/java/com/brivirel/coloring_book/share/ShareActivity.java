package com.brivirel.coloring_book.share;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ui.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.mandala.coloring.book.R;

public class ShareActivity extends BaseRewardedActivity {

    @BindView
    Toolbar toolbar;

    /**
     * The "imageId" key must match the extra ShareUi reads from the activity intent.
     */
    public static void start(Activity activity, String imageId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("imageId", imageId);
        activity.startActivity(intent);
    }

    /**
     * The view model is scoped to this activity, so the same ShareViewModel instance is reused
     * across recreation.
     */
    protected ShareViewModel obtainViewModel() {
        return ViewModelProviders.of(ShareActivity.this, viewModelProviderFactory).get(ShareViewModel.class);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return obtainViewModel();
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds a new factory around a fresh ShareViewModel from AppComponent's
        // preferences and session repository.
        return new ViewModelFactory<>(new ShareViewModel(AppComponent.get().appPreferences(), AppComponent.get().sessionRepository()));
    }


    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        // ShareUi is added to fragment_container only when fm.a(R.id.fragment_container) returns
        // null.
        if (fm.a(R.id.fragment_container) == null) {
            fm.a()
                    .a(R.id.fragment_container, new ShareUi())
                    .d();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so it takes the same path as the back button.
        onBackPressed();
        return true;
    }
}
