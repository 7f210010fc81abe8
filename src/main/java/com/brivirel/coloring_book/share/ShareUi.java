/*
 * Share screen fragment showing the finished picture, with a watermark-delete icon, an expandable
 * share toolbar and two effect tabs (texture, vignette). It builds a SharePresenter from an image
 * source and attaches itself as the presenter's view. The presenter is detached in onDestroyView.
 * Button clicks are exposed as Rx observables. The fragment offers operations that show the image,
 * open a chooser, or send to one app, falling back to the store page when that app is missing.
 * Facebook photo shares go through a ShareDialog whose results arrive via onActivityResult and the
 * shared CallbackManager.
 */
package com.brivirel.coloring_book.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.share_effect_texture.TextureUi;
import com.brivirel.coloring_book.share_effect_vignette.VignetteUi;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.mandala.coloring.book.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

import rx.Observable;

public class ShareUi extends Fragment {

    /**
     * Shared loader; here it only decides whether the small or the full-size watermark is used
     * when placing the delete icon.
     */
    private final ImageLoader imageLoader = AppComponent.get().imageLoader();
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     * It only serves the delayed FAB reveal.
     */
    private final Handler      handler      = new Handler();

    @BindView(R.id.image)        ImageView         image;
    @BindView(R.id.hashtag_txt)        TextView          hashtagTxt;
    @BindView(R.id.fabtoolbar_fab)        FloatingActionButton         shareFAB;
    @BindView(R.id.fabtoolbar)        FABToolbarLayout  shareToolbar;
    @BindView(R.id.delete_icon)        ImageView         deleteIcon;
    /**
     * These insets are whole pixels, filled in by the generated binding from dimension resources.
     */
    @BindDimen(R.dimen.share_watermark_bottom_inset_px) int bottomInset;
    @BindDimen(R.dimen.share_small_watermark_bottom_inset_px) int bottomInsetSmall;
    @BindDimen(R.dimen.image_canvas_top_inset) int imageTopInset;
    @BindDimen(R.dimen.image_canvas_left_inset) int imageLeftInset;
    @BindDimen(R.dimen.image_canvas_right_inset) int imageRightInset;
    @BindDimen(R.dimen.share_image_bottom_inset) int imageBottomInset;
    @BindDimen(R.dimen.delete_wm_icon_size) int deleteIconSize;
    @BindView(R.id.effect_pager) ViewPager effectPager;
    @BindView(R.id.effect_tab_layout) TabLayout effectTabLayout;

    @BindView(R.id.btn_instagramm)
    ImageButton btnInstagram;
    @BindView(R.id.btn_facebook)
    ImageButton btnFacebook;
    @BindView(R.id.btn_share_more)
    ImageButton btnShareMore;
    @BindView(R.id.btn_messenger)
    ImageButton btnMessenger;
    @BindView(R.id.btn_twitter)
    ImageButton btnTwitter;

    private CallbackManager callbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;

    private SharePresenter presenter;

    /**
     * Wraps one bitmap into a single-photo content object, as used by both the Facebook share
     * dialog and the Messenger message dialog. It also logs the bitmap's allocation size for
     * debugging.
     */
    private SharePhotoContent buildPhotoContent(Bitmap bitmap) {
        timber.log.Timber.d("allocationByteCount %d", androidx.core.graphics.BitmapCompat.getAllocationByteCount(bitmap));
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        return new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
    }

    /**
     * Tries the Play Store app's market URI first. If no activity handles it, it opens the web
     * store page for the same package instead.
     */
    private void openMarket(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private ActionBar getSupportActionBarCompat() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Places the delete icon on the bottom-right corner of the watermark inside the scaled
     * picture. The image must already be laid out and hold a drawable, which is dereferenced
     * directly. The visible area is the view minus its insets. The drawable is fitted by whichever
     * side limits it. A vertical offset is added when width limits and the image is centred.
     */
    private void layoutDeleteIcon() {

        int heightForScale = image.getHeight() - imageBottomInset - imageTopInset;
        int widthForScale = image.getWidth() - imageLeftInset - imageRightInset;

        int drawableHeight = image.getDrawable().getIntrinsicHeight();
        int drawableWidth = image.getDrawable().getIntrinsicWidth();

        int verticalCropOffset = 0;

        int width;
        int height;

        //find image scale
        if (heightForScale * drawableWidth <= widthForScale * drawableHeight) {
            height = heightForScale;
            width = heightForScale * drawableWidth / drawableHeight;
        } else {
            width = widthForScale;
            height = widthForScale * drawableHeight / drawableWidth;
            verticalCropOffset = (heightForScale - height) / 2;
        }

        //get scaled width
        int actualWidth = Math.min(height, width);


        int offsetX = (image.getWidth() - actualWidth) / 2;

        // Drawable pixels per screen pixel. In the example: 1000 / 600 ≈ 1.667.
        final float scale = drawableHeight / (float) actualWidth;
        final Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        float watermarkScale =  imageLoader.useSmallWatermark() ? 0.5f : 1f;
        final float maskHeight = maskBitmap.getHeight() * watermarkScale;
        final int maskScaledHeight = imageLoader.useSmallWatermark() ? bottomInsetSmall : bottomInset;

        // Height in drawable pixels from the bottom edge to the watermark top: mask height (halved
        // for the small watermark) plus its bottom inset. Example: 120 + 40 = 160.
        float watermarkOffset = maskHeight + maskScaledHeight;

        //convert to image scale
        int translationY = (int) Math.ceil(watermarkOffset / scale);

        //include additional offset
        translationY += (int) Math.ceil(verticalCropOffset);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the icon on the point given by the right edge of the scaled image (view width
        // minus the side margin) and the watermark top measured up from the bottom inset.
        params.setMargins(image.getWidth() - offsetX - deleteIconSize / 2, image.getHeight() - imageBottomInset - translationY - deleteIconSize / 2, 0, 0);
        deleteIcon.setLayoutParams(params);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences appPreferences = AppPreferences.getInstance();
                // Once the watermark is hidden, tapping only records that the icon should stay
                // hidden. Otherwise it opens the watermark unlock screen.
                if (appPreferences.isWatermarkHidden().get()) {
                    appPreferences.deleteIconHidden().set(true);
                } else {
                    showWatermarkUnlock();
                }
            }
        });

