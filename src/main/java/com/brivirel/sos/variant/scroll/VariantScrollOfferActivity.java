/*
 * Shows a scrollable offer list for one product, with a trial button that floats over the list.
 * The base screen loads products from createLoadRequest. onProductsLoaded keeps the single
 * result's details and builds the rows; until then the floating button does nothing. A scroll
 * listener tracks the header row, and computeStickyOffset keeps the button at that row's lower
 * edge, then docks and expands it at the top once the row has scrolled past. The floating button,
 * the features row and the buy row all buy through readScreenArgs.
 */
package com.brivirel.sos.variant.scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.screen.SosActivity;
import com.brivirel.sos.adapter.ItemAdapter;
import com.brivirel.sos.billing.ProductIds;
import com.brivirel.sos.billing.ProductsResult;
import com.brivirel.sos.variant.scroll.factory.CloseFactory;
import com.brivirel.sos.variant.scroll.factory.CtaFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesHeaderFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesTitleFactory;
import com.brivirel.sos.variant.scroll.factory.HeaderContainerFactory;
import com.brivirel.sos.variant.scroll.factory.IconTextFactory;
import com.brivirel.sos.variant.scroll.factory.InfoFactory;
import com.brivirel.sos.variant.scroll.item.FeaturesDividerDecoration;
import com.brivirel.sos.variant.scroll.item.PositionScrollListener;
import com.brivirel.sos.variant.scroll.item.VariantScrollAdapter;
import com.brivirel.sos.variant.scroll.model.AnchoredItem;
import com.brivirel.sos.variant.scroll.model.CloseButtonItem;
import com.brivirel.sos.variant.scroll.model.DividerItem;
import com.brivirel.sos.variant.scroll.model.FeaturesItem;
import com.brivirel.sos.variant.scroll.model.HeaderItem;
import com.brivirel.sos.variant.scroll.model.ScrollOfferItem;
import com.brivirel.sos.variant.scroll.model.SpacerItem;
import com.brivirel.sos.variant.scroll.model.TrialButtonItem;
import com.brivirel.sos.view.RoundedExpandableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VariantScrollOfferActivity extends SosActivity<VariantScrollViewModel> {

  private final ItemAdapter adapter = VariantScrollAdapter.createDefault();
  private RoundedExpandableTextView trialButton;
  private SkuDetails skuDetails;
  /**
   * Reused by every build and cleared at the start of showRows, so a second load replaces the rows
   * instead of adding to them.
   */
  private final List<ItemAdapter.AdapterItem> rows;

  public VariantScrollOfferActivity() {
    rows = new ArrayList<>();
  }

  @Override protected void initScreenView() {
    setContentView(LayoutIds.sos_variant_scroll_activity);
    trialButton = findViewById(SosViewIds.btnTrial);
    trialButton.setOnClickListener(v -> readScreenArgs());

    initServices();
  }

  private void initServices() {
    RecyclerView recyclerView = findViewById(SosViewIds.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new FeaturesDividerDecoration(this));
    // Tracks adapter position 0, the header row, so the button moves with the header as it scrolls
    // away.
    recyclerView.addOnScrollListener(new PositionScrollListener(0) {
      @Override public void onStickyChanged(
        @NonNull RecyclerView recyclerView,
        @Nullable View stickyView,
        int position
      ) {
        float y = computeStickyOffset(recyclerView, stickyView, position);

        trialButton.setY(y);
        // The exact comparison holds because computeStickyOffset clamps to exactly 0 once the
        // header's bottom rises above the button's height.
        if (y == 0) {
          trialButton.expand();
        } else {
          trialButton.collapse();
        }

        // state 2: the list ends before the tracked item, so the button is hidden
        trialButton.setVisibility(position == 2 ? View.INVISIBLE : View.VISIBLE);
      }
    });
  }

  /**
   * Does nothing before a product has loaded; after that it starts the purchase and then reports
   * the click with the screen's sku id, screen id and source.
   */
  public void readScreenArgs() {
    if (skuDetails != null) {
      purchaseProduct(skuDetails);
      getScreenDelegate().onProductClicked(getScreen().skuId, getScreenId(), getSource());
    }
  }

  /**
   * Requests only the single sku the screen was set up with; the second argument is left null.
   */
  @Override @NonNull protected ProductIds createLoadRequest() {
    return new ProductIds(Collections.singletonList(getScreen().skuId), null);
  }

  @NonNull @Override protected VariantScrollViewModel createScreen() {
    return new VariantScrollViewModel(this);
  }

  @Override protected void onProductsLoaded(ProductsResult result) {
    // Rows are built only when exactly one product comes back; zero or several results leave
    // skuDetails and the rows as they were.
    if (result.items != null && result.items.size() == 1) {
      skuDetails = result.items.get(0).skuDetails;
      showRows();
    }
  }

  /**
   * The list: the header (its close button at the screen's anchor), one row per offer, the features
   * (a short list, or a table to compare), the button that buys the loaded product with its price,
   * the services note, and a close row when the anchor puts it at the bottom.
   */
  private void showRows() {
    VariantScrollViewModel screen = getScreen();
    rows.clear();
    AnchoredItem header = new AnchoredItem();
    header.position = LayoutIds.sos_variant_scroll_item_header;
    header.anchor = screen.closeAnchor;
    header.closeListener = this::onCloseButtonClick;
    rows.add(new ItemAdapter.AdapterItem(HeaderContainerFactory.layoutId, header));
    for (ScrollOfferData offer : screen.offers) {
      ScrollOfferItem item = new ScrollOfferItem();
      item.offer = offer;
      rows.add(new ItemAdapter.AdapterItem(IconTextFactory.layoutId, item));
    }
    // Compare mode adds a heading row and then one row per feature; FeaturesDividerDecoration
    // looks for these two view types to draw the table's column lines.
    if (screen.listMode == VariantScrollViewModel.ListMode.SHORT_LIST) {
      FeaturesItem features = new FeaturesItem();
      features.features = screen.features;
      features.action = this::readScreenArgs;
      rows.add(new ItemAdapter.AdapterItem(FeaturesFactory.layoutId, features));
    } else {
      rows.add(new ItemAdapter.AdapterItem(FeaturesHeaderFactory.layoutId, new SpacerItem()));
      for (String feature : screen.features) {
        HeaderItem item = new HeaderItem();
        item.title = feature;
        rows.add(new ItemAdapter.AdapterItem(FeaturesTitleFactory.layoutId, item));
      }
    }
    TrialButtonItem buy = new TrialButtonItem();
    buy.buttonText = getString(SosStringResources.sos_continue);
    // Relies on onProductsLoaded having set skuDetails before this method runs.
    buy.subtitle = skuDetails.getPrice();
    buy.action = this::readScreenArgs;
    rows.add(new ItemAdapter.AdapterItem(CtaFactory.layoutId, buy));
    rows.add(new ItemAdapter.AdapterItem(InfoFactory.layoutId, new DividerItem()));
    // Only the bottom anchor gets a row of its own; for the other anchors the close button is left
    // to the header row, which receives the anchor.
    if (screen.closeAnchor == VariantScrollViewModel.Anchor.BOTTOM_CENTER) {
      CloseButtonItem close = new CloseButtonItem();
      close.closeListener = this::onCloseButtonClick;
      rows.add(new ItemAdapter.AdapterItem(CloseFactory.layoutId, close));
    }
    adapter.setItems(rows);
  }

  private float computeStickyOffset(
    @NonNull RecyclerView recyclerView,
    @Nullable View stickyView,
    int position
  ) {
    float y;
    if (stickyView == null) {
      y = 0.0f;
    } else {
      // Example: a header at y -300 with height 600 has its bottom at 300, so a button 150 high
      // goes to 150 and its lower edge meets the header's; with the header at y -500 the result is
      // -50, which is clamped to 0.
      float bottom = stickyView.getY() + stickyView.getHeight();
      y = bottom - trialButton.getMeasuredHeight();
    }
    if (y < 0) {
      y = 0.0f;
    }
    // State 2 overrides the other cases and moves the button to the list's bottom edge, where the
    // listener also hides it.
    if (position == 2) {
      y = recyclerView.getY() + recyclerView.getHeight();
    }
    return y;
  }
}
