/*
 * Holds optional subscription and in-app id lists; getProductDetails queries whichever are
 * non-null.
 */
package com.brivirel.sos.billing;

import java.util.List;

public class ProductIds {

    public final List<String> inAppIds;
    public final List<String> subscriptionIds;

    /**
     * Takes subscription ids first, the reverse of the field order, so argument order matters.
     */
    public ProductIds(List<String> subscriptionIds, List<String> inAppIds) {
        this.inAppIds = inAppIds;
        this.subscriptionIds = subscriptionIds;
    }
}