        // The icon is shown only when neither the icon-hidden nor the watermark-hidden preference
        // is set.
        deleteIcon.setVisibility(AppPreferences.getInstance().deleteIconHidden().get() || AppPreferences.getInstance().isWatermarkHidden().get() ? View.INVISIBLE : View.VISIBLE);
    }

    public Observable<Void> imageClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(image);
    }

    public void showToast(int stringId, int length) {
        Toast.makeText(getContext(), stringId, length).show();
    }

    /**
     * Logs the generic "Others" share, shows the system chooser and collapses the share toolbar.
     */
    public void startShareChooser(Intent shareIntent) {
        Analytics.logEvent("Others");
        Analytics.logSharing("Others");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
        shareToolbar.hide();
    }

    /**
     * The icon position depends on the drawable's intrinsic size, so it is recomputed on every
     * image change.
     */
    public void setImage(final Drawable drawableImage) {
        image.setImageDrawable(drawableImage);
        layoutDeleteIcon();
    }

    public void shareToPackage(String packageName, Intent shareIntent) {
        // Only Instagram, Twitter and Messenger are logged. Any other package sends no analytics
        // event.
        switch (packageName) {
            case "com.instagram.android":
                Analytics.logEvent("Instagram");
                Analytics.logSharing("Instagram");
                break;
            case "com.twitter.android":
                Analytics.logEvent("Twitter");
                Analytics.logSharing("Twitter");
                break;
            case "com.facebook.orca":
                Analytics.logEvent("Messenger");
                Analytics.logSharing("Messenger");
                break;
        }

        Activity activity = getActivity();
        // The fragment may already be detached when this runs; then nothing is launched.
        if (activity == null) {
            return;
        }

        PackageManager packageManager = activity.getPackageManager();

        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        // No launch intent means the app is not installed, so the store page opens instead.
        if (launchIntent == null) {
            openMarket(packageName);
        } else if (packageName.equals("com.facebook.orca")) {
            // Messenger receives the stream URI from the share intent, typed as JPEG, through its
            // own helper with request code 65. It does not get the generic intent.
            ShareToMessengerParams params = ShareToMessengerParams.newBuilder(shareIntent.getParcelableExtra(Intent.EXTRA_STREAM), "image/jpeg").build();
            MessengerUtils.shareToMessenger(activity, 65, params);
        } else {
            // This sets the package on the caller's intent itself. If the target cannot handle it,
            // the store page is shown.
            shareIntent.setPackage(packageName);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                openMarket(packageName);
            }
        }
    }

    /**
     * Only the Facebook and Messenger packages produce a share here. For any other installed
     * package, the method does nothing beyond checking that it is installed.
     */
    public void sharePhotoToPackage(String packageName, Bitmap bitmap) {
        if (packageName.equals("com.facebook.katana")) {
            Analytics.logEvent("Facebook");
            Analytics.logSharing("Facebook");
        } else if (packageName.equals("com.facebook.orca")) {
            Analytics.logEvent("Messenger");
            Analytics.logSharing("Messenger");
        }
        if (getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            try {
                if (packageName.equals("com.facebook.katana")) {
                    SharePhotoContent sharePhotoContent = buildPhotoContent(bitmap);
                    // The dialog's outcome comes back through the callback registered in onCreate,
                    // provided onActivityResult forwards results.
                    shareDialog.show(sharePhotoContent);
                } else if (packageName.equals("com.facebook.orca")) {
                    SharePhotoContent sharePhotoContent = buildPhotoContent(bitmap);
                    com.facebook.share.widget.MessageDialog.show(getActivity(), sharePhotoContent);
                }


            } catch (ActivityNotFoundException e) {
                openMarket(packageName);
            }
        } else {
            openMarket(packageName);
        }
    }

    /**
     * The older editor's share panel: the picture is the item's, not the activity's extra.
     */
    public static ShareUi newInstance(Item item) {
        // Arguments take precedence in onViewCreated, so this id is used instead of the activity's
        // "imageId" extra.
        ShareUi shareUi = new ShareUi();
        Bundle args = new Bundle();
        args.putString("imageId", item.getId());
        shareUi.setArguments(args);
        return shareUi;
    }

    /** Back first closes the open share toolbar. */
    public boolean canGoBack() {
        return shareToolbar.isToolbar();
    }

    public void setToolbarExpanded(boolean expanded) {
        if (expanded) {
            shareToolbar.show();
        } else {
            shareToolbar.hide();
        }
    }

    public Observable<Void> shareMoreClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(btnShareMore);
    }

    public Observable<Void> twitterClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(btnTwitter);
    }

    public Observable<Void> facebookClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(btnFacebook);
    }

    public Observable<Void> messengerClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(btnMessenger);
    }

    public Observable<Void> instagramClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(btnInstagram);
    }

    public Observable<Void> hashtagClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(hashtagTxt);
    }

    public Observable<Void> shareFabClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(shareFAB);
    }

    public SharePresenter getPresenter() {
        return presenter;
    }

    void showWatermarkUnlock() {
        Context context = getContext();
        if (context == null) return;
        startActivity(UnlockFeatureActivity.newIntent(context, UnlockFeature.WATERMARK, null));
    }

    public void showShareFabDelayed() {
        shareFAB.setVisibility(View.INVISIBLE);
        Runnable showFab = new Runnable() {
            @Override
            public void run() {
                shareFAB.setVisibility(View.VISIBLE);
            }
        };

        // Clears every pending post on this handler, so repeated calls restart the one-second
        // delay and only the latest reveal runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(showFab, 1000);
    }

    public void hideDeleteIcon() {
        deleteIcon.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed for the Facebook SDK to dispatch share results to the ShareDialog callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The callback manager must exist before the dialog registers against it, and before any
        // activity result arrives.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(this.getActivity());

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                // These callbacks only print to standard output; the screen does not react to the
                // share outcome.
                System.out.println("onShareCancel");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("onShareError");
                System.out.println(error.toString());
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                System.out.println("onShareSuccess");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share, container, false);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the views go away. The drawable and pager adapter are
        // then released so the destroyed view holds neither.
        presenter.attachView(null);
        super.onDestroyView();
        image.setImageDrawable(null);
        effectPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts with the share toolbar collapsed.
        setToolbarExpanded(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSupportActionBarCompat().setTitle(R.string.title_screen_share);
        getSupportActionBarCompat().setDisplayHomeAsUpEnabled(true);
        // Binding must happen before any view field is used below. The action bar calls before it
        // go through the activity, not through bound views.
        ButterKnife.bind(this, view);


        effectPager.setAdapter(new EffectPagerAdapter(getChildFragmentManager()));

        // On Android N and later, fromHtml needs an explicit mode flag; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hashtagTxt.setText(Html.fromHtml(getString(R.string.msg_share_hashtag), Html.FROM_HTML_MODE_LEGACY));
        } else {
            hashtagTxt.setText(Html.fromHtml(getString(R.string.msg_share_hashtag)));
        }

        // The fragment's own arguments come first. Otherwise the id is the hosting activity's
        // intent extra, as set by ShareActivity.start.
        String imageId = getArguments() != null ? getArguments().getString("imageId") : getActivity().getIntent().getStringExtra("imageId");
        // A new presenter is made each time the view is created, matching the detach in
        // onDestroyView.
        presenter = new SharePresenter(new ShareImageSource(getActivity(), imageId));
        presenter.attachView(this);

        if (AppPreferences.getInstance().deleteIconHidden().get() || AppPreferences.getInstance().isWatermarkHidden().get()) {
            hideDeleteIcon();
        }

        // Runs after the adapter is set, so the tabs are built from getPageTitle.
        effectTabLayout.setupWithViewPager(effectPager);
    }

    @OnFocusChange(R.id.rootLayout)
    void rootLayoutFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setToolbarExpanded(false);
        }
    }


    /**
     * Fixed two-page adapter: position 0 is texture, position 1 is vignette. getItem and
     * getPageTitle throw for any other position, which getCount keeps out of range.
     */
    private class EffectPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public EffectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TextureUi.newInstance();
                case 1:
                    return VignetteUi.newInstance();
                default:
                    throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_texture);
                case 1:
                    return getString(R.string.tab_vignette);
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }
}
