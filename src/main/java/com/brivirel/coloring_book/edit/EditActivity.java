/*
 * Hosts the coloring editor. start launches it with an artwork and a launch source, and onCreate
 * installs an EditUi fragment built from that artwork, may show one first-run dialog, and logs the
 * open. Back and the toolbar up button both go through onBackPressed, which opens the gallery,
 * collapses the share toolbar or leaves the screen, and requests an interstitial on several of
 * these paths. A palette returned by another activity sets paletteChanged, which onResume consumes
 * once to choose between the color picker tutorial and the after-edit ad. onEditSession counts
 * uses in colorPickerUses, the counter that choice reads.
 */
package com.brivirel.coloring_book.edit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.appboy.AppboyManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.coloring_book.gallery.GalleryActivity;
import com.brivirel.coloring_book.image.ImageManager;
import com.brivirel.coloring_book.share.ShareUi;
import com.brivirel.coloring_book.sounds.SoundOnboardingTutorialFragment;
import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;
import java.util.Set;

import org.parceler.Parcels;

import rx.functions.Action1;

public class EditActivity extends BaseActivity {

    /**
     * Number of counted edit sessions at which onResume may show the color picker tutorial again;
     * with 6 or more uses and undo enabled the dialog appears and the count resets to 0.
     */
    private static final Integer colorPickerTutorialThreshold = 6;

    private EditUi editUi;
    /**
     * Set by a palette result in onActivityResult and cleared at the end of every onResume, so one
     * palette change triggers the tutorial-or-ad decision once.
     */
    private boolean paletteChanged = false;

