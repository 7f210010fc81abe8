/*
 * Shows the three subscription options (week, month, year) with prices read from stored
 * preferences, and turns a tap on one into a purchase request. After inflation, updatePriceButtons
 * creates the PremiumBilling helper, binds the child views and fills in the prices, marking the
 * period named by the free-trial preference as the trial offer. Each period's row gets a touch
 * listener that highlights the row while it is pressed. On a release inside the row, the listener
 * checks connectivity and the billing-available flag before starting the purchase. The hosting
 * activity forwards intents and activity results to the billing helper through this view, and
 * detaching from the window releases the helper.
 */
package com.brivirel.coloring_book.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.tracking.Tracker2;
import com.brivirel.coloring_book.ConnectivityChecker;
import com.brivirel.coloring_book.data.DataComponentProvider;
import com.brivirel.coloring_book.data.local.prefs.DataComponent;
import com.brivirel.coloring_book.data.model.config.FreeTrialType;
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod;
import com.f2prateek.rx.preferences2.Preference;
import com.brivirel.mandala.coloring.book.R;

public class PremiumLayout extends RelativeLayout {
    private static final String TAG = PremiumLayout.class.getSimpleName();

    @BindView(R.id.one_week_btn)
    TextView oneWeekBtn;

    @BindView(R.id.one_month_btn)
    TextView oneMonthBtn;

    @BindView(R.id.one_year_btn)
    TextView oneYrBtn;

    @BindView(R.id.one_week_text)
    TextView oneWeekText;

    @BindView(R.id.one_month_text)
    TextView oneMonthText;

    @BindView(R.id.one_year_text)
    TextView oneYearText;

    @BindView(R.id.one_week_layout)
    RelativeLayout oneWeekLayout;

    @BindView(R.id.one_month_layout)
    RelativeLayout oneMonthLayout;

    @BindView(R.id.one_year_layout)
    RelativeLayout oneYearLayout;

    @BindView(R.id.bullet1_text)
    TextView bulletText1;

    @BindView(R.id.bullet2_text)
    TextView bulletText2;

    @BindView(R.id.premium_image_view)
    ImageView premiumImage;

    @BindView(R.id.one_week_text_then_wrapper)
    LinearLayout oneWeekTextThenWrapper;

    @BindView(R.id.one_month_text_then_wrapper)
    LinearLayout oneMonthTextThenWrapper;

    @BindView(R.id.one_year_text_then_wrapper)
    LinearLayout oneYearTextThenWrapper;

    @BindView(R.id.one_week_text_then)
    TextView oneWeekTextThen;

    @BindView(R.id.one_month_text_then)
    TextView oneMonthTextThen;

    @BindView(R.id.one_year_text_then)
    TextView oneYearTextThen;

    @BindView(R.id.one_week_disclaimer)
    TextView oneWeekTextDisclaimer;

    @BindView(R.id.one_month_disclaimer)
    TextView oneMonthTextDisclaimer;

    @BindView(R.id.one_year_disclaimer)
    TextView oneYearTextDisclaimer;

    /**
     * Taken once from the provider when the view is constructed; it is read only when a tap is
     * released inside a period row.
     */
    private final ConnectivityChecker connectivity =
            DataComponentProvider.getInstance()
                    .connectivityChecker();

    /**
     * Created in updatePriceButtons, so it stays null until inflation finishes and in the layout
     * editor. handleIntent guards for that, while handleActivityResult and onDetachedFromWindow
     * expect it to exist.
     */
    private PremiumBilling billing = null;

    /**
     * Set true the first time the parent is a CardView and never reset, so later measure passes
     * keep the card behavior.
     */
    private boolean inCardView;

    /**
     * Which period carries the free-trial offer. It is read in updatePriceButtons, and the touch
     * listener uses it to choose between the trial and plain button backgrounds.
     */
    FreeTrialType trialType;

    public PremiumLayout(Context context) {
        super(context);
    }

