/*
 * Shows the toy named in the launching intent, along with the current page and prize counts from
 * its view model, and offers to hang the toy on the tree or to close. onCreate inflates the
 * layout, shows the toy, wires both buttons to this activity's onClick and then starts observing
 * LiveData. The view model is built through a factory that takes preferences, connectivity and the
 * Christmas repository from Injection. Views are fetched through a per-activity cache keyed by id.
 */
package com.brivirel.coloring_book.christmas.congratulations;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.christmas.base.BaseChristmasActivity;
import com.brivirel.coloring_book.christmas.tree.ChristmasTreeActivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

/**
 * The activity is its own click listener, so onClick tells buttons apart by view id.
 */
public final class ChristmasCongratulationsToyActivity extends BaseChristmasActivity implements View.OnClickListener{
    /**
     * createIntent writes this key and onCreate reads it, so both must use the same string.
     */
    private static final String EXTRA_KEY_NAME_OF_TOY = "EXTRA_KEY_NAME_OF_TOY";
    /**
     * Created lazily by findCachedView. It is a raw map, so each lookup result is cast to View.
     */
    private HashMap viewCache;

    /**
     * Static holder for createIntent. The marker argument is ignored and only selects the public
     * constructor.
     */
    public static final ChristmasCongratulationsToyActivity.Companion Companion = new ChristmasCongratulationsToyActivity.Companion((DefaultConstructorMarker)null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_christmas_congratulations_toy);
        Intent intent = this.getIntent();
        String toyName = null;
        Bundle bundle;
        // With no intent or no extras, toyName stays null and showToy falls back to the angel.
        if(intent != null && (bundle = intent.getExtras()) != null) {
            toyName = bundle.getString(EXTRA_KEY_NAME_OF_TOY);
        }
        this.showToy(toyName);
        ((Button)this.findCachedView(ViewIds.btn_hang)).setOnClickListener( this);
        ((ImageView)this.findCachedView(ViewIds.close)).setOnClickListener(this);
        // These observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        this.observeViewModel();
    }

    // Picks the big drawable for the toy name; unknown or missing names show the angel.
    private final void showToy(String name) {
        ImageView toyView = (ImageView)this.findCachedView(ViewIds.iv_toy);
        // Kept when no case below matches, including when the name is null.
        int drawableId = R.drawable.toy_big_angel;
        if(name != null) {
            // The switch narrows the name by hash code, and each case still confirms it with
            // equals, so another name that shares a hash keeps the default. Example: "Ball3"
            // reaches its case and picks the third ball drawable, while "ball3" differs in case,
            // matches nothing and shows the angel.
            switch(name.hashCode()) {
                case 63949298:
                    if(name.equals("Ball1")) {
                        drawableId = R.drawable.toy_big_ball_first;
                    }
                    break;
                case 63949299:
                    if(name.equals("Ball2")) {
                        drawableId = R.drawable.toy_big_ball_second;
                    }
                    break;
                case 63949300:
                    if(name.equals("Ball3")) {
                        drawableId = R.drawable.toy_big_ball_third;
                    }
                    break;
                case 63949301:
                    if(name.equals("Ball4")) {
                        drawableId = R.drawable.toy_big_ball_forth;
                    }
                    break;
                case 63949302:
                    if(name.equals("Ball5")) {
                        drawableId = R.drawable.toy_big_ball_fifth;
                    }
                    break;
                case 63949303:
                    if(name.equals("Ball6")) {
                        drawableId = R.drawable.toy_big_ball_six;
                    }
                    break;
                case 64874565:
                    if(name.equals("Candy")) {
                        drawableId = R.drawable.toy_big_sugarcane;
                    }
                    break;
                case 1973786418:
                    if(name.equals("Snowflake")) {
                        drawableId = R.drawable.toy_big_snowflake;
                    }
                    break;
                case 2062949:
                    if(name.equals("Bant")) {
                        drawableId = R.drawable.toy_big_bant;
                    }
                    break;
                case 2066723:
                    if(name.equals("Bell")) {
                        drawableId = R.drawable.toy_big_bell;
                    }
                    break;
                case 2587250:
                    if(name.equals("Star")) {
                        drawableId = R.drawable.toy_big_star;
                    }
            }
        }

        toyView.setImageResource(drawableId);
    }

    private final void observeViewModel() {
        // The page count is inherited from BaseChristmasViewModel, which fills it from the
        // repository stream after start.
        this.obtainViewModel().getPageCount().observe( this, new Observer() {
            @Override
            public void onChanged(Object value) {
                 // The raw Observer delivers an Object, which is cast to Long; a null value stays
                 // null.
                 this.setPageCount((Long)value);
            }

            public final void setPageCount(Long pageCount) {
                TextView picsView = (TextView) findCachedView(ViewIds.tv_simple_pics);
                Intrinsics.checkExpressionValueIsNotNull(picsView, "tv_simple_pics");
                // String.valueOf on a null Long shows the text "null".
                picsView.setText(String.valueOf(pageCount));
                TextView leftView = (TextView) findCachedView(ViewIds.tv_count_pics_left);
                Intrinsics.checkExpressionValueIsNotNull(leftView, "tv_count_pics_left");

                // A null count is treated as 0 before subtracting from 12. A count of 5 shows 7,
                // null shows 12, and a count of 14 shows -2.
                long remainingCount = 12L - (long)(pageCount != null?(int)(long)pageCount:0);

                leftView.setText(String.valueOf(remainingCount));
            }
        });
        // Only ChristmasCongratulationsToyViewModel provides the prize count; it fills it from the
        // repository's prize stream in start.
        this.obtainViewModel().getPrizeCount().observe( this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.setPrizeCount((Long)value);
            }

            public final void setPrizeCount(Long prizeCount) {
                TextView prizePicsView = (TextView) findCachedView(ViewIds.tv_count_of_pr_pics);
                Intrinsics.checkExpressionValueIsNotNull(prizePicsView, "tv_count_of_pr_pics");
                prizePicsView.setText(String.valueOf(prizeCount));
            }
        });
    }

    /**
     * Finishing here removes this screen from the back stack, so Back from the tree does not
     * return to it.
     */
    private final void openTree() {
        this.startActivity(ChristmasTreeActivity.Companion.createIntent(( Context)this));
        this.finish();
    }

    @Override
    public void onClick(View it) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        Integer viewId = it != null?Integer.valueOf(it.getId()):null;
        if(viewId != null && viewId.intValue() == R.id.btn_hang) {
            this.openTree();
        } else {
            if(viewId != null && viewId.intValue() == R.id.close) {
                // Close does the same as the system Back action.
                this.onBackPressed();
            }

        }
    }


    // Looks views up once and keeps them by id.
    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * ViewModelProviders returns the instance it already holds for this activity if one exists, so
     * repeated calls share one view model and its LiveData.
     */
    protected ChristmasCongratulationsToyViewModel obtainViewModel() {

        final ViewModel vm = ViewModelProviders.of(this, viewModelProviderFactory).get(ChristmasCongratulationsToyViewModel.class);
        // Throws if the provider returned null; the message only names the expression.
        Intrinsics.checkExpressionValueIsNotNull(vm, "ViewModelProviders.of(th…ToyViewModel::class.java)");
        return (ChristmasCongratulationsToyViewModel)vm;
    }

    @Override
    public AdsAwareViewModel getViewModel() {
        return obtainViewModel();
    }


    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {

        final Injection injection = Injection.getInstance();
        final AppPreferences preferencesRepository = injection.providePreferences();
        Intrinsics.checkExpressionValueIsNotNull(preferencesRepository, "injection.providePreferences()");
        final NetworkConnectivity connectivity = injection.provideConnectivity();
        Intrinsics.checkExpressionValueIsNotNull(connectivity, "injection.provideConnectivity()");
        final ChristmasRepository christmasRepository = injection.provideChristmasRepository();
        Intrinsics.checkExpressionValueIsNotNull(christmasRepository, "injection.provideChristmasRepository()");

        final ViewModel baseViewModel = new ChristmasCongratulationsToyViewModel(preferencesRepository, connectivity, christmasRepository);
        return new ViewModelFactory(baseViewModel);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

       
        /**
         * Both arguments must be non-null or checkParameterIsNotNull throws. With
         * FLAG_ACTIVITY_SINGLE_TOP, an instance already on top receives the intent through
         * onNewIntent instead of a new activity being created, and this class reads the toy name
         * only in onCreate.
         */
        public final Intent createIntent(Context context, String nameOfToy) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(nameOfToy, "nameOfToy");
            Intent intent = new Intent(context, ChristmasCongratulationsToyActivity.class);
            intent.putExtra(ChristmasCongratulationsToyActivity.EXTRA_KEY_NAME_OF_TOY, nameOfToy);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
    }
}
