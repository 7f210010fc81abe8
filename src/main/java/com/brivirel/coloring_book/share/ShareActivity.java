/*
 * Hosts the share screen: an activity that puts a single ShareUi fragment into its container and
 * installs the bound toolbar as the action bar. Callers launch it with start(), which passes the
 * picture's id as the "imageId" extra. ShareUi reads that extra when it has no arguments of its
 * own. The base rewarded-ad activity obtains its view model through getViewModel. That model comes
 * from a factory wrapping a ShareViewModel built from the injected preferences and connectivity.
 */
package com.brivirel.coloring_book.share;

import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.mandala.coloring.book.R;

public class ShareActivity extends BaseRewardedActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The "imageId" key must match the key ShareUi reads in onViewCreated.
     */
    public static void start(Activity activity, String imageId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("imageId", imageId);
        activity.startActivity(intent);
    }

    /**
     * Resolves ShareViewModel scoped to this activity. It uses the viewModelProviderFactory
     * inherited from the base class.
     */
    protected ShareViewModel obtainViewModel() {
        return ViewModelProviders.of(ShareActivity.this, viewModelProviderFactory).get(ShareViewModel.class);
    }

    @Override
    protected AdsAwareViewModel getViewModel() {
        return obtainViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds a new factory around a fresh ShareViewModel from the program's
        // preferences and connectivity.
        return new ViewModelFactory(new ShareViewModel(Injection.get().providePreferences(), Injection.get().provideConnectivity()));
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
        // ButterKnife.bind must follow setContentView so that the toolbar exists to bind.
        // setSupportActionBar then needs that bound toolbar.
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        // ShareUi is added to fragment_container only when it holds no fragment yet.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, new ShareUi())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
