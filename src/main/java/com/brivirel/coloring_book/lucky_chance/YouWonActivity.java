/*
 * Shows the prize won on the lucky-chance wheel in a dialog-sized window and lets the user claim
 * it or watch a rewarded video to spin again. onCreate reads the PRIZE and VIDEO_AVAILABLE intent
 * extras, picks one of three presenters (discount, palette, picture) and wires each presenter's
 * tap targets to openSubscription or openEditor. The palette and picture presenters take the first
 * emission of the shared sections stream, grant the first locked entry by writing its id into a
 * persisted set, and set prizedItem, the item openEditor opens. spinAgain hands the rewarded-video
 * manager two callbacks: a granted reward returns RESULT_OK and finishes, and a failure swaps the
 * action blocks and shows a toast. While resumed, a subscription to the app's subscription state
 * closes the screen as soon as it reports true.
 */
package com.brivirel.coloring_book.lucky_chance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.color_picker.ColorPicker;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Items;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.coloring_book.data_manager.model.Sections;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.edit.EditActivity;
import com.brivirel.coloring_book.gallery.GalleryActivity;
import com.brivirel.coloring_book.image.ImageManager;
import com.brivirel.coloring_book.image.ItemBitmapLoader;
import com.brivirel.mandala.coloring.book.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class YouWonActivity extends BaseActivity {

    private static final String TAG = YouWonActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and used as the Context for the editor Intent and the no-videos
     * toast, including from inside callbacks.
     */
    private Context context;

    @BindView(R.id.prized_picture)
    ImageView prizedImage;
    @BindView(R.id.palette_container)
    RelativeLayout prizedPalette;
    @BindView(R.id.lc_spin_again_btn_icon)
    ImageView buttonAnimationInnerIcon;
    @BindView(R.id.prized_sub)
    ImageView prizedSub;
    @BindView(R.id.prized_sub_text)
    ImageView prizedSubText;
    @BindView(R.id.prized_sub_disclaimer)
    TextView discountText;
    @BindView(R.id.prize_item_wrapper)
    RelativeLayout prizedItemWrapper;
    @BindView(R.id.prize_sub_wrapper)
    RelativeLayout prizedSubWrapper;
    @BindView(R.id.prize_text)
    TextView prizedText;
    @BindView(R.id.take_prize_btn)
    RelativeLayout takePrizeBtn;
    @BindView(R.id.spin_again_btn)
    RelativeLayout spinAgainBtn;
    @BindView(R.id.lc_take_prize_btn_icon)
    ImageView takePrizeBtnIcon;
    @BindView(R.id.win_action_btn)
    FloatingActionButton actionFAB;
    @BindView(R.id.win_action_discount_btn)
    FloatingActionButton actionBuyFAB;
    @BindView(R.id.actions_block_if_video)
    LinearLayout actionsBlockIfVideo;
    @BindView(R.id.actions_block)
    RelativeLayout actionsBlockNoVideo;
    @BindView(R.id.start_1)
    ImageView star1;
    @BindView(R.id.start_2)
    ImageView star2;
    @BindView(R.id.start_3)
    ImageView star3;
    @BindView(R.id.start_4)
    ImageView star4;
    @BindView(R.id.start_5)
    ImageView star5;
    @BindView(R.id.start_6)
    ImageView star6;

    /**
     * Set to true only by the reward callback in spinAgain, just before RESULT_OK is set and the
     * screen finishes.
     */
    private boolean spinSucceeded = false;
    /**
     * The item openEditor launches; stays null until the picture bitmap loads or
     * savePaletteForItem finds the recent drawing, and while it is null every take-prize tap does
     * nothing.
     */
    private Item prizedItem;
    /**
     * Held from onResume to onPause so that each resume's subscription is dropped before the next
     * one is made.
     */
    private Subscription subscription;
    /**
     * Created in onCreate and released in onDestroy; spinAgain drives it through updateState and
     * setLoading.
     */
    private RewardIconAnimator buttonAnimation;
    private RewardedVideoManager spinAdsManager;
    /**
     * Last toast shown, kept so showNoVideosToast can cancel it before showing a new one.
     */
    private Toast toast;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Closes this prize screen whenever the subscription state emits true; emissions of false
        // leave it open.
        subscription = AppComponent.getInstance().getSubscriptionState().asObservable().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean subscribed) {
                if (subscribed) {
                    Log.d(TAG, "finish() You won Activity!");
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing here stops the callback from finishing the activity while it is in the
        // background, and nulling the field lets the next onResume start fresh.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both objects are built in onCreate before the saved-state branch, so they exist even
        // when a restored instance finishes at once.
        buttonAnimation.release();

        spinAdsManager.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_you_won_v2);

        ButterKnife.bind(this);

        context = this;

        Events.logRewardedReferenceShown("Lucky Chance");

        spinAdsManager = RewardedVideoManager.create(this);
        // Loading starts as soon as the screen opens, so a video may be ready by the time spin
        // again is tapped.
        spinAdsManager.loadVideo();
        // The end-of-animation listener is empty; the animator is driven only through updateState
        // and setLoading in spinAgain.
        buttonAnimation = new RewardIconAnimator(buttonAnimationInnerIcon, new RewardIconAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        });

        spinAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinAgain();
            }
        });

        // Phones get the screen size minus the margin on both sides, e.g. 1080×1920 px with 24 px
        // and 40 px margins gives 1032×1840 px; tablets get fixed dimension resources.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            int width = dm.widthPixels;
            int height = dm.heightPixels;

            int dialogMarginHor = getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins) * 2;
            int dialogMarginVer = getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins) * 2;

            getWindow().setLayout(width - dialogMarginHor, height - dialogMarginVer);
        } else {
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_window_width), getResources().getDimensionPixelSize(R.dimen.lucky_chance_window_height));
        }

        if (savedInstanceState != null) {
            // Restored from a saved state: close the screen
            finish();
        } else {

            // Without extras, prize stays 0 and no presenter runs, and the event is logged with an
            // empty where; with extras but an unknown prize value it is logged as None.
            int prize = 0;
            boolean withVideos = false;

            String where = "";

            if (getIntent() != null && getIntent().getExtras() != null) {
                prize = getIntent().getExtras().getInt("PRIZE");
                withVideos = getIntent().getExtras().getBoolean("VIDEO_AVAILABLE");

                // A false VIDEO_AVAILABLE extra is also written to the shared video-available
                // preference; a true one leaves that preference unchanged.
                if (!withVideos) {
                    AppComponent.getInstance().getVideoAvailablePref().set(false);
                }

                where = "None";
            }

            // Exactly one of the two action blocks is visible; updateVideoBlock later applies the
            // same rule using the manager's own availability.
            if (withVideos) {
                actionsBlockIfVideo.setVisibility(View.VISIBLE);
                actionsBlockNoVideo.setVisibility(View.GONE);
            } else {
                actionsBlockIfVideo.setVisibility(View.GONE);
                actionsBlockNoVideo.setVisibility(View.VISIBLE);
            }

            // 1 is the subscription discount, 2 a palette and 3 a picture; each presenter makes
            // its own views visible and installs the tap listeners for that prize.
            if (prize == 1) {
                showDiscountPrize();
                // This discount product id is used only for the two analytics events;
                // openSubscription reads a separate lucky-chance product id.
                final String productId = AppComponent.getInstance().getDiscountProductIdPref().get();
                // fire analytics events
                Events.logPremiumScreenShownWithIds(this, "Lucky Chance Win Screen", "Lucky Chance", productId);
                Events.logPremiumScreenShown("Lucky Chance Win Screen", "Lucky Chance", productId);
                where = "Sub discount";
            } else if (prize == 2) {
                showPalettePrize();
                where = "Palette";
            } else if (prize == 3) {
                showPicturePrize();
                where = "Picture";
            }

            // The video flag logged here comes from the manager and may differ from the
            // VIDEO_AVAILABLE extra used to pick the layout.
            Events.logWonScreenOpened(this, where, spinAdsManager.isVideoAvailable());


            // Prepare animation of stars
            float density = getResources().getDisplayMetrics().density;

            // Offsets are in dp and are scaled to pixels by density: at density 2.0, star1 moves
            // 260 px left and 360 px up over 1300 ms.
            star1.animate().translationX(-130 * density).translationY(-180 * density).setDuration(1300).start();
            star2.animate().translationX(130 * density).translationY(-175 * density).setDuration(1000).start();
            star3.animate().translationX(-100 * density).translationY(-220 * density).setDuration(1100).start();
            star4.animate().translationX(105 * density).translationY(-220 * density).setDuration(1300).start();
            star5.animate().translationX(115 * density).translationY(-190 * density).setDuration(1100).start();
            star6.animate().translationX(140 * density).translationY(-195 * density).setDuration(1200).start();

        }


    }

    /**
     * When showVideo returns true, the spin button icon is put into its loading state, and the
     * availability listener later passes the result to updateState; when it returns false, nothing
     * more happens here.
     */
    public void spinAgain() {
        Events.logWonScreenAction(this, "Spin Again");

        if (!spinAdsManager.showVideo(
                // On rewarded
                new Runnable() {
                    @Override
                    public void run() {
                        spinSucceeded = true;
                        // RESULT_OK marks an earned spin for the caller, while the refresh button
                        // returns RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }
                },
                // On Fail
                new Runnable() {
                    @Override
                    public void run() {
                        // On failure the blocks are re-evaluated, so the video block hides if no
                        // video is available, and the user is told to try later.
                        updateVideoBlock();
                        showNoVideosToast();
                    }
                }, new RewardedVideoManager.RewardedVideoListener() {
                    @Override
                    public void onVideoAvailabilityChecked(boolean videoAvailable) {
                        // The second argument is true when no video is available, and in that case
                        // the no-video block is also shown.
                        buttonAnimation.updateState(false, !videoAvailable);

                        if (!videoAvailable) {
                            updateVideoBlock();
                        }
                    }
                })) {
            buttonAnimation.setLoading(true);
        }

    }

    private void updateVideoBlock() {
        // Chooses the same mutually exclusive pair as onCreate, but from the manager's current
        // availability rather than the intent extra.
        if (spinAdsManager.isVideoAvailable()) {
            actionsBlockIfVideo.setVisibility(View.VISIBLE);
            actionsBlockNoVideo.setVisibility(View.GONE);
        } else {
            actionsBlockIfVideo.setVisibility(View.GONE);
            actionsBlockNoVideo.setVisibility(View.VISIBLE);
        }
    }

    private void showDiscountPrize() {
        prizedSubWrapper.setVisibility(View.VISIBLE);
        actionBuyFAB.setVisibility(View.VISIBLE);

        prizedSub.setImageResource(R.drawable.bg_30_sale);
        prizedSub.setVisibility(View.VISIBLE);

        prizedSubText.setImageResource(R.drawable.lc_off);
        prizedSubText.setVisibility(View.VISIBLE);

        takePrizeBtnIcon.setImageResource(R.drawable.ic_lc_btn_basket);
        discountText.setVisibility(View.VISIBLE);

        // The discount FAB, the take-prize button and the prize artwork all lead to the same
        // openSubscription call.
        actionBuyFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscription();
            }
        });
        takePrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscription();
            }
        });
        prizedSubWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscription();
            }
        });
    }

    private void showPicturePrize() {
        actionFAB.setVisibility(View.VISIBLE);

        prizedText.setText(R.string.lc_image_won);
        prizedItemWrapper.setVisibility(View.VISIBLE);
        prizedImage.setVisibility(View.VISIBLE);

        // Only the first emission of the sections stream is used, so later catalogue updates don't
        // re-run the selection.
        CBDataManager.getInstance().getSectionsSubject().first().subscribe(new Action1<Sections>() {
            @Override
            public void call(Sections sections) {
                Items items = sections.getItems();
                // With no items, or no locked item left, the image stays empty and prizedItem
                // stays null.
                if (items != null) {
                    boolean found = false;
                    Iterator<Item> iterator = items.getItems().iterator();
                    while (!found && iterator.hasNext()) {
                        final Item item = iterator.next();

                        final AppComponent appComponent = AppComponent.getInstance();
                        final Set<String> rewardedIds = appComponent.rewardedIds().get();
                        final Set<String> purchasedIds = appComponent.purchasedSuits().get();

                        // Picks the first item that is not free, not in the purchased or rewarded
                        // sets and not unlocked; a null set counts as empty.
                        if (!item.getFree() && (purchasedIds == null || !purchasedIds.contains(item.getId())) && (rewardedIds == null || !rewardedIds.contains(item.getId())) && !AppComponent.isUnlocked(item.getId())) {

                            // The bitmap loads on the io scheduler and is applied on the main
                            // thread, where views may be touched.
                            new ItemBitmapLoader(YouWonActivity.this, item).loadBitmap()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            prizedImage.setImageBitmap(bitmap);
                                            prizedItem = item;

                                            // Add id of rewarded item not to reward user again
                                            Set<String> ids = rewardedIds != null ? rewardedIds : new LinkedHashSet<String>();
                                            // When the preference held no set, a new one is
                                            // started; the id is added and the whole set written
                                            // back, so the item is recorded as rewarded only after
                                            // its bitmap has loaded.
                                            ids.add(item.getId());
                                            appComponent.rewardedIds().set(ids);
                                        }
                                    }, new Action1<java.lang.Throwable>() {
                                        @Override
                                        public void call(final java.lang.Throwable throwable) {
                                            // A failed load leaves prizedImage empty and
                                            // prizedItem null, so taps on the prize then do
                                            // nothing.
                                            Timber.d("failed to pre-load bitmaps into cache, %s", throwable.getMessage());
                                        }
                                    });
                            // found is set as soon as the load starts, so only one item is tried
                            // even if its bitmap later fails to load.
                            found = true;
                        }
                    }
                }
            }
        });


        // The FAB, the take-prize button and the picture itself all call openEditor.
        actionFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });

        takePrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });

        prizedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });

    }

    private void openEditor() {
        // Does nothing while prizedItem is null; otherwise the editor opens only after
        // prepareImage completes, with completion delivered on the main thread.
        if (prizedItem != null) {
            ImageManager.getInstance().prepareImage(prizedItem)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action0() {
                        @Override
                        public void call() {
                            Intent intent = new Intent(context, EditActivity.class);
                            intent.putExtra("image", prizedItem);
                            intent.putExtra("from_lucky_chance", true);

                            startActivity(intent);

                            Events.logWonScreenAction(YouWonActivity.this, "Get Prize");
                            AdManager.getInstance().notifyEditorOpened();
                        }
                    }, new Action1<java.lang.Throwable>() {
                        @Override
                        public void call(final java.lang.Throwable throwable) {
                            // A failed preparation is only logged; the editor isn't opened and the
                            // user stays on this screen.
                            Timber.d("failed to prepare image, %s", throwable.getMessage());
                        }
                    });
        }
    }

    private void showPalettePrize() {
        actionFAB.setVisibility(View.VISIBLE);

        prizedText.setText(R.string.lc_palette_won);
        prizedItemWrapper.setVisibility(View.VISIBLE);
        prizedPalette.setVisibility(View.VISIBLE);

        CBDataManager.getInstance().getSectionsSubject().first().subscribe(new Action1<Sections>() {
            @Override
            public void call(Sections sections) {
                List<Palette> palettes = sections.getPalettes();
                if (palettes != null) {

                    // A null preference is treated as an empty set, which is then saved once a
                    // palette is granted.
                    Set<String> unlocked = AppComponent.getInstance().getUnlockedPaletteIdsPref().get();

                    if (unlocked == null) {
                        unlocked = new LinkedHashSet<>();
                    }

                    Iterator<Palette> iterator = palettes.iterator();
                    boolean found = false;

                    while (!found && iterator.hasNext()) {
                        Palette palette = iterator.next();
                        // The first palette that is neither free nor already unlocked is granted,
                        // and the loop stops there.
                        if (!palette.getFree() && !unlocked.contains(palette.getId()))
                        {
                            RelativeLayout paletteItemLL = (RelativeLayout) LayoutInflater.from(YouWonActivity.this).inflate(R.layout.palette_selected, null);

                            ColorPicker mColorPickerBottom = (ColorPicker) paletteItemLL.findViewById(R.id.paletteLayout);
                            mColorPickerBottom.setShowShadow(false);
                            mColorPickerBottom.setPickerSize((int) getResources().getDimension(R.dimen.palette_small));
                            mColorPickerBottom.setColorList(palette.getAndroidColors());
                            mColorPickerBottom.setPickerNumber(palette.getDisplayNo());

                            mColorPickerBottom.setPickerTitle(palette.getLocTitle());

                            // The picker is detached from the inflated wrapper first, because a
                            // view that has a parent can't be added to another; it then becomes
                            // the container's first child.
                            paletteItemLL.removeView(mColorPickerBottom);

                            prizedPalette.addView(mColorPickerBottom, 0);

                            // The grant is saved as soon as the palette is shown, before the user
                            // taps anything.
                            unlocked.add(palette.getId());
                            AppComponent.getInstance().getUnlockedPaletteIdsPref().set(unlocked);
                            // Attaches the palette to the most recent drawing, which also becomes
                            // prizedItem for openEditor.
                            savePaletteForItem(palette);
                            found = true;
                        }
                    }

                }
            }
        });


        // Taps open the recent drawing chosen by savePaletteForItem; with no recent drawing,
        // prizedItem stays null and they do nothing.
        actionFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });

        takePrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });

        prizedPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
    }

    private void savePaletteForItem(final Palette palette) {
        // Save palette for the most recent drawing
        CBDataManager.getInstance().getRecentImageIds(this).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> ids) {
                // A null or empty list means there is no drawing to attach the palette to, so
                // nothing is saved and prizedItem is left as it is.
                if (ids != null && ids.size() > 0) {
                    final String itemId = ids.get(0);
                    // The palette id is stored for the drawing before its Item object is looked up
                    // in the sections.
                    AppComponent.setPaletteId(itemId, palette.getId());

                    CBDataManager.getInstance().getSectionsSubject().first().subscribe(new Action1<Sections>() {
                        @Override
                        public void call(Sections sections) {
                            Items items = sections.getItems();
                            if (items != null) {
                                // The loop doesn't stop at a match, so if ids repeat, the last
                                // matching item wins.
                                for (Item item : items.getItems()) {
                                    if (item.getId().equals(itemId)) {
                                        prizedItem = item;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.close_btn)
    public void onCloseClicked() {
        // Close and back both start the gallery; neither finishes this activity or sets a result.
        openGallery();
    }

    @OnClick(R.id.win_action_refresh)
    void onRefreshBtnClicked() {
        // RESULT_CANCELED here, versus RESULT_OK from a rewarded video, lets the caller tell this
        // button from an earned spin.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        openGallery();
    }

    private void openGallery() {
        startActivity(new Intent(this, GalleryActivity.class));
    }


    void openSubscription() {

        String jsonStr = AppComponent.getInstance().getAppConfigurationPref().get();
        AppConfiguration appConfiguration = null;
        if (jsonStr != null) {

            Log.d(TAG, "appConfiguration = " + jsonStr);

            // getAsJsonObject throws IllegalStateException when the stored JSON isn't an object,
            // so both exceptions fall back to having no configuration.
            try {
                JsonObject appConfigJson = new JsonParser().parse(jsonStr).getAsJsonObject();
                appConfiguration = JsonConverter.getInstance().fromJson(appConfigJson, AppConfiguration.class);
            } catch (JsonParseException | IllegalStateException e) {
                Log.w(TAG, e.getMessage(), e);
                appConfiguration = null;
            }
        }
        String productId = null;

        // The product id is read only when the stored configuration parses and has a lucky-chance
        // section; otherwise it stays null.
        if (appConfiguration != null && appConfiguration.getLuckyChance() != null) {
            productId = AppComponent.getInstance().getLuckyChanceProductIdPref().get();
        }

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(getString(R.string.lc_subs_scheme))
                .authority(getString(R.string.lc_subs_host))
                .appendQueryParameter(getString(R.string.lc_subs_product_id), productId);

        Uri uri = uriBuilder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);

        Events.logWonScreenAction(this, "Get Prize");
    }

    private void showNoVideosToast() {
        // Cancelling the previous toast first keeps repeated failures from queuing a row of long
        // toasts.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, R.string.no_videos_try_later, Toast.LENGTH_LONG);
        toast.show();
    }
}
