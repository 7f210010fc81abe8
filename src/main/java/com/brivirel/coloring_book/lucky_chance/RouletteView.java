/*
 * Runs a three-reel icon roulette. On construction it inflates its layout, reads the prize weights
 * from the app configuration, draws a random number, and picks for each reel an icon sequence
 * whose last entry shows the outcome. startSpin animates each reel image through its sequence, one
 * icon per vertical pass, then settles it on the last icon. Once the right reel has settled, it
 * plays a pulse or shake and reports resultType to the delegate activity. The sequences,
 * resultType and the weight fields are state written by loadConfiguration and read by startSpin,
 * so a spin always shows the result of the latest loadConfiguration or restartRoulette call.
 */
package com.brivirel.coloring_book.lucky_chance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.mandala.coloring.book.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;

public class RouletteView extends RelativeLayout {

    private static final String TAG = RouletteView.class.getSimpleName();
    /**
     * Filled by ButterKnife in onFinishInflate and null before that, so restartRoulette and
     * startSpin may only run after binding.
     */
    @BindView(R.id.roulette_animation) ImageView rouletteAnimation;
    @BindView(R.id.left_gift) ImageView leftImage;
    @BindView(R.id.right_gift) ImageView rightImage;
    @BindView(R.id.middle_gift) ImageView middleImage;
    @BindView(R.id.left_scroll) LinearLayout leftScroll;
    @BindView(R.id.middle_scroll) LinearLayout middleScroll;
    @BindView(R.id.right_scroll) LinearLayout rightScroll;
    /**
     * Height of one reel item in pixels; each spin pass moves an image from minus to plus this
     * distance.
     */
    @BindDimen(R.dimen.roulette_item_height)
    int rouletteIconHeight;
    /**
     * Icon codes used in the sequences; getGiftIcon maps them to drawables, and resultType reuses
     * 1 to 3 for the icon every reel stops on.
     */
    private final int giftId = 1;
    private final int paletteId = 2;
    private final int pictureId = 3;
    /**
     * spinDuration is one reel pass and settleDuration the final slow-down onto the last icon,
     * both in milliseconds as the animators take them.
     */
    private final int spinDuration = 400; // ms
    private final int settleDuration = 600;
    /**
     * Entry 0 is the icon shown at rest and the last entry is where the reel stops;
     * loadConfiguration, run from every constructor, replaces all three before any spin.
     */
    int [] leftSequence = {giftId,paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, giftId};
    int [] middleSequence = {pictureId, giftId,paletteId,pictureId,giftId,paletteId,pictureId, giftId, paletteId, pictureId};
    int [] rightSequence = {paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, giftId, paletteId};
    /**
     * Index of the entry each reel currently shows during a spin; advanced on each repeat and
     * reset to 0 when that reel ends.
     */
    int leftIndex = 0;
    int middleIndex = 0;
    int rightIndex = 0;
    LuckyChanceActivity delegate;
    /**
     * Weights of the three prizes; their running sums are the band bounds the random draw is
     * compared with.
     */
    float subscriptChance;
    float paletteChance;
    float pictureChance;
    /**
     * Outcome of the last draw: 0 for no prize, otherwise the icon code of the winning icon,
     * passed to delegate.onPrizeWon.
     */
    int resultType = 0;
    /**
     * The background frame animation, replaced whenever restartRoulette or a losing spin swaps the
     * background resource.
     */
    AnimationDrawable rouletteDrawable;
    Context context;

    public RouletteView(Context context) {
        super(context);
        init(context);
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shows entry 0 of each sequence and starts the background frames; the cast needs the layout
     * to give rouletteAnimation an AnimationDrawable background.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        leftImage.setImageResource(getGiftIcon(leftSequence[0]));
        middleImage.setImageResource(getGiftIcon(middleSequence[0]));
        rightImage.setImageResource(getGiftIcon(rightSequence[0]));
        rouletteDrawable = (AnimationDrawable) rouletteAnimation.getBackground();
        rouletteDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves no reference to the activity once the view is out of the window.
        this.delegate = null;
    }

