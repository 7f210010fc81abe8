/*
 * Hosts one BaseUsersFragment for a ranking type and an optional user or media id passed in the
 * launching intent, under a toolbar titled for that ranking. onCreate checks the extras before
 * inflating anything, binds the toolbar and tells UsersTabPresenter which tab is current. It adds
 * the fragment only on a fresh start; after recreation the fragment manager restores the existing
 * one. Navigating up first lets the presenter decide on back ads, then performs the normal back
 * press.
 */
package com.brivirel.coloring_book.ui.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class UsersActivity extends RewardedVideoActivity<UsersTabPresenter> {

    /**
     * Both dependencies come from the shared component and are used only to build the presenter in
     * the factory.
     */
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    Toolbar toolbar;
    private RankingType filter;
    private String userOrMediaId;

    /**
     * Uses the same extra keys that onCreate reads; with LIKES, an empty or null userOrMediaId
     * makes the activity finish itself.
     */
    public static Intent createIntent(Context context, RankingType filter, String userOrMediaId) {
        final Intent intent = new Intent(context, UsersActivity.class);
        intent.putExtra("EXTRA_FILTER", filter);
        intent.putExtra("EXTRA_USER_OR_MEDIA_ID", userOrMediaId);
        return intent;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new UsersTabPresenter(appPreferences, connectivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            filter = (RankingType)intent.getSerializableExtra("EXTRA_FILTER");
            userOrMediaId = intent.getStringExtra("EXTRA_USER_OR_MEDIA_ID");
        }

        // Closes the activity before any layout is set: LIKES with "" finishes, while FOLLOWERS
        // with a null id continues.
        if (filter == null || (filter == RankingType.LIKES && TextUtils.isEmpty(userOrMediaId))) {
            finish();
            return;
        }

        setContentView(R.layout.activity_users);
        ButterKnife.bind(this);

        setupTitle(filter);

        getViewModel().setCurrentTab(filter);
        // forceUpdate is true so the fragment subscribes in onViewCreated instead of waiting for
        // onUserVisible.
        if (savedInstanceState == null) {
            final BaseUsersFragment fragment = com.brivirel.coloring_book.ui.users.BaseUsersFragment.newInstance(userOrMediaId, filter, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // interHelperShouldHandleOnBack is overridden below to return true, so true is always
        // passed here.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    @Override
    protected UsersTabPresenter getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(UsersTabPresenter.class);
    }

    private void setupTitle(RankingType filter) {
        String title;
        // Only followers, following and likes have titles; the top rankings get an empty title.
        switch (filter) {
            case FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case FOLLOWING:
                title = getString(R.string.following);
                break;
            case LIKES:
                title = getString(R.string.likes);
                break;
            default:
                title = "";
                break;
        }

        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected boolean shouldDisableReturnTransition() {
        return true;
    }
}
