/*
 * Shows a category's images as swipeable pages and drives the floating buttons, ad banner and
 * secret-image unlock around them. A GalleryPresenter2 built from the fragment arguments supplies
 * items through setItems, which spots a new secret image, preloads ad pages around it and
 * refreshes the AdPagerController. On each page selection, the inner PageChangeListener updates
 * the current item, locks ads on the custom last page, records view statistics and re-subscribes
 * to the current GalleryImageUi's ad and secret visibility streams. The subscriptions made in
 * onViewCreated share one CompositeSubscription, and onDestroyView releases them along with the
 * two per-page ones.
 */
package com.brivirel.coloring_book.gallery;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.AdPagerController;
import com.brivirel.coloring_book.ads.NewSecretFinder;
import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.dialog.MyAlertDialog;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.utils.architecture.AbstractGalleryUi;
import com.brivirel.coloring_book.utils.architecture.AbstractImageUi;
import com.brivirel.coloring_book.utils.architecture.Triple;
import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.coloring_book.utils.helpers.ResourceSizes;
import com.brivirel.coloring_book.utils.helpers.TextBitmapFactory;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;
import com.jakewharton.rxbinding.view.RxView;

/**
 * Fragment for displaying a paginated gallery list.
 */
public class GalleryUi extends AbstractGalleryUi<Item> implements MyAlertDialog.DialogListener {

    @BindView(R.id.fab_layout) protected ViewGroup fabLayout;
    @BindView(R.id.edit_btn) protected FloatingActionButton editBtn;
    @BindView(R.id.ad_call_to_action_btn) protected FloatingActionButton callToActionBtn;
    @BindView(R.id.secret_call_to_action_btn) protected FloatingActionButton secretCallToActionButtion;
    /**
     * Created with the fragment, before any view exists. It serves both pager page changes and
     * drawable changes from child image pages attached in onAttachFragment.
     */
    private final PageChangeListener pageListener = new PageChangeListener(this);
    private RewardIconAnimator secretController;
    public GalleryPresenter2 presenter;
    /**
     * Set only by onPageSelected, and only when the position indexes items. On the custom last
     * page it keeps the previous item.
     */
    private Item currentItem;
    private String currentImageId = null;
    /**
     * Per-page subscription to the current image's ad visibility; secondSubscription is the
     * matching one for secret visibility. onPageSelected unsubscribes both before subscribing
     * again, so only the selected page drives the buttons.
     */
    private Subscription imageSubscription = null;
    private List<Item> items = null;
    /**
     * Set by setItems when NewSecretFinder reports a new secret, and cleared once that secret is
     * shown. cleanUpSecret removes the stored secret only while this is still true.
     */
    private boolean shouldRemoveNewSecret = false;
    private String secretId = null;
    private Subscription secondSubscription = null;
    /**
     * Once applyDeeplink runs this stays true, so every page created afterwards reports Deeplink
     * instead of the category title.
     */
    private boolean fromDeeplink = false;
    protected AdPagerController adController;
    /**
     * Holds the subscriptions made in onViewCreated. It is cleared in onDestroyView, so a
     * recreated view subscribes afresh.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The category travels in the arguments bundle under the key category, which createFragment,
     * setSecretVisible and GalleryArguments read back.
     */
    public static GalleryUi newInstance(Category selectedCategory) {
        Bundle args = new Bundle();
        args.putParcelable("category", selectedCategory);
        GalleryUi fragment = new GalleryUi();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built in onCreate rather than per view, so it outlives view recreation; onViewCreated
        // and onDestroyView attach and detach the view.
        presenter = getPagerAdapter();
    }