    /**
     * Inflates roulette_view attached to this view, then draws the first result so the sequences
     * exist before the views are bound.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.roulette_view, this, true);
        loadConfiguration();
    }

    public void setDelegate(LuckyChanceActivity delegate) {
        this.delegate = delegate;
    }

    public void loadConfiguration() {
        String appConfigurationJson = AppComponent.getInstance().appConfigurationJson().get();
        AppConfiguration appConfiguration = null;
        // A missing string skips parsing and leaves appConfiguration null, so the default weights
        // below apply.
        if (appConfigurationJson != null) {
            Log.d(TAG, "appConfiguration = " + appConfigurationJson);
            try {
                JsonObject json = new JsonParser().parse(appConfigurationJson).getAsJsonObject();
                appConfiguration = JsonConverter.getInstance().fromJson(json, AppConfiguration.class);
            } catch(JsonParseException | IllegalStateException ex) {
                Log.w(TAG, ex.getMessage(), ex);
            }
        }
        if (appConfiguration != null && appConfiguration.getLuckyChance() != null) {
            AppConfiguration.LuckyChance luckyChance = appConfiguration.getLuckyChance();
            subscriptChance = luckyChance.getSubscription();
            paletteChance = luckyChance.getPalette();
            pictureChance = luckyChance.getPicture();
            // The spin limit is stored only when a lucky-chance block is present; the default path
            // leaves the stored value as it was.
            AppComponent.getInstance().spinLimit().set(luckyChance.getSpinLimit());
        } else {
            // The default weights sum to 100.
            subscriptChance = 10;
            paletteChance = 30;
            pictureChance = 60;
        }
        // Capping at 99 keeps 100 - chance at least 1 for the first rescaling below; a later one
        // can raise the picture chance to 100. The trimmed point goes to subscription.
        if (paletteChance >= 100) {
            paletteChance = 99;
            subscriptChance++;
        }
        if (pictureChance >= 100) {
            pictureChance = 99;
            subscriptChance++;
        }
        // With no locked palettes the palette weight is dropped and the other two are scaled by
        // 100 / (100 - palette), so if the three summed to 100 the remaining two still do. With
        // the defaults this gives subscription 10 / 70 * 100 ≈ 14.29 and picture 60 / 70 * 100 ≈
        // 85.71.
        CBDataManager.getInstance().hasLockedPalettes().first().subscribe((Boolean pigmentsLocked) -> {
            if (!pigmentsLocked) {
                subscriptChance = subscriptChance / (100 - paletteChance) * 100;
                pictureChance = pictureChance / (100 - paletteChance) * 100;
                paletteChance = 0;
            }
        });
        CBDataManager.getInstance().hasLockedItems().first().subscribe((Boolean itemsLocked) -> {
            // Same removal for the picture weight. Continuing the example above, subscription
            // becomes 14.29 / (100 - 85.71) * 100 = 100, with palette and picture both 0.
            if (!itemsLocked) {
                if (pictureChance < 100) {
                    subscriptChance = subscriptChance / (100 - pictureChance) * 100;
                    paletteChance = paletteChance / (100 - pictureChance) * 100;
                }
                pictureChance = 0;
            }
        });
        CBDataManager.getInstance().getRecentImageIds(context).subscribe((List<String> paletteIds) -> {
            // A null or empty recent-image list drops the palette weight again; if the palette
            // step already zeroed it, the divisor is 100 and the values stay the same.
            if (paletteIds == null || paletteIds.size() == 0) {
                subscriptChance = subscriptChance / (100 - paletteChance) * 100;
                pictureChance = pictureChance / (100 - paletteChance) * 100;
                paletteChance = 0;
            }
        });
        // The cast truncates, so luckyNumber runs from 0 to 99. With the default weights, 1–10
        // gives 1, 11–40 gives 2, 41–99 gives 3, and 0 lands in no band.
        double rand = Math.random() * 100;
        int luckyNumber = (int) rand;
        // In each branch, all three arrays end on the same icon: gift for 1, palette for 2,
        // picture for 3. A number that falls in no band restores the default sequences and
        // resultType 0.
        if (luckyNumber > 0 && luckyNumber <= subscriptChance) {
            // Lengths 10, 11 and 12 give the left, middle and right reels 9, 10 and 11 passes, so
            // they stop one after another from left to right; the two other winning branches use
            // the same lengths.
            leftSequence = new int[]{giftId, paletteId, pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, giftId};
            middleSequence = new int[]{paletteId, pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, giftId,paletteId,giftId};
            rightSequence = new int[]{pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, paletteId, giftId};
            resultType = 1;
        } else if (luckyNumber > subscriptChance && luckyNumber <= subscriptChance + paletteChance) {
            leftSequence = new int[]{paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, giftId,paletteId};
            middleSequence = new int[]{pictureId, giftId,paletteId,pictureId,giftId,paletteId,pictureId, giftId, paletteId,giftId,paletteId};
            rightSequence = new int[]{giftId,paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, paletteId, giftId, paletteId};
            resultType = 2;
        } else if (luckyNumber > subscriptChance + paletteChance && luckyNumber <= subscriptChance + paletteChance + pictureChance) {
            leftSequence = new int[]{pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId};
            middleSequence = new int[]{giftId,paletteId,pictureId,giftId,paletteId,pictureId,giftId, paletteId, giftId,paletteId, pictureId};
            rightSequence = new int[]{paletteId, pictureId, giftId, paletteId, pictureId, giftId, paletteId, pictureId, paletteId, giftId, paletteId ,pictureId};
            resultType = 3;
        } else {
            // All three are 10 long, so the reels stop together, ending on gift, picture and
            // palette.
            leftSequence = new int[]{giftId,paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, giftId};
            middleSequence = new int[]{pictureId, giftId,paletteId,pictureId,giftId,paletteId,pictureId, giftId, paletteId, pictureId};
            rightSequence = new int[]{paletteId,pictureId,giftId,paletteId,pictureId,giftId,paletteId, pictureId, giftId, paletteId};
            resultType = 0;
        }
    }

    /**
     * Draws a new outcome and resets for another spin: each image shows entry 0 of its new
     * sequence and the background returns to the normal frames, replacing the red ones a losing
     * spin sets.
     */
    public void restartRoulette() {
        loadConfiguration();
        leftImage.setImageResource(getGiftIcon(leftSequence[0]));
        middleImage.setImageResource(getGiftIcon(middleSequence[0]));
        rightImage.setImageResource(getGiftIcon(rightSequence[0]));
        rouletteAnimation.setBackgroundResource(R.drawable.roulette_animation);
        rouletteDrawable = (AnimationDrawable) rouletteAnimation.getBackground();
        rouletteDrawable.start();
    }

