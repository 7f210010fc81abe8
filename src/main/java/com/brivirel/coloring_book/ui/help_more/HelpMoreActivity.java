/*
 * Hosts the help screen, whose view model is built from app settings and network connectivity. The
 * view model is told to pause ads while the screen is started and to resume them when it stops.
 * The toolbar is bound after the layout is set and becomes the action bar. Its Up arrow goes
 * through the view model's on-back ad hook before the normal back handling.
 */
package com.brivirel.coloring_book.ui.help_more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class HelpMoreActivity extends RewardedVideoActivity<HelpMoreViewModel> {

  Toolbar toolbar;

  public HelpMoreActivity() {
  }

  /**
   * Creates intent to start activity
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, HelpMoreActivity.class);
  }

  @Override
  protected boolean interHelperShouldHandleOnBack() {
    return true;
  }

  @Override
  public ViewModelProvider.Factory getViewModelProviderFactory() {
    // The factory wraps a view model that is already built, and ViewModelProvider asks for it only
    // when the owner's store has no HelpMoreViewModel yet.
    return new ViewModelFactory(new HelpMoreViewModel(
        ColoringBookComponent.getInstance().getAppSettings(),
        ColoringBookComponent.getInstance().getNetworkConnectivity()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help_more);

    // Binding must come after setContentView, because the toolbar is looked up in the inflated
    // layout.
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // interHelperShouldHandleOnBack gives true here, and then the normal back path runs;
      // returning true keeps the superclass from handling Up as well.
      getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The same "help" tag is passed to resumeAds in onStop, so each pause has a matching resume.
    getViewModel().pauseAds("help");
  }

  @Override
  protected void onStop() {
    super.onStop();
    getViewModel().resumeAds("help");
  }

  @Override
  protected HelpMoreViewModel getViewModel() {
    return ViewModelProviders.of(this, viewModelProviderFactory).get(HelpMoreViewModel.class);
  }
}