    /**
     * Protected so a subclass can supply a different presenter. It receives the same argument
     * bundle that newInstance wrote.
     */
    protected GalleryPresenter2 getPagerAdapter() {
        return new GalleryPresenter2(new GalleryArguments(getArguments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager.addOnPageChangeListener(pageListener);

        // Create ad call to action button bitmap
        callToActionBtn.setImageBitmap(TextBitmapFactory.create(getString(R.string.get_untranslated),
                ResourceSizes.toPixels(18), Color.WHITE, Typeface.create("sans-serif-medium", Typeface.NORMAL)));
        // The controller maps a page index to its fragment through getFragment. The Func1 casts
        // its argument, so it must only be called with Integer page numbers.
        adController = new AdPagerController(pager, new Func1() {
            @Override
            public Object call(Object o) {
                return toFragment((Integer) o);
            }

            public Fragment toFragment(Integer page) {
                return getFragment(page);
            }
        });

        // Handle ad visibility changes
        subscriptions.add(adController.getAdVisibility().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onAdVisible((Boolean) o);
            }

            public void onAdVisible(Boolean visible) {
                Timber.d("ad visible %s", visible);
                // The edit button shows only when no ad is visible and the current page is not the
                // custom last page. The banner stays on while either an ad or a secret image is
                // current.
                ViewAnimations.animateVisibility(editBtn, !visible && !isCustomLastPage(pager.getCurrentItem()), true, null);
                ViewAnimations.animateVisibility(callToActionBtn, visible, true, null);
                ((BaseActivity) getActivity()).setAdBannerVisible(visible || (currentItem != null && currentItem.isSecretImage()), "ad_or_secret");
            }
        }));