    /**
     * Starts the three reels together; each reel's end listener settles it on its last icon, and
     * the right reel's settle then starts the result effect and the delegate call.
     */
    public void startSpin() {

        final float containerHeight = rouletteIconHeight;
        // One pass moves the image from one item height above its rest position to one below.
        ValueAnimator leftAnim = ObjectAnimator.ofFloat(leftImage, "translationY", -containerHeight, +containerHeight);
        // The animator runs repeat count + 1 times, so a 10-entry sequence gives 9 passes showing
        // entries 0 to 8, keeping the last entry for the settle.
        leftAnim.setRepeatCount(leftSequence.length - 2);
        leftAnim.setDuration(spinDuration);
        leftAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // put last item
                leftImage.setImageResource(getGiftIcon(leftSequence[leftSequence.length - 1]));
                // The last icon now drops from one height above into its rest position, slowing
                // down; resetting leftIndex lets the next spin count from 0.
                ValueAnimator animator = ObjectAnimator.ofFloat(leftImage,"translationY", -containerHeight, 0);
                animator.setDuration(settleDuration);
                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                animator.setInterpolator(interpolator);
                animator.start();
                leftIndex = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat starts a new pass, showing the next entry from 1 up to length - 2.
                leftIndex++;
                if (leftIndex <= leftSequence.length - 2) {
                    leftImage.setImageResource(getGiftIcon(leftSequence[leftIndex]));
                }
            }
        });

        // The middle reel runs upward, so its settle below starts one height under the rest
        // position.
        ValueAnimator middleAnim = ObjectAnimator.ofFloat(middleImage, "translationY", containerHeight, - containerHeight);
        middleAnim.setRepeatCount(middleSequence.length - 2);
        middleAnim.setDuration(spinDuration);
        middleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // put last item
                middleImage.setImageResource(getGiftIcon(middleSequence[middleSequence.length - 1]));
                ValueAnimator animator = ObjectAnimator.ofFloat(middleImage,"translationY", containerHeight, 0);
                animator.setDuration(settleDuration);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                middleIndex = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                middleIndex++;
                if (middleIndex <= middleSequence.length - 2) {
                    middleImage.setImageResource(getGiftIcon(middleSequence[middleIndex]));
                }
            }
        });

        ValueAnimator rightAnim = ObjectAnimator.ofFloat(rightImage, "translationY", -containerHeight, +containerHeight);
        rightAnim.setRepeatCount(rightSequence.length - 2);
        rightAnim.setDuration(spinDuration);
        rightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // put last item
                rightImage.setImageResource(getGiftIcon(rightSequence[rightSequence.length - 1]));
                // Only this settle has a listener, so the result effect waits for the right reel;
                // in the winning branches this reel has the longest sequence and stops last.
                ValueAnimator animator = ObjectAnimator.ofFloat(rightImage,"translationY", -containerHeight, 0);
                animator.setDuration(settleDuration);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new EmptyAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Both effects are loaded on each spin end. The pulse plays for a win and
                        // the shake for resultType 0, and each tells the delegate the result when
                        // it ends.
                        Animation leftAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse_roulette);
                        leftAnimation.setAnimationListener(new EmptyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                delegate.onPrizeWon(resultType);
                            }
                        });
                        Animation emptyAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                        emptyAnim.setAnimationListener(new EmptyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                delegate.onPrizeWon(resultType);
                            }
                        });
                        // One Animation instance is started on all three images so they move in
                        // step.
                        if (resultType != 0) {
                            leftImage.startAnimation(leftAnimation);
                            rightImage.startAnimation(leftAnimation);
                            middleImage.startAnimation(leftAnimation);
                        } else {
                            leftImage.startAnimation(emptyAnim);
                            rightImage.startAnimation(emptyAnim);
                            middleImage.startAnimation(emptyAnim);
                        }
                    }
                });
                animator.start();
                rightIndex = 0;
                rightImage.setTranslationY(0);
                // A losing draw swaps in the red background frames before they start; a win
                // restarts the current drawable.
                if (resultType == 0) {
                    rouletteAnimation.setBackgroundResource(R.drawable.roulette_animation_red);
                    rouletteDrawable = (AnimationDrawable) rouletteAnimation.getBackground();
                }
                rouletteDrawable.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                rightIndex++;
                if (rightIndex <= rightSequence.length - 2) {
                    rightImage.setImageResource(getGiftIcon(rightSequence[rightIndex]));
                }
            }
        });
        // The reels start at the same moment, and their different repeat counts decide when each
        // stops.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(leftAnim, middleAnim, rightAnim);
        animationSet.start();
    }

    /**
     * Any code other than paletteId or pictureId, including unexpected values, shows the gift
     * icon.
     */
    private int getGiftIcon(int giftType) {
        int icon;
        switch (giftType) {
            case paletteId:
                icon = R.drawable.ic_roulette_palette;
                break;
            case pictureId:
                icon = R.drawable.ic_roulette_peacture;
                break;
            case giftId:
            default:
                icon = R.drawable.ic_roulette_gift;
        }
        return icon;
    }

    /**
     * No-op listener, so the settle animator overrides only onAnimationEnd.
     */
    class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * No-op listener for view Animations, so the result effects override only onAnimationEnd.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
