/*
 * Shows one image thumbnail in a gallery list with "new" and premium badges, and turns a tap into
 * an ImageClickInfo for the click listener. bind subscribes to the image repository for the
 * model's id and to the thumbnail load state. Each image that arrives is loaded into imageView
 * with this holder as the Glide RequestListener, whose callbacks set the state to 1 or -1. Each
 * non-zero state refreshes the badges and, if a tap is pending, reports the click. A tap sets that
 * flag and reloads the current image, so the click is reported only after the new load finishes.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.repository.image.ImageRepository;
import com.brivirel.coloring_book.core.RewardManager;
import com.brivirel.coloring_book.core.loader.ArtworkRequests;
import com.brivirel.coloring_book.ui.common.BaseViewModelFragment;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.coloring_book.view.ItemClickListener;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GalleryImageViewHolder extends BaseGalleryViewHolder<GalleryImageModel, BaseViewModelFragment> implements View.OnClickListener, RequestListener {

	ImageView imageView;
	ImageView premiumIconImageView;
	View newBorderView;
	View newIconView;

	private final PrefsRepository settingsRepository;
	private final ImageRepository imageRepository;
	private final ArtworkRequests imageLoader;
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * setState pushes every new state here, and bind turns it into a Flowable that keeps only the
	 * latest value.
	 */
	private final d.b.j.c_2<Integer> stateSubject = d.b.j.c_2.b();
	/**
	 * Holds the premium-status subscription apart from disposables, so it can be replaced on each
	 * badge update and disposed when the badges are hidden.
	 */
	private Disposable loadDisposable;

	private final RewardManager rewardManager;
	private Image image;
	private boolean rewardPending;
	/**
	 * Starts at 0 and is reset to 0 in unbind, so a rebound holder waits for a fresh load before
	 * handling badges or clicks.
	 */
	private final AtomicInteger currentState = new AtomicInteger(0);
	private final AtomicBoolean rewardAvailable = new AtomicBoolean(false);

	public static void bindImageTo(GalleryImageViewHolder imageView, Image image) {
		imageView.bindImage(image);
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
		setState(-1);
		// Returning false lets Glide go on to show the error drawable set in bindImage.
		return false;
	}

	@Override
	public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
		setState(1);
		return false;
	}

	@Override
	public void onClick(View v) {
		// The flag is consumed in onStateChanged once the reload completes; the reload also
		// refreshes rewardAvailable before the click info is built.
		rewardPending = true;
		bindImage(image);
	}

	static void ignoreError(Throwable throwable) throws Exception {

	}

	public void onStateChanged(GalleryImageModel imageModel, Integer state) throws Exception {
		// State 0 means no load has finished yet, so neither the badges nor a pending tap are
		// handled.
		if (state == 0) {
			return;
		}

		// A failed load (-1) hides all badges, and a successful load shows the badges for the
		// current image.
		updateImage(state > 0 ? image : null);

		if (rewardPending) {
			rewardPending = false;
			ItemClickListener<BaseViewModelFragment> clickListener = getOnClickListener();
			if (clickListener != null && itemView != null) {
				// The reward counts as available only when the thumbnail loaded, so a failed load
				// reports false even if the reward manager allowed it.
				boolean available = state > 0 && rewardAvailable.get();
				ImageClickInfo.Builder builder = new ImageClickInfo.Builder();
				builder.setCategoryTitle(imageModel.getCategoryTitle());
				builder.setRewardedType(image.getRewardedType());
				builder.setImageId(image.getId());
				builder.setRewardAvailable(available);
				builder.setModified(image.isModified());
				// Unlocked when the image is free or the premium preference is set at this moment.
				builder.setUnlocked(image.isFree() || settingsRepository.premium().get());
				ImageClickInfo info = builder.build();
				clickListener.onItemClick(itemView, getAdapterPosition(), info);
			}
		}
	}

	private void bindImage(@Nullable Image image) {
		if (image == null) {
			return;
		}

		this.image = image;

		Context context = imageView.getContext();

		int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);

		rewardAvailable.set(rewardManager.isRewardAvailable(image));

		int cornerRadius = 0;
		// Below Lollipop a corner radius is passed to the filter; on newer versions it stays 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.default_corner_radius);
		}

		imageLoader.load(image, false)
				.placeholder(R.drawable.gr_no_image)
				.error(R.drawable.gr_no_image)
				.override(thumbnailSize, thumbnailSize)
				.applyFilter(image.getFilterId(), image.getVignette(), cornerRadius)
				.listener(this)
				.into(imageView);
	}

	GalleryImageViewHolder(@NonNull View itemView, @NonNull PrefsRepository settingsRepository,
						   @NonNull ImageRepository imageRepository, @NonNull ArtworkRequests imageLoader, @NonNull RewardManager rewardManager) {
		super(itemView);
		this.settingsRepository = settingsRepository;
		this.imageRepository = imageRepository;
		this.imageLoader = imageLoader;
		this.rewardManager = rewardManager;

		ViewCompat.setTransitionName(imageView, "imageView");
	}

	public void updatePremiumIcon(Boolean premium) throws Exception {
		premiumIconImageView.setVisibility((image.isFree() || premium) ? View.GONE : View.VISIBLE);
	}

	private void hidePremiumIcon() {
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}
		premiumIconImageView.setVisibility(View.GONE);
	}

	// 0: not loaded yet, 1: thumbnail loaded, -1: thumbnail failed to load
	private void setState(int state) {
		currentState.set(state);
		stateSubject.onNext(currentState.get());
	}

	private void hideNewBadges() {
		newBorderView.setVisibility(View.GONE);
		newIconView.setVisibility(View.GONE);
		hidePremiumIcon();
	}

	private void updateNewBadge(@NonNull Image image) {
		// The upload time is multiplied by 1000 to compare with milliseconds. Example: an upload
		// at 1,000,000 s with a period of 86,400,000 ms shows the badge until 1,086,400,000 ms.
		long newBadgeTime = image.getUploadTime() * 1000L + settingsRepository.newImagePeriod().get();
		boolean showUpdateBadge = newBadgeTime > System.currentTimeMillis();
		newBorderView.setVisibility(showUpdateBadge ? View.VISIBLE : View.GONE);
		newIconView.setVisibility(showUpdateBadge ? View.VISIBLE : View.GONE);
		subscribeToState();
	}

	private void subscribeToState() {
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}

		loadDisposable = settingsRepository
				.premium()
				.asObservable()
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::updatePremiumIcon);
	}

	private void updateImage(@Nullable Image image) {
		if (image != null) {
			updateNewBadge(image);
		} else {
			hideNewBadges();
		}
	}


	@Override
	public void bind(@NonNull GalleryImageModel imageModel, @Nullable ItemClickListener<BaseViewModelFragment> clickListener) {
		super.bind(imageModel, clickListener);
		// Clears a tap left from an earlier binding, so it is not reported for the new item.
		rewardPending = false;

		disposables.add(imageRepository.getImage(imageModel.getId())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(image -> bindImageTo(this, image), GalleryImageViewHolder::ignoreError));
		// Merging in the current state makes a holder whose thumbnail already loaded react at
		// once, instead of waiting for the next load.
		disposables.add(Flowable.merge(stateSubject.toFlowable(BackpressureStrategy.LATEST), Flowable.just(currentState.get()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(status -> onStateChanged(imageModel, status)));
		itemView.setOnClickListener(this);
	}

	@Override
	public void unbind() {
		super.unbind();
		disposables.clear();
		hideNewBadges();
		if (itemView != null) {
			itemView.setOnClickListener(null);
		}
		if (imageView != null) {
			imageView.setImageDrawable(null);
            imageLoader.clear(imageView);
		}
		// Reset last, so the next bind starts from the not-loaded state.
		currentState.set(0);
	}
}