    /**
     * Launches the editor for a result delivered back to the given fragment; getItem later reads
     * the "image" extra and onCreate reads "launch_source" for tracking.
     */
    public static void start(Fragment fragment, Item artwork, String launchSource, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditActivity.class);
        intent.putExtra("image", artwork);
        intent.putExtra("launch_source", launchSource);
        fragment.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.nav_badge)
    ImageView navBadge;

    @BindView(R.id.root_layout)
    ViewGroup rootContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        navBadge.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, so editUi stays null and the tutorials, tracking and open event below are
        // skipped.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            editUi = EditUi.newInstance(getItem());
            fragmentTransaction.replace(
                    R.id.fragment_container,
                    editUi,
                    null
            );
            fragmentTransaction.commit();

            // At most one dialog per launch: the first tutorial wins, and the sound onboarding
            // shows only once that tutorial is done, after at least three sound plays, and while
            // neither sound flag is set; marking it completed right away keeps it from showing on
            // later launches.
            if (!AppComponent.get().tutorial2Shown().get()) {
                DialogUtils.showDialog(
                        getSupportFragmentManager(),
                        new Tutorial2DialogFragment(),
                        "tutorial2"
                );
            } else if (!AppComponent.get().soundOnboardingShown().get() && !AppComponent.get().soundOnboardingCompleted().get() &&
                    AppComponent.get().soundPlayCount().get() >= 3)
            {
                DialogUtils.showDialog(
                        getSupportFragmentManager(),
                        SoundOnboardingTutorialFragment.newInstance(1),
                        "tutorialSounds"
                );
                AppComponent.get().soundOnboardingCompleted().set(true);
            }

        }

        // The top padding keeps content below the status bar, since on M and later the
        // layout-fullscreen flag lets the window draw under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootContentView.setPadding(0, statusBarHeight, 0, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background, null));
        }

        // Logs the open and tells AppboyManager which artwork the fragment now holds.
        if (editUi != null && savedInstanceState == null) {
            Intent intent = getIntent();
            final String launchSource = intent != null ? intent.getStringExtra("launch_source") : null;


            trackOpen(editUi.restoreBitmap(), launchSource);
            AppboyManager.getInstance().onArtworkOpened(editUi.restoreBitmap().getId());
        }


    }

    /**
     * Logs a content-edit event only for a non-null item; a null or empty launch source is
     * reported as UNKNOWN, and the user and content types come from the paid flag and the item's
     * free flag. Session flags are reset only after logging.
     */
    private void trackOpen(Item bitmap, String launchSource) {
        if (bitmap != null) {
            String source = getAccessLabel(bitmap);
            if (TextUtils.isEmpty(launchSource)) {
                launchSource = "UNKNOWN";
            }
            String userType = AppComponent.get().paidUser().get() ? "Paid User" : "Free user";
            String contentType = bitmap.getFree() ? "Free" : "Paid";

            Events.logContentEdit(this, bitmap.getId(), source, launchSource, userType, contentType);

            resetEditFlags();
        }
    }

    /**
     * Starts a fresh edit session: clears the per-session opened and shown flags, stamps the
     * current time in milliseconds and nulls the session id and the pending picture and sound ids.
     */
    private void resetEditFlags() {
        AppComponent.get().secretOpened().set(false);
        AppComponent.get().rewardedOpened().set(false);
        AppComponent.get().luckyChanceOpened().set(false);
        AppComponent.get().wonScreenShown().set(false);
        AppComponent.get().lastEditTime().set(System.currentTimeMillis());
        AppComponent.get().editSessionId().set(null);
        AppComponent.get().pendingPictureId().set(null);
        AppComponent.get().pendingSoundId().set(null);
    }

    /**
     * Checks in a fixed order and the first match wins: secret, then rewarded, then free daily,
     * then the item's own free flag. For example, an id found in both the rewarded and free daily
     * sets is labelled Rewarded.
     */
    private String getAccessLabel(Item item) {
        final String accessLabel;
        if (AppComponent.isSecret(item.getId())) {
            accessLabel = "Secret Content";
        } else {
            Set<String> freeDailyIds = AppComponent.get().freeDailyIds().get();
            Set<String> rewardedIds = AppComponent.get().rewardedIds().get();
            if (rewardedIds.contains(item.getId())) {
                accessLabel = "Rewarded";
            } else if (freeDailyIds.contains(item.getId())) {
                accessLabel = "Free Daily";
            }  else {
                accessLabel = item.getFree() ? "Free" : "Subscriber";
            }
        }
        return accessLabel;
    }

    /**
     * Also reached from the toolbar up button through onSupportNavigateUp; what happens depends on
     * which fragment fills the container.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof EditUi) {
            // When launched with the from_lucky_chance extra, back opens the gallery instead of
            // finishing this activity.
            if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getBooleanExtra("from_lucky_chance", false))) {
                openGallery();
            } else {
                ((EditUi) fragment).setExiting(true);
                // The close event is sent and flushed only when a current item exists and
                // ImageManager reports state 2.
                Item item = ImageManager.getInstance().getCurrentItem();
                if (item != null && ImageManager.getInstance().hasState(2)) {
                    AppboyManager.getInstance().onArtworkClosed(item.getId());
                    AppboyManager.getInstance().flush();
                }
                super.onBackPressed();
            }
            // The interstitial is requested on both EditUi paths, after either the gallery start
            // or the normal back.
            AdManager.get().showInterstitial();
        } else if (fragment instanceof ShareUi) {
            if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getBooleanExtra("from_lucky_chance", false))) {
                openGallery();
            } else {
                // While the share screen can still go back, back only collapses its toolbar and
                // the activity stays.
                if (((ShareUi) fragment).canGoBack()) {
                    ((ShareUi) fragment).setToolbarExpanded(false);
                } else {
                    AdManager.get().showInterstitial();
                    super.onBackPressed();
                }
            }
            // For free users a pending reward notification flag is cleared whenever back is
            // pressed on the share screen.
            if (!AppComponent.get().paidUser().get() && AppComponent.get().rewardNotified().get()) {
                AppComponent.get().rewardNotified().set(false);
            }
        } else {
            super.onBackPressed();
            AdManager.get().showInterstitial();
        }
    }


    /**
     * Starts the gallery as a new task; the subscriber sets the my-artwork action on the intent
     * when the recent image id list it receives is non-empty.
     */
    private void openGallery() {
        final Intent intent = new Intent(EditActivity.this, GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        CBDataManager.getInstance().getRecentImageIds(this)
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> list) {
                        if (list != null && list.size() > 0) {
                            intent.setAction("ACTION_OPEN_MY_ARTWORK");
                        }
                    }
                });
        startActivity(intent);
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK carries a palette in the paletteExtra extra; it is applied
        // to the editor, and paletteChanged records whether its id differs from
        // editUi.getBitmapCache().
        if (requestCode == 5 && resultCode == RESULT_OK) {
            final Palette palette = Palette.fromContentPalette(Parcels.unwrap(data.getParcelableExtra("paletteExtra")));
            if (palette != null && editUi != null) {
                paletteChanged = !palette.getId().equals(editUi.getBitmapCache());
                editUi.selectPalette(palette);
            }

        } else {
            // Other results go straight to a visible ShareUi, otherwise to the default handling.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof ShareUi) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paletteChanged) {
            // The tutorial needs undo to be enabled and either at least
            // colorPickerTutorialThreshold counted uses or the tutorial never shown; otherwise the
            // after-edit ad is shown. For example, 4 uses with the tutorial already shown leads to
            // the ad.
            if (editUi.undoBtn.isEnabled() &&
                    (AppComponent.get().colorPickerUses().get() >= colorPickerTutorialThreshold ||
                            !AppComponent.get().colorPickerTutorialShown().get())) {

                DialogUtils.showDialog(
                        getSupportFragmentManager(),
                        new TutorialColorPickerDialogFragment(),
                        "tutorial_color_picker"
                );
                AppComponent.get().colorPickerUses().set(0);
            } else {
                AdManager.get().showAfterEdit();
            }
        }
        paletteChanged = false;
    }

    @Override
    protected void onEditSession() {
        super.onEditSession();
        final int count = AppComponent.get().colorPickerUses().get() + 1;
        AppComponent.get().colorPickerUses().set(count);
    }

    /**
     * Reads the artwork put under "image" by start; onCreate builds the EditUi from it on first
     * creation.
     */
    public Item getItem() {
        return Preconditions.checkNotNull(getIntent().getParcelableExtra("image"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // On each focus change the palette height is recalculated and a visible ShareUi has its
        // toolbar collapsed.
        if (editUi != null) {
            editUi.updatePaletteHeight();
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof ShareUi) {
            ((ShareUi) fragment).setToolbarExpanded(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
