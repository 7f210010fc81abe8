/*
 * Builds the view-and-transition-name pairs for an activity shared-element transition. The status
 * and navigation bar backgrounds come first, then toolbar, tab layout, banner container and bottom
 * navigation found in the window's decor view, then the caller's element. Each view is added only
 * if it is found. Below Lollipop, or without a decor view, only the caller's element is returned.
 */
package com.brivirel.coloring_book.view;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

public class TransitionHelper {

    public static List<Pair<View, String>> getStatusBarAndNavBarPairs(Window window){
        List<Pair<View, String>> pairs = new ArrayList<>();
        // The bar background ids and transition-name constants used below only exist from Lollipop
        // on.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return pairs;
        }
        View statusBar;
        View navBar;
        View decor = window.getDecorView();
        if (decor == null)
            return pairs;
        statusBar = decor.findViewById(android.R.id.statusBarBackground);
        if(statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }
        navBar = decor.findViewById(android.R.id.navigationBarBackground);
        if(navBar !=null) {
            pairs.add(Pair.create(navBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
        }
        return pairs;
    }
    public static Pair<View, String>[] getSharedElementPairs(Window window, View sharedElement, String sharedElementTransition){
        // Copied into a new list so the views added below follow the bar pairs in order.
        List<Pair<View, String>> pairs = new ArrayList<>(getStatusBarAndNavBarPairs(window));
        View decor = window.getDecorView();
        if(decor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View toolbar = decor.findViewById(R.id.toolbar);
            if (toolbar != null)
                pairs.add(Pair.create(toolbar, "trans_toolbar"));
            View tabsLay = decor.findViewById(R.id.tab_layout);
            if (tabsLay != null) {
                pairs.add(Pair.create(tabsLay, "trans_tab_layout"));
            }
            View bannerContainer = decor.findViewById(R.id.container_banner);
            if(bannerContainer != null)
                pairs.add(Pair.create(bannerContainer, "trans_container_banner"));
            View bottomNavigation = decor.findViewById(R.id.bottom_navigation);
            if(bottomNavigation != null) {
                // The transition name is also set on the view itself, so it matches the name in
                // its pair; the other views get no name here.
                ViewCompat.setTransitionName(bottomNavigation, "trans_bottom_navigation");
                pairs.add(Pair.create(bottomNavigation, "trans_bottom_navigation"));
            }
        }
        // Always added, last, even when no other view was found.
        pairs.add(Pair.create(sharedElement, sharedElementTransition));

        // A generic array cannot be created directly, so a raw Pair array of the list's size is
        // filled.
        return pairs.toArray(new Pair[pairs.size()]);
    }

    /**
     * True on API 23 (Marshmallow) and later.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
