/*
 * Shows a creativity card stacked on a premium card and turns between them with a 3D flip
 * animation. Both cards are inflated once in init(), but they are placed into the container_card
 * child on every attach. Each attach also binds the creativity card's buttons and subscribes to
 * the app's premium status, and detaching ends that subscription. The host supplies two Runnables:
 * an exit action for close and start, and a new-section action that runs after start or as soon as
 * premium status reports true. Activity results go to the premium card's PremiumLayout.
 */
package com.brivirel.coloring_book.premium;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.mandala.coloring.book.R;

import rx.Subscriber;
import rx.Subscription;

public class CreativityLayout extends RelativeLayout
{
	private View creativityCard;
	private View premiumCard;
	ViewGroup container;

	PremiumLayout premiumLayout;

	/**
	 * True while the premium card faces the user; flipCards() picks its animation pair from this
	 * value and then toggles it.
	 */
	private boolean flipped;
	private float cameraDistance;
	private Runnable exitAction;
	private Runnable goToNewSectionAction;
	private Subscription subscription;

	public CreativityLayout(Context context)
	{
		super(context);
		init();
	}

	public CreativityLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public void setExitAction(Runnable exitAction)
	{
		this.exitAction = exitAction;
	}

	public void setGoToNewSectionAction(Runnable goToNewSectionAction)
	{
		this.goToNewSectionAction = goToNewSectionAction;
	}

	private void init()
	{
		creativityCard = LayoutInflater.from(getContext()).inflate(R.layout.card_creativity, this, false);
		premiumCard = LayoutInflater.from(getContext()).inflate(R.layout.card_premium, this, false);
		premiumLayout = (PremiumLayout) premiumCard.findViewById(R.id.premium_layout);
		// The camera distance in pixels scales with screen density, so density 2.0 gives 16000; a
		// large distance keeps the rotating cards from looking stretched during the flip.
		cameraDistance = getResources().getDisplayMetrics().density * 8000;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		container = (ViewGroup) findViewById(R.id.container_card);
		// The container is cleared before the cards are added because of re-attach: adding a card
		// that is still in the container would throw.
		container.removeAllViews();
		container.addView(premiumCard, 0);
		container.addView(creativityCard, 1);
		creativityCard.bringToFront();

		// This binds letsStart, exit and getPremium only to buttons inside the creativity card;
		// the premium card's own close button is wired by hand below and flips the cards back.
		ButterKnife.bind(this, creativityCard);

		premiumCard.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				flipCards();
			}
		});

		// Premium status is watched for as long as the view is attached. A true value posts the
		// new-section action to the view's queue, so a user who becomes premium leaves this screen
		// without pressing anything. Errors and completion are ignored.
		subscription = AppComponent.getInstance().getPremiumStatus().asObservable()
				.subscribe(new Subscriber<Boolean>()
				{
					@Override
					public void onCompleted()
					{
					}

					@Override
					public void onError(Throwable e)
					{
					}

					@Override
					public void onNext(Boolean subscribed)
					{
						onSubscriptionChecked(subscribed);
					}

					public void onSubscriptionChecked(Boolean subscribed)
					{

						if (subscribed)
							post(goToNewSectionAction);
					}
				});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (subscription != null)
			subscription.unsubscribe();
	}

	private void flipCards()
	{
		// When turning back to the creativity card, it stays invisible until the premium card's
		// out-animation starts. It is put back at index 1 if the end of the earlier flip removed
		// it.
		if (flipped)
		{
			creativityCard.setVisibility(INVISIBLE);
			if (creativityCard.getParent() == null)
				container.addView(creativityCard, 1);
			AnimatorSet setRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
					R.animator.card_flip_right_in);
			AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
					R.animator.card_flip_right_out);
			setRightOut.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					creativityCard.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});

			setRightIn.setTarget(creativityCard);
			setRightOut.setTarget(premiumCard);
			creativityCard.setCameraDistance(cameraDistance);
			premiumCard.setCameraDistance(cameraDistance);
			setRightIn.start();
			setRightOut.start();
		}
		else
		{
			AnimatorSet setLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
					R.animator.card_flip_left_out);
			AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
					R.animator.card_flip_left_in);
			setLeftOut.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Once it has rotated away, the creativity card leaves the container so it no
					// longer sits above the premium card, unless the cards were turned back meanwhile.
					if (flipped)
						container.removeView(creativityCard);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});

			setLeftOut.setTarget(creativityCard);
			setLeftIn.setTarget(premiumCard);
			creativityCard.setCameraDistance(cameraDistance);
			premiumCard.setCameraDistance(cameraDistance);
			setLeftOut.start();
			setLeftIn.start();
		}
		// The flag flips at once, before the animations finish, so the end listener above tests
		// the state left by any later flip.
		flipped = !flipped;
	}

	@OnClick
	public void letsStart()
	{
		// With no new-section action, the start button does nothing. Otherwise the exit action is
		// posted first, and the new-section action runs 150 ms later on a Handler for the calling
		// thread, which for a click is the UI thread.
		if (goToNewSectionAction != null)
		{
			exit();
			new Handler().postDelayed(goToNewSectionAction, 150);
		}
	}

	@OnClick
	public void exit()
	{
		if (exitAction != null)
		{
			post(exitAction);
		}
	}

	@OnClick
	public void getPremium()
	{
		flipCards();
	}

	/**
	 * Returns true only when a PremiumLayout exists and it reports that it handled the result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, final Intent data)
	{
		return premiumLayout != null && premiumLayout.handleActivityResult(requestCode, resultCode, data);

	}
}
