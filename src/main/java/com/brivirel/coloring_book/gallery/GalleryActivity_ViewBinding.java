/*
 * Binds a GalleryActivity to its inflated layout. The constructor looks up six required views
 * under the given root and stores them in the activity's fields, then reads three pixel sizes from
 * the context's resources. unbind clears the view references and the stored activity, so the
 * activity stops holding views after teardown. A binding can be unbound only once.
 */
package com.brivirel.coloring_book.gallery;

import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.gallery.nav_drawer.NavDrawerUi;
import com.brivirel.mandala.coloring.book.R;
import com.mopub.mobileads.OptimizedBannerView;

public class GalleryActivity_ViewBinding implements Unbinder {

	/**
	 * Kept only so unbind can reach the activity. It becomes null after unbind, which is how a
	 * second unbind is detected.
	 */
	private GalleryActivity activity;

	@UiThread
	public GalleryActivity_ViewBinding(GalleryActivity activity, View source){
		this.activity = activity;
		// findRequiredViewAsType throws if the id is missing from source or the view is not of the
		// requested class, and its message names the quoted field. A layout change therefore fails
		// here rather than later as a null field.
		activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		activity.drawerLayout = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
		activity.navDrawerUi = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.nav_layout, "field 'navDrawerUi'", NavDrawerUi.class);
		activity.adBanner = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.ad_banner, "field 'adBanner'", OptimizedBannerView.class);
		activity.navBadge = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.nav_badge, "field 'navBadge'", ImageView.class);
		activity.rootContentView = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
		// Each dimension is converted to whole pixels for the current display. unbind clears only
		// the views, so these ints keep their values.
		Resources res = source.getContext().getResources();
		activity.lollipop_22_offset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.lollipop_22_badge_offset);
		activity.badgePaddingLeft = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.nav_badge_left_padding);
		activity.badgePaddingTop = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.nav_badge_top_padding);
	}

	@Override
	@CallSuper
	public void unbind() {
		GalleryActivity activity = this.activity;
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.activity = null;
			activity.toolbar = null;
			activity.drawerLayout = null;
			activity.navDrawerUi = null;
			activity.adBanner = null;
			activity.navBadge = null;
			activity.rootContentView = null;
		}
	}
}
