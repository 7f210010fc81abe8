/*
 * One page of the subscription promo slider, showing a single SubscriptionPromoSliderItem as an
 * image and a description. newInstance stores the item in the arguments; onCreateView inflates the
 * layout and binds its views with ButterKnife; onViewCreated reads the item back and fills the
 * views; onDestroyView unbinds them. The view model is a plain AdsAwareViewModel built by its own
 * factory.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.ui.common.BaseFragment;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromoSliderFragment extends BaseFragment<AdsAwareViewModel> {

    /**
     * Creates new instance of slider fragment
     *
     * @param item slider item
     * @return fragment
     */
    public static SubscriptionPromoSliderFragment newInstance(SubscriptionPromoSliderItem item) {
        final Bundle args = new Bundle();
        // The item travels as a Serializable in the arguments, so it survives the fragment being
        // recreated from saved state.
        args.putSerializable(ARG_SUBSCRIPTION_PROMO_SLIDER_ITEM, item);
        final SubscriptionPromoSliderFragment fragment = new SubscriptionPromoSliderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new AdsAwareViewModel());
    }

    @Override
    protected AdsAwareViewModel getViewModel() {
        // The factory is only used when no AdsAwareViewModel is stored for this fragment yet.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_subscribtion_promo_slider_item, container, false);
        // Binding only when a view was inflated leaves unbinder null otherwise, which
        // onDestroyView checks for.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // Nulls the bound view fields so the fragment does not keep them after its view is
            // gone.
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        SubscriptionPromoSliderItem item = null;

        if (args != null) {
            item = (SubscriptionPromoSliderItem) args.getSerializable(ARG_SUBSCRIPTION_PROMO_SLIDER_ITEM);
        }

        // Missing arguments or a missing item both fall back to UNLOCK_ALL, so the views are
        // always filled.
        if (item == null) {
            item = SubscriptionPromoSliderItem.UNLOCK_ALL;
        }

        artImageView.setImageResource(item.getImageResId());
        descriptionTextView.setText(item.getDescriptionResId());
    }

    /**
     * Key shared by newInstance and onViewCreated; both must use the same string.
     */
    private static final String ARG_SUBSCRIPTION_PROMO_SLIDER_ITEM = "ARG_SUBSCRIPTION_PROMO_SLIDER_ITEM";

    @BindView(R.id.image_view_art)
    ImageView artImageView;

    @BindView(R.id.text_view_description)
    TextView descriptionTextView;

    /* Private */

    private Unbinder unbinder;

}
