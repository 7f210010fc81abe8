/*
 * Swaps the placeholder main-image and icon views in a native ad layout for Facebook MediaView and
 * AdIconView instances. Each replacement keeps the original id, child position and layout params.
 * Roots that are not a ViewGroup, and ids not found, are left alone.
 */
package com.brivirel.ads.advertiser;

import android.view.View;
import android.view.ViewGroup;

import com.brivirel.mandala.coloring.book.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

public class NativeAdBinder {

    public static void bindNativeViews(View root) {
        if (root instanceof  ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) root;

            replaceView(viewGroup, R.id.ao_native_main_image, new MediaView(root.getContext()));
            replaceView(viewGroup, R.id.ao_native_icon_image, new AdIconView(root.getContext()));
        }
    }

    private static void replaceView(ViewGroup mainView, int viewId, View newView) {
        final View replacingView = mainView.findViewById(viewId);
        if (replacingView != null) {
            final ViewGroup.LayoutParams params = replacingView.getLayoutParams();
            final ViewGroup parent = (ViewGroup) replacingView.getParent();

            // The index and params are read before removal, because after removeView the old view
            // is no longer a child of the parent. The id is moved so later findViewById calls
            // return the new view.
            final int index = parent.indexOfChild(replacingView);
            //move id to the new view
            newView.setId(viewId);
            parent.removeView(replacingView);
            parent.addView(newView, index, params);
        }
    }
}