        // Handle clicks on the ad call to action button
        subscriptions.add(RxView.clicks(callToActionBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onCallToActionClicked((Void) o);
            }

            public void onCallToActionClicked(Void ignored) {
                // The controller decides what a click does for the ad on the current page.
                adController.onCallToActionClick();
            }
        }));

        // Handle premium status changes
        subscriptions.add(AppComponent.getInstance().getPrefs().getPremiumChanges().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onPremiumChanged((Boolean) o);
            }

            public void onPremiumChanged(Boolean premium) {
                // Premium users get no custom last page, and non-premium users get one appended
                // after the items.
                setAppendCustomLastPage(!premium);
            }
        }));

        // Keep the fab layout above the navigation bar
        float fab_padding = getResources().getDimension(R.dimen.gallery_fab_padding);
        int bottomPadding = ViewAnimations.getNavigationBarHeight(getContext());
        fabLayout.setPadding((int) fab_padding, (int) fab_padding, (int) fab_padding, bottomPadding);

        // setItems dereferences adController, so the view is attached only after the controller is
        // built above.
        presenter.attachView(this);

        // When the reward icon animation ends, the current image page shows its no-videos message.
        // Nothing happens if the current page is not an image page.
        secretController = new RewardIconAnimator(secretCallToActionButtion, new RewardIconAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                GalleryImageUi currentImageUi = getCurrentImageUi();
                if (currentImageUi != null) currentImageUi.showNoVideosMessage();
            }
        });

        // Handle clicks on the secret call to action button
        subscriptions.add(RxView.clicks(secretCallToActionButtion).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSecretButtonClicked((Void) o);
            }

            public void onSecretButtonClicked(Void ignored) {
                GalleryImageUi currentImageUi = getCurrentImageUi();
                // Unlocks using currentImageId, the id from the last onPageSelected, and hands the
                // animator to the image page.
                if (currentImageUi != null) currentImageUi.unlockSecret(currentImageId, secretController);
            }
        }));
    }

    @Override
    protected void onScrollProgress(float progress) {
        super.onScrollProgress(progress);
        // Fades the buttons out as scroll progress goes from 0 to 1; for example, progress 0.25
        // gives alpha 0.75.
        fabLayout.setAlpha(1.0f - progress);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Every dialog attached as a child, including one re-created by the fragment manager, gets
        // its listener here, so its button callbacks reach this fragment.
        if (childFragment instanceof MyAlertDialog) {
            ((MyAlertDialog) childFragment).listener = this;
        }

        // Each image page reports drawable changes to the shared listener, which acts only for the
        // current page.
        if (childFragment instanceof AbstractImageUi) {
            ((AbstractImageUi)childFragment).setListener(pageListener);
        }
    }

    /**
     * With 10 items and a custom page appended, the last page is index 10; without one it is index
     * 9. With no items yet, the result is false.
     */
    public boolean isOnLastPage() {
        // Do some checks to see if we are on the last image page, it matters whether the last
        // page is a custom page or not
        return (items != null) && (isAppendCustomLastPage() ? (pager.getCurrentItem() == items.size()) : (pager.getCurrentItem() == (items.size() - 1)));
    }

    @Override
    protected Fragment createFragment(Item item, int position) {
        // Falls back to an empty category name when the fragment has no arguments.
        String category = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            Category selectedCategory = arguments.getParcelable("category");
            category = selectedCategory.getTitle();
        }
        return GalleryImageUi.newInstance(item, fromDeeplink ? "Deeplink" : category);
    }

    @Override
    public void setItems(List<Item> items) {
        this.items = items;

        // The finder's result carries isNew, id and index as untyped values, which are cast here.
        Triple firstSecret = NewSecretFinder.find(items);
        if ((Boolean) firstSecret.isNew) {
            this.shouldRemoveNewSecret = true;
            this.secretId = (String) firstSecret.id;
            Timber.d("this.shouldIRemoveNewSecret = true, id = " + this.secretId);
        }

        // Preload ad pages
        int secretImageIndex = (Integer) firstSecret.index;
        // Preloads the secret's page and its in-range neighbours. Index 4 of 10 items gives pages
        // 4, 3 and 5; index 0 gives 0 and 1; index 9 of 10 gives 9 and 8.
        if (secretImageIndex != NewSecretFinder.NO_SECRET_INDEX) {
            List<Integer> pages = new ArrayList<>(3);
            pages.add(secretImageIndex);
            if (secretImageIndex > 0) {
                pages.add(secretImageIndex - 1);
            }
            if (secretImageIndex + 1 < items.size()) {
                pages.add(secretImageIndex + 1);
            }
            adController.preloadPages(pages);
        }

        // The base class gets the pages only after preloading is requested, and the controller
        // then refreshes against the new page list.
        super.setItems(items);

        adController.refresh();

        // Marks the gallery intro as seen the first time items arrive. Later calls leave the
        // preference untouched.
        if (!AppComponent.getInstance().getGalleryIntroPref().get()) {
            AppComponent.getInstance().getGalleryIntroPref().set(true);
        }
    }

    @Override
    protected void registerFragment(int position, Fragment instantiated) {
        super.registerFragment(position, instantiated);

        // adController is null after onDestroyView, so page changes during teardown skip it.
        if (adController != null) adController.onPageRegistered(position);
    }

    @Override
    protected void removeFragment(int position) {
        // The controller hears of the removal before the base class drops the fragment.
        if (adController != null) adController.onPageRemoved(position);

        super.removeFragment(position);
    }

    @Override
    public void onDestroyView() {
        // Detaches first, so the presenter has no view while the rest is torn down.
        presenter.attachView(null);
        super.onDestroyView();
        subscriptions.clear();
        // release runs before the field is nulled, and registerFragment and removeFragment check
        // for that null afterwards.
        adController.release();
        adController = null;
        if (imageSubscription != null) {
            imageSubscription.unsubscribe();
        }
        if (secondSubscription != null) {
            secondSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check deeplink
        if (AppComponent.getInstance().getDeeplinkPref().get() != null) {
            applyDeeplink(AppComponent.getInstance().getDeeplinkPref().get());
        }

        FragmentActivity activity = getActivity();
        GalleryImageUi imageUi = getCurrentImageUi();
        // Disables navigation while the current image page shows an ad, matching the per-page ad
        // subscription.
        if ((activity instanceof BaseActivity) && (imageUi != null)) {
            ((BaseActivity)activity).setNavigationEnabled(!imageUi.getAdVisibility().getValue());
        }
    }

    /**
     * Returns an observable for edit clicks
     */
    public Observable<Void> editClicks() {
        return RxView.clicks(editBtn);
    }

    /**
     * Returns an observable for empty page clicks
     */
    public Observable<Void> emptyClicks() {
        // This gallery has no empty-page action, so the stream completes at once without emitting.
        return Observable.empty();
    }

    public void cleanUpSecret(){
        Timber.d("cleanUpSecret this.secretID = " + secretId);
        // Removes only a secret that was new when items were set and has not since been shown
        // through setSecretVisible.
        if (shouldRemoveNewSecret && (secretId != null)) {
            Timber.d("MyPreferences.removeSecretImage = " + secretId);
            AppComponent.removeSecretImage(secretId);
        }
    }

    /**
     * Apply deeplink.
     *
     * @param alias image alias
     */
    public void applyDeeplink(String alias) {
        fromDeeplink = true;
        if (presenter != null) {
            presenter.setDeeplink(alias);
        }
    }

    /**
     * The tag confirm_delete is both the builder's id and the fragment tag, and onDialogConfirm
     * switches on it.
     */
    public void showDeleteDialog() {
        final MyAlertDialog dialog = MyAlertDialog.create(new MyAlertDialog.Builder("confirm_delete")
                .setIcon(R.drawable.graphic_delete)
                .setMessage(R.string.action_delete_msg)
                .setNegativeButton(R.string.btn_cancel)
                .setPositiveButton(R.string.btn_ok)
                .build());
        DialogUtils.show(getChildFragmentManager(), dialog, "confirm_delete");
    }

    @Override
    public void onDialogConfirm(MyAlertDialog dialog, String tag) {
        switch (tag) {
            case "confirm_delete":
                deleteCurrentImage();
                break;

            // Confirmations from dialogs with any other tag are ignored.
            default:
                break;
        }
    }

    @Override
    public void onDialogNegative(MyAlertDialog dialog, String tag) {
        ((BaseActivity) getActivity()).setAdBannerVisible(false, "gallery_dialog");
    }

    @Override
    public void onDialogPositive(MyAlertDialog dialog, String tag) {
        ((BaseActivity) getActivity()).setAdBannerVisible(true, "gallery_dialog");
    }

    @Override
    public void onDialogNeutral(MyAlertDialog dialog, String tag) {
        // We have no neutral buttons
    }

    public void deleteCurrentImage() {
        // Throws if items are not set or getCurrentPosition() is not an index into items, such as
        // on the custom last page.
        presenter.deleteImage(items.get(getCurrentPosition()).getId());
    }

    private GalleryImageUi getCurrentImageUi() {
        Fragment fragment = getCurrentFragment();
        // Returns null both when there is no current fragment and when the current page is another
        // kind of fragment.
        return ((fragment != null) && (fragment instanceof GalleryImageUi)) ? (GalleryImageUi) fragment : null;
    }

    private void setSecretVisible(boolean visible) {
        Timber.d("setScVisibility= " + visible);
        // Showing a secret clears the pending removal so cleanUpSecret will not delete it, swaps
        // the edit button for the secret button, and logs the shown events. Hiding reverses the
        // buttons and banner, hides the reward icon and starts loading a rewarded video.
        if (visible) {
            ((BaseActivity)getActivity()).setAdBannerVisible(true, "ad_or_secret");
            this.shouldRemoveNewSecret = false;
            Timber.d("this.shouldIRemoveNewSecret = false");
            this.secretId = null;
            ViewAnimations.animateVisibility(editBtn, false, true, null);
            ViewAnimations.animateVisibility(secretCallToActionButtion, true, true, null);

            // The category title is logged only when arguments exist.
            if (getArguments() != null) {
                Category selectedCategory = getArguments().getParcelable("category");
                Events.logSecretPictureShown(getContext(), selectedCategory.getTitle());
            }

            Events.logRewardedReferenceShown("Secret Content");
        } else {
            secretController.setVisible(false, false);
            RewardedVideoManager.getInstance(getActivity()).load();
            ((BaseActivity)getActivity()).setAdBannerVisible(false, "ad_or_secret");
            ViewAnimations.animateVisibility(editBtn, true, true, null);
            ViewAnimations.animateVisibility(secretCallToActionButtion, false, true, null);
        }
    }

    /**
     * An inner class so it can read and write the fragment's fields. gallery is the same
     * GalleryUi, passed in at construction.
     */
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener implements AbstractImageUi.ImageChangeListener {
        private final AbstractGalleryUi<Item> gallery;

        PageChangeListener(AbstractGalleryUi<Item> gallery) {
            this.gallery = gallery;
        }

        @Override
        public void onPageSelected(int position) {
            // Update current image id
            if (GalleryUi.this.items != null && GalleryUi.this.items.size() > position) {
                final Item item = GalleryUi.this.items.get(position);
                GalleryUi.this.currentItem = item;
                GalleryUi.this.currentImageId = item.getId();
                if (GalleryUi.this.currentItem.isSecretImage()) {
                    Timber.d("onPageSelected secret currentImageItemID = " + GalleryUi.this.currentImageId);
                }
            }

            // Lock ads while the custom last page is shown
            if (GalleryUi.this.isAppendCustomLastPage()) {
                // The custom page's index is items.size(); ads are locked there and unlocked on
                // every other page.
                final boolean notOnCustomPage = (GalleryUi.this.items.size() != position);
                if (notOnCustomPage) {
                    AdManager.getInstance().unlockAds();
                } else {
                    AdManager.getInstance().lockAds();
                }
            }

            // Update statistics for the selected page
            updateStatistics(gallery.getFragment(position));

            // Drops the previous page's subscriptions before subscribing to the new page. If the
            // new page is not an image page, none are kept.
            if (GalleryUi.this.imageSubscription != null) {
                GalleryUi.this.imageSubscription.unsubscribe();
            }
            if (GalleryUi.this.secondSubscription != null) {
                GalleryUi.this.secondSubscription.unsubscribe();
            }
            final GalleryImageUi ui = GalleryUi.this.getCurrentImageUi();
            if (ui != null) {
                GalleryUi.this.imageSubscription = ui.getAdVisibility().subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onAdVisible((Boolean) o);
                    }

                    public void onAdVisible(Boolean visible) {
                        Timber.d("ad visible %s", visible);
                        // Applies the same edit and call-to-action rule as onViewCreated, but this
                        // stream toggles navigation instead of the banner.
                        ViewAnimations.animateVisibility(GalleryUi.this.editBtn, !visible && !GalleryUi.this.isCustomLastPage(GalleryUi.this.pager.getCurrentItem()), true, null);
                        ViewAnimations.animateVisibility(GalleryUi.this.callToActionBtn, visible, true, null);
                        FragmentActivity activity = GalleryUi.this.getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity)activity).setNavigationEnabled(!visible);
                        }
                    }
                });

                GalleryUi.this.secondSubscription = ui.getSecretVisibility().subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onSecretVisible((Boolean) o);
                    }

                    public void onSecretVisible(Boolean visible) {
                        // Drives the secret button, banner and pending-secret state from the
                        // current page's secret stream.
                        GalleryUi.this.setSecretVisible(visible);
                    }
                });
            }
        }

        @Override
        public void onDrawableChanged(AbstractImageUi ui, Drawable drawable) {
            // Drawable changes from pages that are not current are ignored.
            if (gallery.getCurrentFragment() == ui) {
                recordSecretView(ui);
                updateStatistics(ui);
            }
        }

        /**
         * Counts a view only when the page actually has an image loaded.
         */
        private void updateStatistics(Fragment fragment) {
            if (fragment instanceof GalleryImageUi) {
                GalleryImageUi ui = (GalleryImageUi) fragment;
                if (ui.hasImage()) {
                    final Item item = ui.getItem();
                    AppComponent.recordImageView(item.getId());
                    Timber.d("updated statistics, image %s viewed", item.getId());
                }
            }
        }

        private void recordSecretView(Fragment fragment) {
            if (fragment instanceof GalleryImageUi) {
                GalleryImageUi ui = (GalleryImageUi) fragment;
                if (ui.hasImage() && ui.getItem().isSecretImage()) {
                    final Item item = ui.getItem();
                    // Copies the stored set before adding, so the preference's set is not changed
                    // in place and the set call below stores the new copy.
                    Set<String> secrets = AppComponent.getInstance().getViewedSecretsPref().get();
                    if (secrets != null) {
                        secrets = new HashSet<>(secrets);
                        secrets.add(item.getId());

                        // Logs the level-achieved event when the copy holds exactly five ids after
                        // the add, for example when a fifth distinct secret is viewed.
                        if (secrets.size() == 5) {
                            Events.logFacebookLevelAchieved(App.getInstance()
                                    .getApplicationContext());
                        }
                    }
                    AppComponent.getInstance().getViewedSecretsPref().set(secrets);
                }
            }
        }
    }
}