    public PremiumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PremiumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns whether the billing helper consumed the result; PremiumActivity calls its base
     * implementation only when this is false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billing.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleIntent(Intent intent) {
        if (billing != null) {
            billing.handleIntent(intent);
        }
        // When the intent sets FROM_LOCK_PALETTE, the two bullet lines and the header image switch
        // to palette wording; otherwise the inflated defaults stay.
        if (intent.getExtras() != null && intent.getBooleanExtra("FROM_LOCK_PALETTE", false)) {
            bulletText1.setText(R.string.use_extra_palettes);
            bulletText2.setText(R.string.unlock_all);

            premiumImage.setImageResource(R.drawable.icon_premium_crown);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor preview, so billing is not created and the views are not
        // bound there.
        if (!isInEditMode()) {
            updatePriceButtons();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getParent() instanceof CardView)
            inCardView = true;

        // Phones outside a drawer or card are forced to an exact size, the screen dimensions minus
        // the dialog margin on both sides, and the parent's specs are ignored. For example, a 1080
        // x 1920 px screen with 24 px horizontal and 48 px vertical margins measures 1032 x 1824
        // px.
        if (!getResources().getBoolean(R.bool.is_tablet) && !(getParent() instanceof DrawerLayout) && !inCardView) {
            // fill the screen minus the dialog margins
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            width -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins) * 2;
            height -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins) * 2;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (inCardView) {
            // we need to center content inside cardview holder
            View contentLayout = findViewById(R.id.container_linear);
            if (contentLayout != null) {
                // The cast requires the content's params to be RelativeLayout params. The
                // centering rule is added to them in place before measuring, so the following
                // layout pass centers the content inside the card.
                LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
                if (lp == null)
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_IN_PARENT, TRUE);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the billing helper when the view leaves the window; updatePriceButtons must have
        // created billing by then.
        billing.release();
    }

    private void updatePriceButtons() {

        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        billing = new PremiumBilling((Activity)getContext());

        // Binds the child fields here rather than in a constructor, because the children exist
        // only once inflation has finished.
        ButterKnife.bind(this);

        // These Preference handles are read with get() each time a text is set, so every label
        // shows the stored value as of this call.
        Preference<String> oneWeekPrice = DataComponent.getInstance().weekPrice();
        Preference<String> oneMothPrice = DataComponent.getInstance().monthPrice();
        Preference<String> oneYearPrice = DataComponent.getInstance().yearPrice();

        // The stored value must be non-null, as a switch on a null enum throws
        // NullPointerException.
        trialType = DataComponent.getInstance().freeTrialType().get();

        // Only the case matching the trial period rewrites its button; the other two rows just get
        // their price text. For example, with MONTH and the trial unused, the month price line is
        // hidden, and the wrapper shows the free-trial label plus a disclaimer built from
        // subs_then_per_month and the month price. The month button then reads seven_day, while
        // the week and year rows show their prices.
        switch (trialType) {
            case WEEK:
                oneWeekBtn.setBackgroundResource(R.drawable.premium_button_free);

                // While the trial is unused the row shows the trial wording; once the trial-used
                // flag is set, the row falls back to its plain price and period label.
                if (!DataComponent.getInstance().freeTrialUsed().get()) {
                    oneWeekText.setVisibility(GONE);
                    oneWeekTextThenWrapper.setVisibility(VISIBLE);
                    // The disclaimer is hidden when the stored week price equals the get or
                    // free_trial text, so the then-per-week sentence appears only with some other
                    // price value.
                    oneWeekTextDisclaimer.setVisibility(
                            oneWeekPrice.get().equals(getResources().getString(R.string.get)) ||
                                    oneWeekPrice.get().equals(getResources().getString(R.string.free_trial)) ?
                                    GONE : VISIBLE
                    );

                    oneWeekTextThen.setText(R.string.free_trial);

                    String subsDisclaimer = getResources().getString(R.string.subs_then_per_week, DataComponent.getInstance().weekPrice().get());
                    oneWeekTextDisclaimer.setText(subsDisclaimer);

                    // The trial button shows the seven_day text whichever period is on trial.
                    oneWeekBtn.setText(R.string.seven_day);

                } else {
                    oneWeekText.setVisibility(VISIBLE);
                    oneWeekTextThenWrapper.setVisibility(GONE);
                    oneWeekText.setText(oneWeekPrice.get());
                    oneWeekBtn.setText(R.string.one_week);
                }

                // The two non-trial rows keep whatever visibility the inflated layout gives their
                // price and wrapper views; only their text is set.
                oneMonthText.setText(oneMothPrice.get());
                oneYearText.setText(oneYearPrice.get());

                break;

            case MONTH:
                oneMonthBtn.setBackgroundResource(R.drawable.premium_button_free);

                if (!DataComponent.getInstance().freeTrialUsed().get()) {
                    oneMonthText.setVisibility(GONE);
                    oneMonthTextThenWrapper.setVisibility(VISIBLE);
                    oneMonthTextDisclaimer.setVisibility(
                            oneMothPrice.get().equals(getResources().getString(R.string.get)) ||
                                    oneMothPrice.get().equals(getResources().getString(R.string.free_trial)) ?
                                    GONE : VISIBLE
                    );

                    oneMonthTextThen.setText(R.string.free_trial);

                    String subsDisclaimer = getResources().getString(R.string.subs_then_per_month, DataComponent.getInstance().monthPrice().get());
                    oneMonthTextDisclaimer.setText(subsDisclaimer);

                    oneMonthBtn.setText(R.string.seven_day);
                } else {
                    oneMonthText.setVisibility(VISIBLE);
                    oneMonthTextThenWrapper.setVisibility(GONE);
                    oneMonthText.setText(oneMothPrice.get());
                    oneMonthBtn.setText(R.string.one_month);
                }

                oneWeekText.setText(oneWeekPrice.get());
                oneYearText.setText(oneYearPrice.get());

                break;

            case YEAR:
                oneYrBtn.setBackgroundResource(R.drawable.premium_button_free);

                if (!DataComponent.getInstance().freeTrialUsed().get()) {
                    oneYearText.setVisibility(GONE);
                    oneYearTextThenWrapper.setVisibility(VISIBLE);
                    oneYearTextDisclaimer.setVisibility(
                            oneYearPrice.get().equals(getResources().getString(R.string.get)) ||
                                    oneYearPrice.get().equals(getResources().getString(R.string.free_trial)) ?
                                    GONE : VISIBLE
                    );

                    oneYearTextThen.setText(R.string.free_trial);

                    String subsDisclaimer = getResources().getString(R.string.subs_then_per_year, DataComponent.getInstance().yearPrice().get());
                    oneYearTextDisclaimer.setText(subsDisclaimer);

                    oneYrBtn.setText(R.string.seven_day);
                } else {
                    oneYearText.setVisibility(VISIBLE);
                    oneYearTextThenWrapper.setVisibility(GONE);
                    oneYearText.setText(oneYearPrice.get());
                    oneYrBtn.setText(R.string.one_year);
                }

                oneWeekText.setText(oneWeekPrice.get());
                oneMonthText.setText(oneMothPrice.get());

                break;
        }

        // Listeners are set after the switch, so every row is tappable whatever the trial type.
        oneWeekLayout.setOnTouchListener(new PeriodTouchListener(SubscriptionPeriod.Week));
        oneMonthLayout.setOnTouchListener(new PeriodTouchListener(SubscriptionPeriod.Month));
        oneYearLayout.setOnTouchListener(new PeriodTouchListener(SubscriptionPeriod.Year));
    }

    /**
     * One instance per row. period selects which row's views are restyled and which subscription a
     * release buys.
     */
    class PeriodTouchListener implements OnTouchListener {
        SubscriptionPeriod period;

        PeriodTouchListener(SubscriptionPeriod period) {
            this.period = period;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The row's bounds in its parent's coordinates, rebuilt on every event from the row's
            // current position.
            Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

            // Restyling follows the gesture: DOWN highlights the row, MOVE outside it or UP and
            // CANCEL restore the normal look, and only UP inside the row leads to the purchase
            // path.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    switch (period) {
                        case Week:
                            oneWeekText.setTextColor(getResources().getColor(R.color.premium_selected_text));

                            // When this row holds the trial, the button gets the free variant of
                            // the selected background, matching the background updatePriceButtons
                            // gave it.
                            if (trialType == FreeTrialType.WEEK) {
                                oneWeekBtn.setBackgroundResource(R.drawable.premium_button_free_selected);
                            } else {
                                oneWeekBtn.setBackgroundResource(R.drawable.premium_button_selected);
                            }

                            oneWeekLayout.setBackgroundResource(R.drawable.premium_bkg_selected);
                            break;

                        case Month:
                            oneMonthText.setTextColor(getResources().getColor(R.color.premium_selected_text));

                            if (trialType == FreeTrialType.MONTH) {
                                oneMonthBtn.setBackgroundResource(R.drawable.premium_button_free_selected);
                            } else {
                                oneMonthBtn.setBackgroundResource(R.drawable.premium_button_selected);
                            }

                            oneMonthLayout.setBackgroundResource(R.drawable.premium_bkg_selected);
                            break;

                        case Year:
                            oneYearText.setTextColor(getResources().getColor(R.color.premium_selected_text));

                            if (trialType == FreeTrialType.YEAR) {
                                oneYrBtn.setBackgroundResource(R.drawable.premium_button_free_selected);
                            } else {
                                oneYrBtn.setBackgroundResource(R.drawable.premium_button_selected);
                            }

                            oneYearLayout.setBackgroundResource(R.drawable.premium_bkg_selected);
                            break;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are relative to the row, so adding its left and top maps
                    // them into the rect's parent coordinates. For example, for a row at left 100
                    // and top 200 that is 300 wide and 80 tall, an x of 310 maps to 410, which is
                    // outside 100..400, so the row is un-highlighted. Moving back inside does not
                    // highlight it again, since only DOWN does that.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        switch (period) {
                            case Week:
                                oneWeekText.setTextColor(getResources().getColor(R.color.premium_text));

                                if (trialType == FreeTrialType.WEEK) {
                                    oneWeekBtn.setBackgroundResource(R.drawable.premium_button_free);
                                } else {
                                    oneWeekBtn.setBackgroundResource(R.drawable.premium_button);
                                }

                                oneWeekLayout.setBackgroundResource(R.drawable.premium_bkg);
                                break;

                            case Month:
                                oneMonthText.setTextColor(getResources().getColor(R.color.premium_text));

                                if (trialType == FreeTrialType.MONTH) {
                                    oneMonthBtn.setBackgroundResource(R.drawable.premium_button_free);
                                } else {
                                    oneMonthBtn.setBackgroundResource(R.drawable.premium_button);
                                }

                                oneMonthLayout.setBackgroundResource(R.drawable.premium_bkg);
                                break;

                            case Year:
                                oneYearText.setTextColor(getResources().getColor(R.color.premium_text));

                                if (trialType == FreeTrialType.YEAR) {
                                    oneYrBtn.setBackgroundResource(R.drawable.premium_button_free);
                                } else {
                                    oneYrBtn.setBackgroundResource(R.drawable.premium_button);
                                }

                                oneYearLayout.setBackgroundResource(R.drawable.premium_bkg);
                                break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Both UP and CANCEL restore the normal look before any click handling, so the
                    // row never stays highlighted after the gesture ends.
                    switch (period) {
                        case Week:
                            oneWeekText.setTextColor(getResources().getColor(R.color.premium_text));

                            if (trialType == FreeTrialType.WEEK) {
                                oneWeekBtn.setBackgroundResource(R.drawable.premium_button_free);
                            } else {
                                oneWeekBtn.setBackgroundResource(R.drawable.premium_button);
                            }

                            oneWeekLayout.setBackgroundResource(R.drawable.premium_bkg);
                            break;

                        case Month:
                            oneMonthText.setTextColor(getResources().getColor(R.color.premium_text));

                            if (trialType == FreeTrialType.MONTH) {
                                oneMonthBtn.setBackgroundResource(R.drawable.premium_button_free);
                            } else {
                                oneMonthBtn.setBackgroundResource(R.drawable.premium_button);
                            }

                            oneMonthLayout.setBackgroundResource(R.drawable.premium_bkg);
                            break;

                        case Year:
                            oneYearText.setTextColor(getResources().getColor(R.color.premium_text));

                            if (trialType == FreeTrialType.YEAR) {
                                oneYrBtn.setBackgroundResource(R.drawable.premium_button_free);
                            } else {
                                oneYrBtn.setBackgroundResource(R.drawable.premium_button);
                            }

                            oneYearLayout.setBackgroundResource(R.drawable.premium_bkg);
                            break;
                    }

                    // Only a release inside the row counts as a click; CANCEL and releases outside
                    // the row do nothing more.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        Log.d(TAG, "do button click");

                        if (!connectivity.isConnected()) {
                            String checkInternet = getContext().getString(R.string.check_internet);
                            Toast.makeText(getContext(), checkInternet, Toast.LENGTH_LONG).show();
                            // Leaves the action switch, so an offline tap shows the toast and
                            // never reaches billing.
                            break;
                        }

                        // The stored billing-available flag decides between starting the purchase
                        // for this row's period and logging that billing is unavailable.
                        if (DataComponent.getInstance().billingAvailable().get()) {
                            billing.startPurchase(period);
                        } else {
                            Tracker2.logBillingUnavailable();
                        }
                    }

                    break;
            }

            // Consuming every event, DOWN included, is what makes the rest of the gesture arrive
            // at this listener.
            return true;
        }
    }
}
