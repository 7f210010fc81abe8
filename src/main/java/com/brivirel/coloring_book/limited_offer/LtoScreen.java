/*
 * Enumerates the five offer screen variants. Each one ties a Gson name to a layout resource, to an
 * id string sent with the launch intent, and to a flag that says whether prices are wrapped in
 * per-period string templates.
 */
package com.brivirel.coloring_book.limited_offer;

import com.brivirel.mandala.coloring.book.R;
import com.google.gson.annotations.SerializedName;

/**
 * LimitedOfferActivity stores and restores the variant by ordinal, so inserting or reordering
 * constants changes which layout an intent opens.
 */
public enum LtoScreen {

    @SerializedName("variant1")
    Variant1(R.layout.activity_limited_offer1, "LTO1", false),

    @SerializedName("variant2")
    Variant2(R.layout.activity_limited_offer2, "LTO2", true),

    @SerializedName("variant3")
    Variant3(R.layout.activity_limited_offer3, "LTO3", true),

    @SerializedName("variant4")
    Variant4(R.layout.activity_limited_offer4, "LTO4", false),

    @SerializedName("variant5")
    Variant5(R.layout.activity_limited_offer5, "LTO5", true);

    private final int layoutResId;
    private final String screenId;
    /**
     * True for variants 2, 3 and 5, whose prices get per-year or per-month wording.
     */
    private final boolean usePriceTemplate;

    LtoScreen(int layoutResId, String screenId, boolean usePriceTemplate) {
        this.layoutResId = layoutResId;
        this.screenId = screenId;
        this.usePriceTemplate = usePriceTemplate;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public String getScreenId() {
        return screenId;
    }

    public boolean isUsePriceTemplate() {
        return usePriceTemplate;
    }

}
